/*
 * Date-header entry that sits in the DataBean list; HistoryAdapter shows its time string as a
 * group title.
 */
package com.velsavia.kdproject.component.history;

import com.velsavia.kdproject.component.information.bean.InformationBean;

public class TimeData extends InformationBean.DataBean{
    public String time;

    public TimeData(String time) {
        this.time = time;
    }
}

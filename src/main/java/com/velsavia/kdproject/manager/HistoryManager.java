/*
 * Records a browsed information item in the local database, stamps it with the current time, and
 * keeps the history to a bounded number of rows.
 */
package com.velsavia.kdproject.manager;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.utils.TimeUtil;

import java.sql.SQLException;
import java.util.List;

public class HistoryManager {
    public static void saveData(InformationBean.DataBean bean){
        try {
            Log.d("","yhj:bean:"+bean.toString());
           Dao<InformationBean.DataBean, Integer> dao = DataBaseHelper.getHelper().getBrowseHistoryDao();
            bean.setBrowse_at(TimeUtil.getCurrentTime());
            dao.createOrUpdate(bean);


            // Rows are sorted newest first, so the last element is the oldest; with 61 rows it is
            // deleted, leaving 60. Only one row goes per call, so the cap holds as long as each
            // save adds at most one row.
            List<InformationBean.DataBean> mList = dao.queryBuilder().orderBy("browse_at", false).query();
            if (mList.size()>60){
                dao.deleteById(mList.get(mList.size()-1).getId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Supplies the chart's pop-up marker: when a point is highlighted it shows the time from that
 * point's data object, with the point's value on a second line, and places itself centred above
 * the point.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.quotation.bean.ChartBean;

/**
 * 自定义提示框类,点击对应折线点展示数据对象。
 * 第二个是需要加载的layout文件
 */
class CustomMarkerView extends MarkerView {

    private float xpos = 0;
    private float ypos = 0;
    private TextView tvContent;
    private String unitName;

    public CustomMarkerView(Context context, int layoutResource, String unitName) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.txt_tips);
        this.unitName = unitName;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Every entry reaching this marker must carry a ChartBean.PoinBean as its data, or the
        // cast fails.
        ChartBean.PoinBean data = (ChartBean.PoinBean) e.getData();
        tvContent.setText(data.getTime() + "\n" + e.getVal());
    }

    @Override
    public int getXOffset(float xpos) {

        this.xpos = xpos;
        // Shifting left by half the width centres the marker horizontally; a 120 pixel wide marker
        // is shifted by -60.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {

        this.ypos = ypos;
        // Shifting up by the full height puts the marker's bottom edge on the point.
        return -getHeight();
    }
}

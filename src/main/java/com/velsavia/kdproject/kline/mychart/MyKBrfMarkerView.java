/*
 * Shows the open, close, high, low, date and volume of one candle as a chart marker. A caller
 * stores the candle with setData before the chart asks for a redraw. refreshContent then fills the
 * views from that stored bean and ignores the entry and highlight it is passed.
 */
package com.velsavia.kdproject.kline.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.kline.bean.KLineBean;

public class MyKBrfMarkerView extends MarkerView {

  /**
   * Candle rendered on each refresh. It is null until setData is called, and while it is null
   * refreshContent leaves every view unchanged.
   */
  KLineBean bean;
  TextView tvOpen;//开盘
    TextView tvClose;//收盘
      TextView tvTop;
      TextView tvLow;
      TextView tvDate;
      TextView tvVol;
    public MyKBrfMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvOpen = (TextView) findViewById(R.id.open);
        tvClose = (TextView) findViewById(R.id.close);
        tvTop = (TextView) findViewById(R.id.top);
        tvLow = (TextView) findViewById(R.id.low);
        tvDate = (TextView) findViewById(R.id.date);
        tvVol = (TextView) findViewById(R.id.vol);
    }
    public void setData(KLineBean bean){
        this.bean = bean;
    }

    @Override
    public int getXOffset(float xpos) {
        return 0;
    }

    @Override
    public int getYOffset(float ypos) {
        return 0;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (bean!=null){
            // Equal open and close count as rising: open 10 with close 9 takes the decreasing
            // color, while open 9 or 10 with close 10 takes the increasing one.
            if(bean.open>bean.close){
                tvOpen.setTextColor(getContext().getResources().getColor(R.color.decreasing_color));
            }else {
                tvOpen.setTextColor(getContext().getResources().getColor(R.color.increasing_color));;
            }
            tvOpen.setText("$ "+(bean.open));
            tvClose.setText("$ "+(bean.close));
            tvTop.setText("$ "+(bean.high));
            tvLow.setText("$ "+(bean.low));
            String date = bean.date;
            // Only the part before the first space is shown; a date without a space leaves the
            // date view showing its earlier text.
            if (date.indexOf(" ")!=-1){
                tvDate.setText(date.split(" ")[0]);
            }
            tvVol.setText(""+bean.vol);
        }
    }
}

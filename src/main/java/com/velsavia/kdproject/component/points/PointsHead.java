/*
 * Header view for the points page. It inflates its layout into itself, shows the cached score and
 * avatar, and lists recent score entries. The constructor inflates the layout and then binds the
 * child views, so setData relies on that having run. A rule link opens WebActivity with a title
 * and a page address. setData is called from the score request's success callback and rebuilds the
 * entry rows each time.
 */
package com.velsavia.kdproject.component.points;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.ImageHelper;

import java.util.List;

public class PointsHead extends LinearLayout {

    private Context mContext;
    public PointsHead(Context context){
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_points_head, this);
        init();
    }

    private LinearLayout layout_content;
    private LinearLayout layout_score;
    private TextView tv_points;
    private TextView tv_rule;

    private ImageView logo;
    private void init() {
        layout_content = findViewById(R.id.layout_content);
        layout_score = findViewById(R.id.layout_score);
        tv_points = findViewById(R.id.tv_points);
        tv_rule = findViewById(R.id.tv_rule);
        logo = findViewById(R.id.logo);
        // Initial values come from UserManager's cache; only the entry rows below are refreshed by
        // setData.
        tv_points.setText(UserManager.getInstance().getScore());
        ImageHelper.showImgCricle(mContext, UserManager.getInstance().getHead(),logo,  R.drawable.points_logo);

        tv_rule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, WebActivity.class);
                it.putExtra("title", "快链星球秘籍");
                it.putExtra("url", "http://h5.example/phoneMerge/starCoin.html");
                mContext.startActivity(it);
            }
        });
    }


    public void setData(ScoreListData s){
        List<ScoreListData.ScoreData> mData = s.getData();
        // With a null or empty list nothing changes, so earlier rows and the score layout's
        // visibility stay as they were.
        if (mData!=null&&mData.size()!=0){
            // Cleared first so repeated refreshes replace the rows instead of appending to them.
            layout_content.removeAllViews();
            layout_score.setVisibility(VISIBLE);
            // At most four rows are shown. With 6 entries only the first four are added; with 2
            // entries the loop adds two and skips the other passes.
            for (int i=0;i<4;i++){
                if (i<mData.size()){
                    View mView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_points_order,null);
                    // The first row hides its top line view.
                    if (i==0){
                        mView.findViewById(R.id.view_top_line).setVisibility(INVISIBLE);
                    }
                    TextView tv_time = mView.findViewById(R.id.tv_time);
                    TextView tv_action = mView.findViewById(R.id.tv_action);
                    TextView tv_score = mView.findViewById(R.id.tv_score);

                    ScoreListData.ScoreData scoreData = mData.get(i);
                    tv_time.setText(scoreData.getCreated_at());
                    tv_action.setText(scoreData.getName());
                    // Scores are shown with a leading plus sign, so 5 becomes +5.
                    tv_score.setText("+"+scoreData.getScore());
                    layout_content.addView(mView);
                }
            }
        }
    }


}

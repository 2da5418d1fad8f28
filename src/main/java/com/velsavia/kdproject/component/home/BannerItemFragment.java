/*
 * Shows one page of the guide sequence: the "index" argument picks one of three guide images, and
 * index 2 also shows the button that opens MainActivity and closes the hosting activity.
 * onCreateView calls initView before initData, because initData uses the views that initView looks
 * up.
 */
package com.velsavia.kdproject.component.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseFragment;

/**
 * 引导页面
 */
public class BannerItemFragment extends BaseFragment {
    private ImageView image;
    private TextView tv_yes;
    private boolean finish = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baner_fragment_item, null);
        // Must run before initData, which would hit null image and tv_yes otherwise.
        initView(view);
        initData();
        return view;
    }

    /**
     * 给控件绑定数据
     */
    private void initData() {
        //getArguments接收传递过来的Bundle数据，并获取Bundle中的值
        Bundle bundle = getArguments();
        // Without arguments no image is set, and the button keeps the visibility the layout gives
        // it.
        if (bundle != null) {
            //获取当前页面所对应的位置索引值0，1，2
            int index = bundle.getInt("index");
            // An index outside 0 to 2 leaves the image empty.
            if (index == 0) {
                image.setImageResource(R.drawable.guidepage_1);
            } else if (index == 1) {
                image.setImageResource(R.drawable.guidepage_2);
            } else if (index == 2) {
                image.setImageResource(R.drawable.guidepage_3);
                // Only the third page shows the button; pages 0 and 1 keep the layout's
                // visibility.
                tv_yes.setVisibility(View.VISIBLE);
            }
        }
        //进入主界面
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MainActivity.class));
                //关闭当前引导页面
                getActivity().finish();
            }
        });
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        image = (ImageView) view.findViewById(R.id.image);
        tv_yes = (TextView) view.findViewById(R.id.tv_yes);
    }
}

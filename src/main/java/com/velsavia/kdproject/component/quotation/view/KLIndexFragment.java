/*
 * Shows three index quotes in a header, each with its value, change and percentage coloured by
 * direction, above a three-page pager of chart fragments. Data is fetched over HTTP on view
 * creation, every five minutes while resumed, and on "kl" or "cr" refresh events. Each response is
 * handed to the shared KLDataManager, and the header is filled only from onChange. Tab views and
 * setTab drive the pager. Sharing snapshots the visible screen into a bitmap, which is built
 * differently for the curve page, and passes it to QuotationShareActivity.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseFragment;
import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.component.quotation.bean.KLDataManager;
import com.velsavia.kdproject.component.quotation.bean.KLIndexTabBean;
import com.velsavia.kdproject.component.share.view.QuotationShareActivity;
import com.velsavia.kdproject.event.RefreshEvnet;
import com.velsavia.kdproject.utils.HttpResposeUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ShareClickListener through onShareClick and KLDataManager.OnDataChangeListener
 * through onChange, so both the host and the data manager call back into it.
 */
public class KLIndexFragment extends BaseFragment implements ShareClickListener, KLDataManager.OnDataChangeListener {

    private KLIndexKLineFragment klFragment;
    private KLIndexKLineFragment crFragment;
    private KLIndexCurveFragment curveFragment;
    /**
     * Order fixes the page positions: 0 is the "kl" K-line, 1 the "cr" K-line, 2 the curve page.
     * The tab listeners, setTab and the share code all rely on these indices.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager mViewPager;
    private View tab_1;
    private View tab_2;
    private View tab_3;

    private TextView tv_index;
    private TextView tv_num;
    private TextView tv_percent;
    private TextView tv_index2;
    private TextView tv_num2;
    private TextView tv_percent2;
    private TextView tv_index3;
    private TextView tv_num3;
    private TextView tv_percent3;
    private TextView tv_coin;
    private View iv_info1;
    private View iv_info2;
    private View iv_info3;
    private View rootView;
    /**
     * Set in onAttach and cleared in onDetach; onChange and the refresh event check it so that no
     * view update or reload runs while the fragment has no host.
     */
    boolean isAttach = false;
    private View view_tab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the root of the layout are not
        // applied against the container.
        View view_root = inflater.inflate(R.layout.fragment_kl_index,null);
        // Registration here is paired with unregistering in onDestroy; a rebuilt view finds both
        // already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            KLDataManager.getInstance().addChangeListener(this);
        }
        rootView = view_root;
        initView(view_root);
        initViewPager();
        initListener();
        // First request runs at view creation; later ones come from the timer started in onResume.
        loadData();
        return view_root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    private void initView(View view_root){
        view_tab = view_root.findViewById(R.id.view_tab);
        mViewPager = (ViewPager) view_root.findViewById(R.id.mViewPager);
        tab_1 = view_root.findViewById(R.id.tab_1);
        tab_2 = view_root.findViewById(R.id.tab_2);
        tab_3 = view_root.findViewById(R.id.tab_3);
        tv_index = (TextView) view_root.findViewById(R.id.tv_index);
        tv_num = (TextView) view_root.findViewById(R.id.tv_num);
        tv_percent = (TextView) view_root.findViewById(R.id.tv_percent);
        tv_index2 = (TextView) view_root.findViewById(R.id.tv_index2);
        tv_num2 = (TextView) view_root.findViewById(R.id.tv_num2);
        tv_percent2 = (TextView) view_root.findViewById(R.id.tv_percent2);
        tv_index3 = (TextView) view_root.findViewById(R.id.tv_index3);
        tv_num3 = (TextView) view_root.findViewById(R.id.tv_num3);
        tv_percent3 = (TextView) view_root.findViewById(R.id.tv_percent3);
        tv_coin = (TextView) view_root.findViewById(R.id.tv_coin);
        iv_info1 = view_root.findViewById(R.id.iv_info1);
        iv_info2 = view_root.findViewById(R.id.iv_info2);
        iv_info3 = view_root.findViewById(R.id.iv_info3);
    }

    /**
     * Wires the three info buttons and the three tabs; it must run after initView has filled the
     * view fields.
     */
    private void initListener(){
        iv_info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // All three info buttons open the same page in WebActivity and differ only in the
                // title extra.
                intent.putExtra("title", "快链指数");
                intent.putExtra("url", "http://api.quotes.example/quotes-api/html/exponent.html");
                startActivity(intent);
            }
        });
        iv_info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "创新指数");
                intent.putExtra("url", "http://api.quotes.example/quotes-api/html/exponent.html");
                startActivity(intent);
            }
        });
        iv_info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "舆情指数");
                intent.putExtra("url", "http://api.quotes.example/quotes-api/html/exponent.html");
                startActivity(intent);
            }
        });
        // Each tab handler sets its own background, resets the other two to white and selects the
        // matching page, so the tab highlight and the current page move together.
        tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_1.setBackgroundColor(0xfff3f3f3);
                tab_2.setBackgroundColor(0xffffffff);
                tab_3.setBackgroundColor(0xffffffff);
                mViewPager.setCurrentItem(0);
            }
        });
        tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_1.setBackgroundColor(0xffffffff);
                tab_2.setBackgroundColor(0xfff3f3f3);
                tab_3.setBackgroundColor(0xffffffff);
                mViewPager.setCurrentItem(1);
            }
        });
        tab_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_1.setBackgroundColor(0xffffffff);
                tab_2.setBackgroundColor(0xffffffff);
                tab_3.setBackgroundColor(0xfff3f3f3);
                mViewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * Goes through performClick so an outside caller gets the same highlight and page change as a
     * user tap; positions other than 0, 1 and 2 do nothing.
     */
    public void setTab(int position){
        switch (position){
            case 0:
                tab_1.performClick();
                break;
            case 1:
                tab_2.performClick();
                break;
            case 2:
                tab_3.performClick();
                break;
        }
    }

    private void initViewPager(){
        // Clearing the pager's views and the list first lets a rebuilt view start from fresh page
        // fragments rather than appending to old ones.
        mViewPager.removeAllViews();
        fragments.clear();
        klFragment = new KLIndexKLineFragment();
        Bundle klBundle = new Bundle();
        // Both K-line pages are the same class; only this "type" argument tells them apart.
        klBundle.putString("type","kl");
        klFragment.setArguments(klBundle);
        crFragment = new KLIndexKLineFragment();
        Bundle crBundle = new Bundle();
        crBundle.putString("type","cr");
        crFragment.setArguments(crBundle);
        fragments.add(klFragment);
        fragments.add(crFragment);
        curveFragment = new KLIndexCurveFragment();
        fragments.add(curveFragment);
        // With three pages, a limit of 3 keeps every page alive, which lets getHeight and
        // drawBitmap find the curve page's views by id through the pager.
        mViewPager.setOffscreenPageLimit(3);
        // The adapter holds this same list object, so getCount and getItem follow whatever
        // initViewPager put in it.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragments));
    }

    @Override
    public void onShareClick() {
        // The snapshot is taken synchronously from the current layout, so the root view must
        // already be laid out; Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = getBitmapByView(rootView);
        QuotationShareActivity.startActivity(getActivity(),bitmap);
    }

    private Bitmap getBitmapByView(View rootView){
        Bitmap bitmap ;
        // The curve page is drawn piece by piece, so its scrolled content appears in full rather
        // than only the part currently on screen.
        if(mViewPager.getCurrentItem() == 2){
            // Height is the tab strip plus the page's content height. For example, a 120 px strip
            // and an 880 px view_content give a 1000 px bitmap. If view_content is missing,
            // getHeight gives 0 and only the strip is drawn.
            bitmap = Bitmap.createBitmap(rootView.getWidth(), view_tab.getHeight() + getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view_tab.draw(c);
            // Shifting the canvas down by the strip height makes drawBitmap paint below the strip
            // instead of over it.
            c.translate(0,view_tab.getHeight());
            drawBitmap(c);
        }else{
            // Other pages are captured as the whole root view at its current size, header
            // included.
            bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            rootView.draw(c);
        }
        return bitmap;
    }

    @Override
    public void onChange() {
        // Reads the manager's current data rather than a passed value; the call is ignored when
        // the fragment is not attached.
        if(isAttach) initData(KLDataManager.getInstance().getData());
    }

    /**
     * Returns the fragment instances built in initViewPager; getItem does not create new ones.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Flag 1 selects the up colour and -1 the down colour; any other value gives the flat colour.
     * The value, change and percentage of the first row are tinted together.
     */
    public void setKlTrendColor(int flag){
        if(flag == 1){
            tv_index.setTextColor(getColor(R.color.up));
            tv_num.setTextColor(getColor(R.color.up));
            tv_percent.setTextColor(getColor(R.color.up));
        }else if(flag == -1){
            tv_index.setTextColor(getColor(R.color.down));
            tv_num.setTextColor(getColor(R.color.down));
            tv_percent.setTextColor(getColor(R.color.down));
        }else{
            tv_index.setTextColor(getColor(R.color.flat));
            tv_num.setTextColor(getColor(R.color.flat));
            tv_percent.setTextColor(getColor(R.color.flat));
        }
    }

    /**
     * Same rule as setKlTrendColor, applied to the second row.
     */
    public void setCrTrendColor(int flag){
        if(flag == 1){
            tv_index2.setTextColor(getColor(R.color.up));
            tv_num2.setTextColor(getColor(R.color.up));
            tv_percent2.setTextColor(getColor(R.color.up));
        }else if(flag == -1){
            tv_index2.setTextColor(getColor(R.color.down));
            tv_num2.setTextColor(getColor(R.color.down));
            tv_percent2.setTextColor(getColor(R.color.down));
        }else{
            tv_index2.setTextColor(getColor(R.color.flat));
            tv_num2.setTextColor(getColor(R.color.flat));
            tv_percent2.setTextColor(getColor(R.color.flat));
        }
    }

    /**
     * Same rule as setKlTrendColor, but the currency name is tinted together with the third row.
     */
    public void setYqTrendColor(int flag){
        if(flag == 1){
            tv_index3.setTextColor(getColor(R.color.up));
            tv_num3.setTextColor(getColor(R.color.up));
            tv_percent3.setTextColor(getColor(R.color.up));
            tv_coin.setTextColor(getColor(R.color.up));
        }else if(flag == -1){
            tv_index3.setTextColor(getColor(R.color.down));
            tv_num3.setTextColor(getColor(R.color.down));
            tv_percent3.setTextColor(getColor(R.color.down));
            tv_coin.setTextColor(getColor(R.color.down));
        }else{
            tv_index3.setTextColor(getColor(R.color.flat));
            tv_num3.setTextColor(getColor(R.color.flat));
            tv_percent3.setTextColor(getColor(R.color.flat));
            tv_coin.setTextColor(getColor(R.color.flat));
        }
    }

    private void loadData(){
        // On success the result goes into the shared KLDataManager and not straight into the
        // views; the header changes only when onChange runs.
        HttpResposeUtils utils = new HttpResposeUtils("http://api.quotes.example/quotes-api/api/v1/currencyMarket/exponentInfo", new HttpResposeUtils.HttpCallBack<KLIndexTabBean>() {
            @Override
            public void onSuccess(KLIndexTabBean result) {
                KLDataManager.getInstance().setData(result);
            }

            @Override
            public void onError(String msg) {

            }
        },true);
        utils.post(KLIndexTabBean.class);
    }

    /**
     * A null result leaves the header as it is. Otherwise each getter's string is shown as it
     * stands, except for the sign rule below.
     */
    private void initData(KLIndexTabBean result){
        if(result != null){
            tv_index.setText(result.getKlExponnet());
            tv_index2.setText(result.getCrExponnet());
            tv_index3.setText(result.getYqExponnet());
            tv_coin.setText(result.getCurrencyName());
            // Direction is taken from the raise text alone. "-1.25%" is shown as-is in the down
            // colour, while "0.80%" becomes "+0.80%" in the up colour, and the change value gets
            // the same "+" prefix. A zero raise therefore also shows as "+" and up.
            if(result.getKlRaise().contains("-")){
                setKlTrendColor(-1);
                tv_num.setText(result.getKlChange());
                tv_percent.setText(result.getKlRaise());
            }else{
                setKlTrendColor(1);
                tv_num.setText("+"+result.getKlChange());
                tv_percent.setText("+"+result.getKlRaise());
            }
            if(result.getCrRaise().contains("-")){
                setCrTrendColor(-1);
                tv_num2.setText(result.getCrChange());
                tv_percent2.setText(result.getCrRaise());
            }else{
                setCrTrendColor(1);
                tv_num2.setText("+"+result.getCrChange());
                tv_percent2.setText("+"+result.getCrRaise());
            }
            if(result.getYqRaise().contains("-")){
                setYqTrendColor(-1);
                tv_num3.setText(result.getYqChange());
                tv_percent3.setText(result.getYqRaise());
            }else{
                setYqTrendColor(1);
                tv_num3.setText("+"+result.getYqChange());
                tv_percent3.setText("+"+result.getYqRaise());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling runs only between onResume and onPause, so a hidden fragment makes no periodic
        // requests.
        startTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTime();
    }

    /**
     * The Timer runs its task on its own background thread. Sending a message moves the reload
     * onto this handler's thread, and only messages whose what is REFRESH trigger it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                loadData();
            }
        }
    };

    private final int REFRESH = 102;
    private Timer timer =null;
    private TimerTask timerTask =null;

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again. Nulling both makes the next
     * startTime build new ones.
     */
    private void stopTime(){
        if(null != timer){
            timer.cancel();
            timer = null;
        }
        if(null != timerTask){
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Creates the timer and task only when absent, which after stopTime is always the case, then
     * schedules them.
     */
    private void startTime(){
        if(null == timer){
            timer = new Timer();
        }
        if(null == timerTask){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(REFRESH);
                }
            };
        }
        // The delay and the period are both 5*60*1000 = 300000 ms, so the first reload comes five
        // minutes after resume, not at once.
        timer.schedule(timerTask,5*60*1000,5*60*1000);
    }

    public int getColor(int color){
        return getResources().getColor(color);
    }

    /**
     * Looks up view_top and mScrollView through the pager, which finds them in the curve page. It
     * draws the header part, moves down by its height and draws the scroll view below it. If
     * either view is missing, nothing is drawn.
     */
    public void drawBitmap(Canvas c){
        View view_top = mViewPager.findViewById(R.id.view_top);
        ScrollView mScrollView = (ScrollView) mViewPager.findViewById(R.id.mScrollView);
        if(view_top != null && mScrollView != null){
            view_top.draw(c);
            c.translate(0,view_top.getHeight());
            mScrollView.draw(c);
        }
    }

    /**
     * Gives the pixel height of the page's view_content for sizing the share bitmap, or 0 when no
     * such view is found.
     */
    public int getHeight(){
        View view_content = mViewPager.findViewById(R.id.view_content);
        if(view_content == null){
            return 0;
        }else{
            return view_content.getHeight();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RefreshEvnet event) {
        // Only "kl" and "cr" events trigger a reload, and only while attached; other types are
        // ignored.
        if((event.type.equals("kl") && isAttach) || (event.type.equals("cr") && isAttach)){
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreateView, so neither the event bus nor the data
        // manager keeps calling a destroyed fragment.
        EventBus.getDefault().unregister(this);
        KLDataManager.getInstance().removeChangeListener(this);
    }

}

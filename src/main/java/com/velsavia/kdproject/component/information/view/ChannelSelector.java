/*
 * Channel picker panel: a four-column RecyclerView of selected channels sits above a grid of
 * unselected ones. The panel is inflated once in the constructor and added to a host ViewGroup
 * with attach, then show and dismiss animate it in and out. setChannel splits the channels from
 * the presenter into the two lists the adapters were built on. Tapping an unselected channel flies
 * a bitmap copy of it into the last slot of the upper grid, then removes it below. Single adds,
 * deletes and reorders rewrite the affected rows through the ORMLite Dao on the io scheduler and
 * are then forwarded to the listener set with setChannelChangeListener.
 */
package com.velsavia.kdproject.component.information.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BasePresenter;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.information.InformationContract;
import com.velsavia.kdproject.component.information.bean.CategoryBean;
import com.velsavia.kdproject.component.information.view.channel.ChannelChangeListener;
import com.velsavia.kdproject.component.information.view.channel.MyAdapter;
import com.velsavia.kdproject.component.information.view.channel.MyGridView;
import com.velsavia.kdproject.component.information.view.channel.MyItemTouchCallBack;
import com.velsavia.kdproject.component.information.view.channel.OtherAdapter;
import com.velsavia.kdproject.utils.L;
import com.velsavia.kdproject.utils.ToastUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChannelSelector implements  AdapterView.OnItemClickListener, InformationContract.ChannelView, ChannelChangeListener {
    public RecyclerView rv;
    /**
     * Unselected channels shown in the lower grid; OtherAdapter is built on this list object, and
     * setChannel appends to it.
     */
    private List<CategoryBean.CategoryChildBean> mOtherList=new ArrayList<>();
    /**
     * Selected channels, led by the fixed follow entry; MyAdapter is built on this list object,
     * and setChannel appends to it.
     */
    public List<CategoryBean.CategoryChildBean> list=new ArrayList<>();

    private MyAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private OtherAdapter mOtherAdapter;

    private  MyGridView mOtherGv;
    private Activity mContext;
    private final View content;
    private Dao<CategoryBean.CategoryChildBean, Integer> dao;
    private InformationContract.ChannelPresenter mPresenter;
    /**
     * Blocks new taps on the lower grid from the moment the delayed runnable in onItemClick sets
     * it until endMove clears it.
     */
    private boolean isMoving = false;
    /**
     * Receives the changes and clicks this panel forwards; each forward is skipped while it is
     * null.
     */
    private ChannelChangeListener listener;

    /**
     * Inflates the panel without a parent, so nothing shows until attach adds it; it starts
     * INVISIBLE and only show makes it visible.
     */
    public ChannelSelector(Activity context) {
        mContext = context;
        content = LayoutInflater.from(context).inflate(R.layout.pop_information, null);
        content.setVisibility(View.INVISIBLE);
        dao = DataBaseHelper.getHelper().getCategoryDao();
        initView(content);
    }

    /**
     * Adds the panel to the given container; a View can have only one parent, so calling this
     * again while the panel is already attached throws IllegalStateException.
     */
    public void attach(ViewGroup view) {
        view.addView(content);
    }

    /**
     * Hides the panel with GONE and leaves edit mode only when pop_out ends, so the exit animation
     * is seen before the panel disappears.
     */
    public void dismiss() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_out);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                content.setVisibility(View.GONE);
                adapter.setShow(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        content.startAnimation(animation);
    }

    /**
     * Switches MyAdapter's edit display on or off; dismiss turns the same flag off.
     */
    public void edit(boolean edit) {
        adapter.setShow(edit);
    }

    /**
     * Makes the panel visible as pop_in starts and redraws both grids, so channels that setChannel
     * added while the panel was hidden appear.
     */
    public void show() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                content.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                mOtherAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        content.startAnimation(animation);
    }

    /**
     * Builds both grids on list and mOtherList: this object is the lower grid's click listener and
     * MyAdapter's ChannelChangeListener, and ItemTouchHelper hands touch gestures on the upper
     * grid to MyItemTouchCallBack, which is given the adapter.
     */
    public void initView(View view) {
        //初始化控件
        mOtherGv=(MyGridView)view.findViewById(R.id.otherGridView);
        // 把得到的另一个[栏目的列表]设置给另一个GirdView的适配器
        mOtherAdapter = new OtherAdapter(mContext, mOtherList, false);

        mOtherGv.setAdapter(mOtherAdapter);

        // 设置GRIDVIEW的ITEM的点击监听
        mOtherGv.setOnItemClickListener(this);

        rv = (RecyclerView) view.findViewById(R.id.rl_view);

        gridLayoutManager = new GridLayoutManager(mContext,4);
        rv.setLayoutManager(gridLayoutManager);
        adapter = new MyAdapter(mContext,list);
        adapter.setChannelChangeListener(this);
        //设置适配器
        rv.setAdapter(adapter);

        ItemTouchHelper touchHelper = new ItemTouchHelper(new MyItemTouchCallBack(adapter));
        touchHelper.attachToRecyclerView(rv);

    }

    public void setChannelChangeListener(ChannelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // mPresenter is set only by setPresenter, so that call must come first.
        mPresenter.obtianChannel();
    }

    /**
     * View 进行截图
     */
    private ImageView getView(View view){
        // Drops any old cache so the snapshot shows the view as it is now, and builds the Bitmap
        // while caching is still on, before turning it off again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 将需要进行动画处理的 View 放入容器的指定位置
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // initLocation holds window x then y; they become the left and top margins, which place
        // the view at that point inside the full-window layer.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ViewGroup 容器
     */
    private ViewGroup getMoveViewGroup() {
        // A full-size LinearLayout added to the window's decor view lets the moving copy draw over
        // everything, outside the panel's own bounds.
        ViewGroup moveViewGroup = (ViewGroup) mContext.getWindow()
                .getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(mContext);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }


    /**
     * 使用动画进行 View 从一个位置移动至另一个位置的效果
     */
    private void MoveAnim(View moveView,final int[] startLocation,final int[] endLocation) {
        // TranslateAnimation takes fromX, toX, fromY, toY as offsets from the copy's laid-out
        // position. With start (100, 800) and end (300, 200), the copy glides from +100,+800 to
        // +300,+200 over 300 ms, and because fill-after is off it does not stay there.
        int[] initLocation = new int[2];
        //获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        //创建移动用的容器
        final ViewGroup moveViewGroup = getMoveViewGroup();
        //把要移动的VIEW放入容器中
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        //创建平移动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],endLocation[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画集合
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，视图对象不保留在终止的位置。
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);

        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the copy, then ends the move.
                moveViewGroup.removeView(mMoveView);
                endMove();
            }
        });
    }

    /**
     * Shows the real last item, which was hidden when it was added, performs the removal that
     * setRemove marked in the other grid, and clears isMoving to let the next click through.
     */
    private void endMove() {
        adapter.setVisible(true);
        adapter.notifyDataSetChanged();
        mOtherAdapter.remove();
        isMoving = false;
    }

    /**
     * GridView 的onItemClick事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position,
                            long id) {
        if (parent!=null) {
            switch (parent.getId()) {
                case R.id.otherGridView:
                    // Ignores taps while a flight is running.
                    if (isMoving) return;
                    // The snapshot is taken before either grid changes, and it is the snapshot
                    // that flies, not the tapped item.
                    final  ImageView moveImageView = getView(view);
                    if (moveImageView != null){
                        TextView newTextView = (TextView)view.findViewById(R.id.tv_des);
                        final int[] startLocation = new int[2];
                        // The start point is the window position of the tapped item's label.
                        newTextView.getLocationInWindow(startLocation);
                        final CategoryBean.CategoryChildBean channel = ((OtherAdapter)parent.getAdapter()).getItem(position);//获取点击的频道内容
                        // The upper grid's last item is hidden before the channel is appended, so
                        // the real item appears only when endMove shows it after the flight lands.
                        adapter.setVisible(false);
                        //添加到最后一个
                        adapter.addItem(channel);
                        // The 50 ms delay gives the upper grid time to lay out the appended item
                        // before its window position is read as the landing point.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    isMoving = true;
                                    // findViewByPosition returns null when that item is not laid
                                    // out, and the exception then goes to the catch below.
                                    gridLayoutManager.findViewByPosition(gridLayoutManager.findLastVisibleItemPosition()).getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView, startLocation,endLocation);// 移动动画效果
                                    // The tapped channel is only marked here; endMove removes it
                                    // from the lower grid once the flight ends.
                                    mOtherAdapter.setRemove(position);
                                } catch (Exception e) {
                                    // Without the flight the item still moves, as onAnimationEnd
                                    // does it, and clicks are let through again.
                                    mOtherAdapter.setRemove(position);
                                    endMove();
                                }
                            }
                        }, 50L);
                    }
                    break;
            }
    }
}

    /**
     * Puts a fixed follow entry first (editable 0, selected 1), then sorts each channel by
     * is_selected: for input A(1), B(0), C(1), list becomes follow, A, C and mOtherList becomes B.
     * Both lists are appended to without clearing, and the grids are not notified here, since show
     * redraws them.
     */
    @Override
    public void setChannel(@NotNull List<? extends CategoryBean.CategoryChildBean> list) {
        CategoryBean.CategoryChildBean bean=new CategoryBean.CategoryChildBean();
        bean.setName(mContext.getResources().getString(R.string.follow));
        bean.setEditable(0);
        bean.setIs_selected(1);
        this.list.add(bean);
        for (int i = 0; i < list.size(); i++) {
            CategoryBean.CategoryChildBean b = list.get(i);
            if (b.getIs_selected()==1){
                this.list.add(b);
            }else {
                mOtherList.add(b);
            }

        }
        if(listener != null) listener.addChannel(this.list);
    }

    @Override
    public void showProgress(@NotNull String msg) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public View connectFail() {
        return null;
    }

    @Override
    public void setPresenter(@NotNull BasePresenter presenter) {
        // Throws ClassCastException unless the presenter is a ChannelPresenter.
        this.mPresenter = (InformationContract.ChannelPresenter) presenter;
    }

    @Override
    public void toast(@Nullable String text) {
        ToastUtils.showToast(text);
    }

    /**
     * Marks the channel selected with an index equal to the upper list's current size (6 for six
     * channels) and queues its row update on the io scheduler. It then renumbers the list 0 to n-1
     * in memory and forwards the bean.
     */
    @Override
    public void addChannel(CategoryBean.CategoryChildBean bean) {
        List<CategoryBean.CategoryChildBean> channnelLst = adapter.getChannnelLst();
        bean.setIndex(channnelLst.size());
        bean.setIs_selected(1);

        updateBean(bean, new Func1<CategoryBean.CategoryChildBean, Integer>() {
            @Override
            public Integer call(CategoryBean.CategoryChildBean categoryChildBean) {
                int integer = 0;
                try {
                    integer = update(bean);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return integer;
            }
        });

        // Keeps each in-memory index equal to the item's list position.
        for (int i = 0; i < channnelLst.size(); i++) {
            CategoryBean.CategoryChildBean b = channnelLst.get(i);
            b.setIndex(i);
        }
        if(listener != null) listener.addChannel(bean);
    }

    @Override
    public void addChannel(List<CategoryBean.CategoryChildBean> list) {
        // Forwards only, with no database write.
        if(listener != null) listener.addChannel(list);
    }

    @Override
    public void deleteChannel(CategoryBean.CategoryChildBean bean, int position) {
        bean.setIs_selected(0);

        updateBean(bean, new Func1<CategoryBean.CategoryChildBean, Integer>() {
            @Override
            public Integer call(CategoryBean.CategoryChildBean categoryChildBean) {
                int integer = 0;
                try {
                    integer = update(bean);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return integer;
            }
        });

        mOtherAdapter.addItem(bean);
        if(listener != null) listener.deleteChannel(bean, position);
    }

    /**
     * Returns the number of rows ORMLite updated; 0 means no row matched the bean's id.
     */
    int update(CategoryBean.CategoryChildBean bean) throws SQLException {
        return dao.update(bean);
    }

    /**
     * Runs func on the io scheduler and reads its result on the main thread, logging only a 0
     * result; the funcs here turn an SQLException into 0, so failures are logged the same way.
     */
    void updateBean(CategoryBean.CategoryChildBean bean, Func1<CategoryBean.CategoryChildBean, Integer> func) {
        Observable.just(bean)
                .map(func)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) L.e(""+integer);
                    }
                });
    }

    @Override
    public void clickChannel(CategoryBean.CategoryChildBean bean, int position) {
        if(listener != null) listener.clickChannel(bean, position);
    }

    /**
     * Renumbers every selected channel by its place in the adapter's list at call time (follow, C,
     * A gets 0, 1, 2), then writes each row with its own update on the io scheduler and forwards
     * the move.
     */
    @Override
    public void positionChange(int beforePosition, int afterPosition, CategoryBean.CategoryChildBean beforeBean, CategoryBean.CategoryChildBean afterBean) {
        List<CategoryBean.CategoryChildBean> channnelLst = adapter.getChannnelLst();
        for (int i = 0; i < channnelLst.size(); i++) {
            CategoryBean.CategoryChildBean b = channnelLst.get(i);
            b.setIndex(i);
        }
        Observable.from(channnelLst).map(new Func1<CategoryBean.CategoryChildBean, Integer>() {
            @Override
            public Integer call(CategoryBean.CategoryChildBean categoryChildBean) {
                int integer = 0;
                try {
                    integer =  update(categoryChildBean);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return integer;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer o) {
                        if (o == 0) L.e(""+o);
                    }
                });
        if(listener != null) listener.positionChange(beforePosition, afterPosition, beforeBean, afterBean);
    }

    @NotNull
    @Override
    public Activity getActivity() {
        return mContext;
    }
}

/*
 * Runs a pop-up coin picker with two grids: a four-column RecyclerView of selected coins that can
 * be dragged into order, and a MyGridView of the remaining coins. addCoins fills both lists from
 * beans, split on their is_selected flag. Tapping a coin in the lower grid flies a bitmap copy of
 * it into the selected grid, and deleting from the selected grid hands it back. Each add, delete
 * or reorder sets the bean's flag or index, writes it through the ORMLite Dao on the io scheduler,
 * and passes the event on to the CoinChangeListener set by the caller. The panel appears only
 * after attach and show.
 */
package com.velsavia.kdproject.component.quotation.view.CoinSelector;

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
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean;
import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCionView;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.information.InformationContract;
import com.velsavia.kdproject.component.information.view.channel.MyGridView;
import com.velsavia.kdproject.component.information.view.channel.MyItemTouchCallBack;
import com.velsavia.kdproject.utils.L;
import com.velsavia.kdproject.utils.ToastUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the listener of its own MyAdapter, so adapter events pass through here, get saved, and
 * only then reach the outer listener.
 */
public class CoinSelector implements     AdapterView.OnItemClickListener, AddSelfCionView, CoinChangeListener {

    private final View content;
    private MyAdapter adapter;
    private OtherAdapter mOtherAdapter;
    private GridLayoutManager gridLayoutManager;
    private MyGridView mOtherGv;
    /**
     * Coins not yet selected; addCoins fills it and it is handed to OtherAdapter as its data.
     */
    public List<AddSelfBean> mOtherList = new ArrayList<>();
    public RecyclerView rv;
    private CoinChangeListener listener;
    /**
     * Used only through update, which rewrites an existing row.
     */
    private Dao<AddSelfBean, String> dao;
    /**
     * Selected coins in display order; MyAdapter keeps this same list object, so changes made here
     * show in the grid after a notify.
     */
    public List<AddSelfBean> list = new ArrayList<>();


    /**
     * The panel is inflated without a parent and starts INVISIBLE; it enters the screen only
     * through attach and is drawn once show runs pop_in.
     */
    public CoinSelector(Activity context){
        this.mContext = context;
        content = LayoutInflater.from(context).inflate(R.layout.pop_quotation, null);
        content.setVisibility(View.INVISIBLE);
        dao= DataBaseHelper.getHelper().getCoinDao();
        initView(content);
    }

    @Override
    public View connectFail() {
        return null;
    }

    public void attach(ViewGroup view) {
        view.addView(content);
    }

    /**
     * The panel stays drawn while pop_out plays and is set GONE at its end; delete mode is also
     * switched off there, so reopening shows no delete icons.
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
     * Turns the delete icons on editable cells on or off; MyAdapter redraws every cell.
     */
    public void edit(boolean edit){
        adapter.setShow(edit);
    }

    /**
     * Visibility and a refresh of both grids happen when pop_in starts, so coins added by addCoins
     * while hidden appear as the panel slides in.
     */
    public void show(){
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
     * The same MyAdapter is both the grid's adapter and the drag callback's target; its onMove
     * reports back here through positionChange.
     */
    public void initView(View view){
        mOtherGv = (MyGridView) view.findViewById(R.id.otherGridView);
        mOtherAdapter = new OtherAdapter(mContext, mOtherList, false);
        mOtherGv.setAdapter(mOtherAdapter);
        mOtherGv.setOnItemClickListener(this);

        rv = (RecyclerView) view.findViewById(R.id.rl_view);
        gridLayoutManager = new GridLayoutManager(mContext, 4);
        rv.setLayoutManager(gridLayoutManager);
        adapter = new MyAdapter(mContext, list);
        adapter.setCoinChangeListener(this);
        rv.setAdapter(adapter);
        ItemTouchHelper.Callback callback = new MyItemTouchCallBack(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv);
    }

    public void setCoinChangeListener(CoinChangeListener listener){
        this.listener = listener;
    }

    /**
     * Turns a cell into a detached ImageView snapshot; the old drawing cache is destroyed first so
     * the image shows the cell as it is drawn now.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * The overlay is a LinearLayout, so LinearLayout margins place the copy at window coordinates
     * x, y.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * Adds a full-window LinearLayout to the decor view so the copy can be drawn above both grids
     * while it travels.
     */
    private ViewGroup getMoveViewGroup() {
        ViewGroup moveViewGroup = (ViewGroup) mContext.getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(mContext);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }



    /**
     * True while a flight is running; onItemClick ignores taps then, and both the animation end
     * and the catch path clear it.
     */
    private boolean isMoving = false;

    /**
     * Moves the copy from startLocation to endLocation over 300 ms, with TranslateAnimation
     * reading those window coordinates as offsets from where getMoveView placed it. fillAfter is
     * false, so the copy does not stay at the end. At the end the copy is removed, the blank last
     * cell of the selected grid is shown again, and the lower grid drops the tapped coin.
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0],
                startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);

        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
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
                moveViewGroup.removeView(mMoveView);
                adapter.setVisible(true);
                adapter.notifyDataSetChanged();
                mOtherAdapter.remove();
                isMoving = false;
            }
        });
    }
    /**
     * Only the lower grid is handled. The coin is appended to the selected list first, with its
     * last cell kept blank, so the grid makes room for it. The copy then flies into that cell, and
     * the lower grid removes the coin only when the flight ends.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (parent == null) {
            return;
        }
        switch (parent.getId()) {
            case R.id.otherGridView:
                if (isMoving == false) {
                    // Snapshot taken before any list changes, so it shows the coin as it was
                    // tapped.
                    final ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                        TextView newTextView = (TextView) view.findViewById(R.id.tv_des);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final AddSelfBean channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                        // Blanks the last cell so the coin seems to arrive only when the copy
                        // lands.
                        adapter.setVisible(false);
                        // addItem appends the bean and calls addChannel here, which flags and
                        // saves it before the flight starts.
                        adapter.addItem(channel);
                        // Wait for the grid to lay out the new item before animating toward it
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    isMoving = true;
                                    // The cell of the last visible adapter position, wherever
                                    // the grid has been scrolled.
                                    View endview = gridLayoutManager.findViewByPosition(gridLayoutManager.findLastVisibleItemPosition());
                                    // When no cell is found, endview is null, this call throws,
                                    // and the catch completes the move without animation.
                                    endview.getLocationInWindow(endLocation);

                                    MoveAnim(moveImageView, startLocation, endLocation);
                                    // Only marks the tapped position; the lower grid removes it
                                    // when MoveAnim ends.
                                    mOtherAdapter.setRemove(position);
                                }catch (Exception e){
                                    // No flight: finish the move at once, as its end would.
                                    adapter.setVisible(true);
                                    adapter.notifyDataSetChanged();
                                    mOtherAdapter.setRemove(position);
                                    mOtherAdapter.remove();
                                    isMoving = false;
                                }
                            }
                        }, 50L);
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Host activity, used for inflation, animations, snapshot views and the decor view that serves
     * as the overlay.
     */
    private Activity mContext;
    private InformationContract.ChannelPresenter mPresenter;

    /**
     * Progress and paging callbacks of the view contract have no effect on this panel.
     */
    @Override
    public void showProgress(@NotNull String msg) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void refreshFinish(boolean isEnd) {

    }

    @Override
    public void loadMore(boolean isEnd) {

    }

    @Override
    public void setPresenter(@NotNull BasePresenter presenter) {
        // Throws ClassCastException unless the presenter is an
        // InformationContract.ChannelPresenter.
        this.mPresenter = (InformationContract.ChannelPresenter) presenter;
    }

    @Override
    public void toast(@Nullable String s) {
        ToastUtils.showToast(s);
    }

    /**
     * Moves a coin into the selected list without the fly-in. The bean goes straight into the list
     * MyAdapter shares, is removed from the other grid's list, and addChannel then numbers, saves
     * and forwards it. MyAdapter is not notified here.
     */
    public void addChannelSlience(AddSelfBean item){
        adapter.getChannnelLst().add(item);
        mOtherAdapter.getChannnelLst().remove(item);
        addChannel(item);
    }

    /**
     * The bean is already in the list when this runs (from addItem or addChannelSlience), so
     * size() is one past its position. The loop below renumbers every entry 0..n-1; for example, a
     * fifth coin first gets 5 and then 4.
     */
    @Override
    public void addChannel(final AddSelfBean bean) {


        final List<AddSelfBean> channnelLst = adapter.getChannnelLst();
        bean.setIndex(channnelLst.size());
        bean.setIs_selected(AddSelfBean.COIN_ADD);
        // The write is queued on the io scheduler, so the renumbering and the listener call below
        // do not wait for it; an SQLException leaves a count of 0.
        updateBean(bean, new Func1<AddSelfBean, Integer>() {
            @Override
            public Integer call(AddSelfBean categoryChildBean) {
                int insertCou = 0;
                try {
                    insertCou =  update(bean);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return insertCou;
            }
        });
        for (int i = 0; i < channnelLst.size(); i++) {
            AddSelfBean b = channnelLst.get(i);
            b.setIndex(i);
        }
        if(listener!=null){
            listener.addChannel(bean);
        }
    }

    /**
     * Bulk form, called by addCoins; it is only forwarded and nothing is saved here.
     */
    @Override
    public void addChannel(List<AddSelfBean> bean) {
        if(listener!=null){
            listener.addChannel(bean);
        }
    }

    /**
     * Reached from MyAdapter's delete icon before the adapter removes the bean from its list. The
     * bean keeps its index, is flagged COIN_REMOVE, and is offered back to the lower grid.
     */
    @Override
    public void deleteChannel(final AddSelfBean bean, int position) {
        bean.setIs_selected(AddSelfBean.COIN_REMOVE);
        updateBean(bean, new Func1<AddSelfBean, Integer>() {
            @Override
            public Integer call(AddSelfBean categoryChildBean) {
                int insertCou = 0;
                try {
                    insertCou =  update(bean);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return insertCou;
            }
        });
        mOtherAdapter.addItem(bean);
        if(listener!=null){
            listener.deleteChannel(bean,position);
        }
    }

    /**
     * Dao.update writes the bean to the row with its id and returns the number of rows changed,
     * which is 0 when no row matches.
     */
    int update(AddSelfBean bean) throws SQLException {
        int insertCou = 0;
        insertCou =dao.update(bean);
        return insertCou;
    }

    /**
     * Runs func1 on the io scheduler and checks its count on the main thread; a count of 0 is
     * passed to L.e. The emitted bean goes unused, because both callers' func1 read their captured
     * bean.
     */
    void updateBean(AddSelfBean bean, Func1<AddSelfBean, Integer> func1) {
        Observable.just(bean)
                .map(func1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer insertCou) {
                        if (insertCou == 0) {
                            //更新失败
                            L.e("" + insertCou);
                        }
                    }
                });
    }

    /**
     * Forwarded with the position MyAdapter captured when it bound the cell.
     */
    @Override
    public void clickChannel(AddSelfBean bean, int position) {
        if(listener!=null){
            listener.clickChannel(bean,position);
        }
    }

    @Override
    public void finish() {

    }

    /**
     * The adapter has already reordered the list, so every entry is renumbered and each one is
     * written, not just the two that moved. For example, dragging a coin from 0 to 3 in a list of
     * five issues five updates.
     */
    @Override
    public void positionChange(int beforePosition, int afterPosition, AddSelfBean beforeBean, AddSelfBean afterBean) {
       List<AddSelfBean> channnelLst = adapter.getChannnelLst();
        for (int i = 0; i < channnelLst.size(); i++) {
            AddSelfBean b = channnelLst.get(i);
            b.setIndex(i);
        }
        Observable.from(channnelLst)
                .map(new Func1<AddSelfBean, Integer>() {
                    @Override
                    public Integer call(AddSelfBean categoryChildBean) {
                        int insertCou =0;
                        try {
                            insertCou =  update(categoryChildBean);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return insertCou;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer insertCou) {
                        if (insertCou == 0) {
                            //更新失败
                            L.e("" + insertCou);
                        }
                    }
                });
        if(listener!=null){
            listener.positionChange(beforePosition,afterPosition,beforeBean,afterBean);
        }
    }



    @Override
    public void reset(@NotNull List<? extends PlatformBean> platformBeans) {

    }

    @Override
    public void add(@NotNull List<? extends PlatformBean> platformBeans) {

    }

    @Override
    public void firstVisible() {

    }

    @NotNull
    @Override
    public Activity getActivity() {
        return mContext;
    }

    /**
     * Coins whose is_selected equals COIN_ADD go to the selected list, and all others go to the
     * other list. Only the selected list is sorted, by ascending index, so indexes 2, 0, 1 become
     * 0, 1, 2. Both lists are appended to, not cleared, and neither adapter is notified; show
     * refreshes them.
     */
    @Override
    public void addCoins(@NotNull List<? extends AddSelfBean> coins) {
        for (int i = 0; i < coins.size(); i++) {
            AddSelfBean b = coins.get(i);
            if(b.getIs_selected()==AddSelfBean.COIN_ADD){
                list.add(b);
            }else{
                mOtherList.add(b);
            }
        }
        Collections.sort(list, new Comparator<AddSelfBean>() {
            @Override
            public int compare(AddSelfBean o1, AddSelfBean o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
        if(listener!=null){
            listener.addChannel(list);
        }
    }
}

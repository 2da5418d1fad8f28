/*
 * A pull-down panel that sits above other content and shows two pairs of coin quotes, a news
 * headline and two index values, all fetched from a remote endpoint. It starts shifted up by its
 * content height so only the handle shows. Dragging or tapping the handle slides it down and moves
 * cameraView with it by the same amount; a fling, a release past half the height, or a tap below
 * the panel slides both back. Finishing an open starts a five-second timer whose ticks reload the
 * data through a Handler, and finishing a close stops it. Taps on quote rows close the panel at
 * once and post a TabEvent on the default EventBus.
 */
package com.velsavia.kdproject.component.information.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.utils.Utils;
import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.ChannelConfig;
import com.velsavia.kdproject.component.information.bean.ToastBean;
import com.velsavia.kdproject.custom.HandleView;
import com.velsavia.kdproject.event.TabEvent;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.WalleChannelReader;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ToastView extends LinearLayout implements View.OnClickListener {

    private View content;
    private HandleView handle;

    private Context mContext;

    /**
     * Raw screen y of the press on the handle, taken on ACTION_DOWN; drag distances and the tap
     * test are measured from it.
     */
    private int downY;
    private int upY;
    private int moveY;
    /**
     * Signed drag distance (moveY - downY): negative when the finger moves up, positive when it
     * moves down. It keeps its last value until the next move, and the slow-release decision reads
     * it.
     */
    private int scrollY;
    /**
     * View translated in step with the panel: by content height when open, 0 when closed.
     * setCameraView must supply it before any drag or open/close animation, because those
     * dereference it unchecked.
     */
    private View cameraView;
    private boolean show = false;
    /**
     * Mirrors setEnabled; when false, onTouchEvent hands every event to the superclass and no
     * dragging happens.
     */
    public boolean enable = true;
    //代表展开打开
    private boolean isOpen = false;
    /**
     * Duration in ms for a slide across the full content height; shorter slides get a proportional
     * share.
     */
    private int upDuration = 300;

    // 是否拦截
    private boolean touchHandle = false;
    /**
     * Set once a drag on the handle starts and cleared in onClose. While it is set, a press below
     * the panel closes it.
     */
    private boolean intercept = false;

    private TextView tv_title_1;
    private TextView tv_coin_code;
    private TextView tv_coin_rate;
    private TextView tv_coin_price;
    private TextView tv_coin_code2;
    private TextView tv_coin_rate2;
    private TextView tv_coin_price2;

    private TextView tv_title_2;
    private TextView tv_coin_code3;
    private TextView tv_coin_rate3;
    private TextView tv_coin_price3;
    private TextView tv_coin_code4;
    private TextView tv_coin_rate4;
    private TextView tv_coin_price4;

    private TextView tv_msg_title;
    private TextView tv_msg_detail;

    private TextView tv_title_3;
    private TextView tv_kl_rate;
    private TextView tv_kl_price;
    private TextView tv_title_4;
    private TextView tv_kl_rate2;
    private TextView tv_kl_price2;


    private TextView tv_coin_exchange;
    private TextView tv_coin_exchange2;
    private TextView tv_coin_exchange3;
    private TextView tv_coin_exchange4;


    private View view_kl;
    private View view_kl2;
    private View view_kx;

    private View view_coin1;
    private View view_coin2;
    private View view_coin3;
    private View view_coin4;

    /**
     * Obtained lazily on the first enabled touch and fed every event, so the fling speed at
     * ACTION_UP covers the whole gesture.
     */
    private VelocityTracker mVelocityTracker;


    public ToastView(Context context) {
        super(context);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors funnel here: inflate the layout into this view, bind children, attach
     * listeners, then fetch data. Binding must come before initListener and loadData, which use
     * the bound fields.
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this makes the inflated layout the panel's children; findViewById below
        // depends on it.
        inflater.inflate(R.layout.view_toast, this);
        initView();
        initListener();

        loadData();
    }

    /**
     * Fires an asynchronous POST; on success initData fills the views. Called at construction, on
     * each press of the handle while closed, and on every timer tick while open.
     */
    private void loadData() {
        HttpResposeUtils utils = new HttpResposeUtils("http://api.app-host.example/app-api/api/pullDownList", new HttpResposeUtils.HttpCallBack<ToastBean>() {
            @Override
            public void onSuccess(ToastBean data) {
                initData(data);
            }

            // Failures are ignored, so the views keep whatever text they showed before.
            @Override
            public void onError(String error) {

            }
        }, true);
        utils.post(ToastBean.class);
    }

    /**
     * Fills four independent sections, each skipped when its part of the response is null, so a
     * partial response updates only what it carries. Inside a section, each coin or index row is
     * also null-checked on its own.
     */
    private void initData(ToastBean data) {
        if (data.getLeft_1() != null) {
            tv_title_1.setText(data.getLeft_1().getTitleInfo());
            ToastBean.CoinData max = data.getLeft_1().getCurrency_1();
            ToastBean.CoinData min = data.getLeft_1().getCurrency_2();
            if (max != null) {
                tv_coin_code.setText(max.getCurrencyName());
                // A rise rate without a minus sign gets a leading plus, e.g. "-1.2%" is shown as
                // is and "1.2%" becomes "+1.2%"; a zero rate also gets "+".
                if (max.getRiseRate().contains("-")) {
                    tv_coin_rate.setText(max.getRiseRate());
                } else {
                    tv_coin_rate.setText("+" + max.getRiseRate());
                }
                // Prices are shown in yuan by prefixing the fullwidth yen/yuan sign.
                tv_coin_price.setText("￥" + max.getCnyprice());

                // The exchange name is padded with one space on each side.
                tv_coin_exchange.setText(" " + max.getExchangeName() + " ");
            }
            if (min != null) {
                tv_coin_code2.setText(min.getCurrencyName());
                if (min.getRiseRate().contains("-")) {
                    tv_coin_rate2.setText(min.getRiseRate());
                } else {
                    tv_coin_rate2.setText("+" + min.getRiseRate());
                }
                tv_coin_price2.setText("￥" + min.getCnyprice());

                tv_coin_exchange2.setText(" " + min.getExchangeName() + " ");
            }
        }
        if (data.getRight_1() != null) {
            tv_msg_title.setText("[" + data.getRight_1().getTitle() + "]");
            // The body is run through fomartContent, which drops the first paragraph and strips
            // the remaining markup.
            tv_msg_detail.setText(fomartContent(data.getRight_1().getContent()));
        }

        if (data.getLeft_2() != null) {
            tv_title_2.setText(data.getLeft_2().getTitleInfo());
            ToastBean.CoinData max = data.getLeft_2().getMax();
            ToastBean.CoinData min = data.getLeft_2().getMin();
            if (max != null) {
                tv_coin_code3.setText(max.getCurrencyName());
                if (max.getRiseRate().contains("-")) {
                    tv_coin_rate3.setText(max.getRiseRate());
                } else {
                    tv_coin_rate3.setText("+" + max.getRiseRate());
                }
                tv_coin_price3.setText("￥" + max.getCnyprice());

                tv_coin_exchange3.setText(" " + max.getExchangeName() + " ");
            }
            if (min != null) {
                tv_coin_code4.setText(min.getCurrencyName());
                if (min.getRiseRate().contains("-")) {
                    tv_coin_rate4.setText(min.getRiseRate());
                } else {
                    tv_coin_rate4.setText("+" + min.getRiseRate());
                }
                tv_coin_price4.setText("￥" + min.getCnyprice());

                tv_coin_exchange4.setText(" " + min.getExchangeName() + " ");

            }
        }
        if (data.getRight_2() != null) {
            // The mapping is crossed: exponnet_1 fills the first row (tv_title_3, tv_kl_*) and
            // exponnet_2 fills the second (tv_title_4, tv_kl_*2).
            ToastBean.Exponnet max = data.getRight_2().getExponnet_2();
            ToastBean.Exponnet min = data.getRight_2().getExponnet_1();
            if (min != null) {
                tv_title_3.setText(min.getTitleInfo());
                if (min.getRaise().contains("-")) {
                    tv_kl_rate.setText(min.getRaise());
                } else {
                    tv_kl_rate.setText("+" + min.getRaise());
                }
                tv_kl_price.setText(min.getExponnet());
            }
            if (max != null) {
                tv_title_4.setText(max.getTitleInfo());
                if (max.getRaise().contains("-")) {
                    tv_kl_rate2.setText(max.getRaise());
                } else {
                    tv_kl_rate2.setText("+" + max.getRaise());
                }
                tv_kl_price2.setText(max.getExponnet());
            }
        }
    }

    private void initView() {
        // Fully transparent, so only the inflated children are visible while the panel slides.
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        content = findViewById(R.id.toast_content);
        handle = findViewById(R.id.toast_handle);
        // Posted so it runs after layout, when content has a real height. Shifting the whole view
        // up by that height leaves just the handle below it, which is the closed position.
        handle.post(new Runnable() {
            @Override
            public void run() {
                ToastView.this.setTranslationY(-content.getHeight());
            }
        });
        // Starts the handle's own animation three seconds after construction.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        }, 3000);

        tv_title_1 = findViewById(R.id.tv_title_1);
        tv_coin_code = findViewById(R.id.tv_coin_code);
        tv_coin_rate = findViewById(R.id.tv_coin_rate);
        tv_coin_price = findViewById(R.id.tv_coin_price);
        tv_coin_code2 = findViewById(R.id.tv_coin_code2);
        tv_coin_rate2 = findViewById(R.id.tv_coin_rate2);
        tv_coin_price2 = findViewById(R.id.tv_coin_price2);

        tv_title_2 = findViewById(R.id.tv_title_2);
        tv_coin_code3 = findViewById(R.id.tv_coin_code3);
        tv_coin_rate3 = findViewById(R.id.tv_coin_rate3);
        tv_coin_price3 = findViewById(R.id.tv_coin_price3);
        tv_coin_code4 = findViewById(R.id.tv_coin_code4);
        tv_coin_rate4 = findViewById(R.id.tv_coin_rate4);
        tv_coin_price4 = findViewById(R.id.tv_coin_price4);

        tv_msg_title = findViewById(R.id.tv_msg_title);
        tv_msg_detail = findViewById(R.id.tv_msg_detail);

        tv_title_3 = findViewById(R.id.tv_title_3);
        tv_kl_rate = findViewById(R.id.tv_kl_rate);
        tv_kl_price = findViewById(R.id.tv_kl_price);
        tv_title_4 = findViewById(R.id.tv_title_4);
        tv_kl_rate2 = findViewById(R.id.tv_kl_rate2);
        tv_kl_price2 = findViewById(R.id.tv_kl_price2);

        tv_coin_exchange = findViewById(R.id.tv_coin_exchange);
        tv_coin_exchange2 = findViewById(R.id.tv_coin_exchange2);
        tv_coin_exchange3 = findViewById(R.id.tv_coin_exchange3);
        tv_coin_exchange4 = findViewById(R.id.tv_coin_exchange4);

        view_kl = findViewById(R.id.view_kl);
        view_kl2 = findViewById(R.id.view_kl2);
        view_kx = findViewById(R.id.view_kx);

        view_coin1 = findViewById(R.id.view_coin1);
        view_coin2 = findViewById(R.id.view_coin2);
        view_coin3 = findViewById(R.id.view_coin3);
        view_coin4 = findViewById(R.id.view_coin4);
    }

    /**
     * The anonymous listeners attached to view_kl, view_kl2 and view_kx are the ones that respond
     * to clicks on those views.
     */
    private void initListener() {
        view_kl.setOnClickListener(this);
        view_kl2.setOnClickListener(this);
        view_kx.setOnClickListener(this);
        view_coin1.setOnClickListener(this);
        view_coin2.setOnClickListener(this);
        view_coin3.setOnClickListener(this);
        view_coin4.setOnClickListener(this);

        view_kl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates only when the channel configuration, looked up for this build's
                // channel, hides neither quotation nor KL. closeAnim(0) snaps the panel shut with
                // zero duration before the event is posted.
                if (!ChannelConfig.INSTANCE.isHideQuotation(WalleChannelReader.getChannel(MyApplication.getInstance())) && !ChannelConfig.INSTANCE.isHideKL()) {
                    closeAnim(0);
                    EventBus.getDefault().post(new TabEvent(2, ""));
                }
            }
        });

        view_kl2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ChannelConfig.INSTANCE.isHideQuotation(WalleChannelReader.getChannel(MyApplication.getInstance())) && !ChannelConfig.INSTANCE.isHideKL()) {
                    closeAnim(0);
                    EventBus.getDefault().post(new TabEvent(3, ""));

                }
            }
        });


        // This target has no channel check: it always closes the panel and posts.
        view_kx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnim(0);
                EventBus.getDefault().post(new TabEvent(1, ""));
            }
        });
    }

    /**
     * Called when an open animation ends; begins the periodic refresh.
     */
    public void onOpen() {
        startTime();
    }

    /**
     * Called when a close animation ends. It clears intercept so a later press below the panel
     * does nothing, restarts the handle animation and stops the refresh timer.
     */
    public void onClose() {
        intercept = false;
        startAnim();
        stopTime();
    }

    /**
     * Must be called before the panel is dragged or animated; see the cameraView field.
     */
    public void setCameraView(View cameraView) {
        this.cameraView = cameraView;
    }

    /**
     * Besides the superclass state, this hides the divider line (keeping its space) and removes
     * the handle from layout, and the enable flag turns off all drag handling.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            findViewById(R.id.line).setVisibility(VISIBLE);
            handle.setVisibility(VISIBLE);
            enable = true;
        } else {
            findViewById(R.id.line).setVisibility(INVISIBLE);
            handle.setVisibility(GONE);
            enable = false;
        }
    }


    /**
     * Drives the pull gesture. A press on the handle makes the whole gesture a drag that moves the
     * panel and cameraView by hand, and the release decides whether to open or close. A press
     * below the panel while intercept is set closes it. Every other event goes to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superBoolean = true;

        if (!enable) {
            superBoolean = super.onTouchEvent(event);
        } else {
            if (null == mVelocityTracker) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(event);
            // The tracker is recycled only on cancel; on a normal release it is kept and reused
            // for the next gesture.
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHandle = false;

                // A fresh press on the closed panel's handle reloads the data, so the content is
                // current as it slides into view.
                if (isTouchHandle(event)) {
                    if (!isOpen) {
                        loadData();
                    }

                    touchHandle = true;
                } else if (isTouchOutSide(event) && intercept) {
                    // A press below the content's bottom edge closes with a full-height duration
                    // and consumes the event.
                    closeAnim(content.getHeight());

                    return superBoolean;
                }
            }
            // Moves and releases that did not start on the handle are not treated as drags.
            if (!touchHandle) {
                superBoolean = super.onTouchEvent(event);
            } else {
                intercept = true;

                switch (event.getAction()) {
                    // Returning true on the press keeps the rest of the gesture coming to this
                    // view; the later cases return false.
                    case MotionEvent.ACTION_DOWN:
                        downY = (int) event.getRawY();
                        return superBoolean;
                    case MotionEvent.ACTION_MOVE:
                        moveY = (int) event.getRawY();
                        scrollY = moveY - downY;
                        // Upward drags move only an open panel, and only until they reach one
                        // content height. Example with a height of 600: scrollY -200 gives the
                        // panel -200 and cameraView 400.
                        if (scrollY < 0) {
                            if (isOpen) {
                                if (!(Math.abs(scrollY) > content.getHeight())) {
                                    setTranslationY(scrollY);
                                    cameraView.setTranslationY(content.getHeight() + scrollY);
                                }
                            }
                        } else {
                            // Downward drags move only a closed panel. Example with a height of
                            // 600: a press at y 200 moved to y 500 gives scrollY 300, the panel
                            // goes to 300-600 = -300 and cameraView to 300.
                            if (!isOpen) {
                                if (!(scrollY > content.getHeight())) {
                                    setTranslationY(scrollY - content.getHeight());
                                    cameraView.setTranslationY(scrollY);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        upY = (int) event.getRawY();

                        // Less than 10 px of travel counts as a tap on the handle and toggles the
                        // panel, e.g. press at 200 and release at 205.
                        if (Math.abs(upY - downY) < 10) {
                            onRopeClick();
                        } else {
                            //速度追踪
                            mVelocityTracker.computeCurrentVelocity(1000);
                            // Velocity in pixels per second, because of the 1000 passed to
                            // computeCurrentVelocity; positive means downward.
                            float velocityY = mVelocityTracker.getYVelocity();

                            Log.d("", "dev:velocityY:" + velocityY);

                            // A fling faster than the chart library's minimum fling velocity
                            // decides the direction alone: downward opens, upward closes. Both use
                            // a full-height duration.
                            if (Math.abs(velocityY) > Utils.getMinimumFlingVelocity()) {
                                if (velocityY > 0) {
                                    openAnim(content.getHeight());
                                } else {
                                    closeAnim(content.getHeight());
                                }
                            } else {
                                // A slow release snaps the panel by how far it travelled. The
                                // animation length is the distance the finger moved. Example with
                                // a height of 600 and scrollY 300 on a closed panel: 300 is not
                                // greater than 300, so it closes with a duration of 300*300/600 =
                                // 150 ms.
                                int lenght = Math.abs(upY - downY);

                                if (downY > upY) {
                                    if (isOpen) {
                                        // An upward drag on an open panel closes only past half
                                        // the height; otherwise the panel slides back open.
                                        if (Math.abs(scrollY) > content.getHeight() / 2) {
                                            closeAnim(lenght);
                                        } else {
                                            openAnim(lenght);
                                        }
                                    }
                                } else if (!isOpen) {
                                    // A downward drag on an open panel starts no animation.
                                    if (scrollY > content.getHeight() / 2) {
                                        openAnim(lenght);
                                    } else {
                                        closeAnim(lenght);
                                    }
                                }
                                // Reset here only on a slow release. A tap or fling leaves
                                // touchHandle set until the next press clears it.
                                touchHandle = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchHandle = false;
                        break;
                }
                // Every non-press event of a handle drag reports as unconsumed to the caller.
                superBoolean = false;
            }
        }
        return superBoolean;
    }

    /**
     * True when the raw touch point lies inside the handle's rectangle. The edges count as inside,
     * and the rectangle comes from the handle's window location and size.
     */
    private boolean isTouchHandle(MotionEvent event) {
        int[] location = new int[2];
        handle.getLocationInWindow(location);
        int left = location[0];
        int right = location[0] + handle.getWidth();
        int top = location[1];
        int bottom = location[1] + handle.getHeight();

        return (event.getRawX() >= left && event.getRawX() <= right &&
                event.getRawY() >= top && event.getRawY() <= bottom);
    }

    /**
     * Only the vertical position matters: any point strictly below the content's bottom edge
     * counts, whatever its x.
     */
    private boolean isTouchOutSide(MotionEvent event) {
        int[] location = new int[2];
        content.getLocationInWindow(location);
        int bottom = location[1] + content.getHeight();

        return (event.getRawY() > bottom);
    }

    /**
     * Toggles by current state using a full-height duration, i.e. upDuration ms.
     */
    public void onRopeClick() {
        if (isOpen) {
            closeAnim(content.getHeight());
        } else {
            openAnim(content.getHeight());
        }
    }

    /**
     * Slides cameraView to one content height, the position it holds while the panel is open.
     */
    public void openCamera(int lenght) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(cameraView, "translationY",
                content.getHeight());
        // The duration scales with the distance: upDuration * lenght / height, in integer math.
        // With a height of 600 and lenght 150 it is 300*150/600 = 75 ms, and lenght 0 gives an
        // instant jump. Content must have a nonzero height here.
        animator.setDuration(upDuration * lenght / content.getHeight());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Slides cameraView back to 0, its position while the panel is closed.
     */
    public void closeCamera(int lenght) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(cameraView, "translationY", 0);
        animator.setDuration(upDuration * lenght / content.getHeight());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Slides the panel to translationY 0, fully shown, and cameraView down with it over the same
     * duration.
     */
    public void openAnim(int lenght) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0);
        animator.setDuration(upDuration * lenght / content.getHeight());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        openCamera(lenght);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The timer starts and isOpen becomes true only when the slide has finished, so a
                // drag during the animation still sees the old state.
                onOpen();
                isOpen = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
    }

    /**
     * Slides the panel to minus its content height, leaving only the handle visible, and returns
     * cameraView to 0.
     */
    public void closeAnim(int lenght) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",
                -content.getHeight());
        animator.setDuration(upDuration * lenght / content.getHeight());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        closeCamera(lenght);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // isOpen is cleared before onClose, so any state reads during onClose already see
                // the panel as closed. requestLayout then re-lays out the view at its final
                // position.
                isOpen = false;
                onClose();

                requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
    }


    /**
     * Discards everything up to and including the first <p...>...</p> element and keeps the rest.
     * The rest is parsed as HTML to plain text and trimmed, e.g. "<p>a</p><p> b </p>" becomes "b".
     * When the pattern does not match, the input comes back unchanged, markup included.
     */
    private String fomartContent(String html) {
        String pattern = "<p[\\s\\S]*?>[\\s\\S]*?</p>([\\s\\S]*)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(html);
        if (m.find()) {
            html = m.group(1);
            if (html != null) {
                html = Html.fromHtml(html).toString().trim();
            }
        }
        return html;
    }


    /**
     * Delegates to the handle's own animation; called after the initial delay and on each close.
     */
    public void startAnim() {
        handle.startAnim();
    }


    /**
     * The coin rows navigate with the code text currently shown in their row as the event payload.
     */
    @Override
    public void onClick(View v) {
        String tade = null;
        switch (v.getId()) {
            case R.id.view_coin1:
                tade = tv_coin_code.getText().toString();
                // A row still showing "--" does nothing: no close and no event.
                if (!tade.equals("--")) {
                    closeAnim(0);
                    EventBus.getDefault().post(new TabEvent(4, tade));
                }

                break;
            case R.id.view_coin2:
                tade = tv_coin_code2.getText().toString();
                if (!tade.equals("--")) {
                    closeAnim(0);
                    EventBus.getDefault().post(new TabEvent(4, tade));
                }
                break;
            case R.id.view_coin3:
                tade = tv_coin_code3.getText().toString();
                if (!tade.equals("--")) {
                    closeAnim(0);
                    EventBus.getDefault().post(new TabEvent(4, tade));
                }
                break;
            case R.id.view_coin4:
                tade = tv_coin_code4.getText().toString();
                if (!tade.equals("--")) {
                    closeAnim(0);
                    EventBus.getDefault().post(new TabEvent(4, tade));
                }
                break;
            case R.id.view_kl:
                if (!ChannelConfig.INSTANCE.isHideQuotation(WalleChannelReader.getChannel(MyApplication.getInstance())) && !ChannelConfig.INSTANCE.isHideKL()) {
                    closeAnim(0);
                    EventBus.getDefault().post(new TabEvent(2, ""));
                }
                break;
            case R.id.view_kl2:
                if (!ChannelConfig.INSTANCE.isHideQuotation(WalleChannelReader.getChannel(MyApplication.getInstance())) && !ChannelConfig.INSTANCE.isHideKL()) {
                    closeAnim(0);
                    EventBus.getDefault().post(new TabEvent(3, ""));

                }
                break;
            case R.id.view_kx:
                closeAnim(0);
                EventBus.getDefault().post(new TabEvent(1, ""));

                break;
        }
    }

    /**
     * Both the first delay and the period of the refresh timer, in milliseconds.
     */
    public final int heart_time = 5 * 1000;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private final int REFRESH = 102;


    /**
     * TimerTask runs on the Timer's background thread. Posting REFRESH here runs loadData on the
     * Looper of the thread that constructed the view, where it may update views.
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


    /**
     * 停止定时器
     */
    private void stopTime() {
        // Cancels both the Timer and its task and drops them, so the next startTime builds a new
        // Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * A panel left open when its screen goes stops refreshing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTime();
    }

    /**
     * 启动定时器
     */
    private void startTime() {

        // A Timer cannot be reused once cancelled, so it is created here whenever stopTime has
        // cleared it.
        if (timer == null) {
            timer = new Timer();
        }

        // a task that is already running must not be scheduled again
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(REFRESH);
                }
            };
            // The first reload comes heart_time after the open and repeats every heart_time until
            // stopTime.
            timer.schedule(timerTask, heart_time, heart_time);
        }
    }
}

/*
 * Drives the signed-in user's profile tab: it switches the page between a logged-out and a
 * logged-in look based on the stored token, fills name, avatar, score and CPT from UserManager,
 * and routes row taps to other screens, most of them behind a login check. Creating the view
 * registers with EventBus, binds views and listeners, then starts the sign-in reward, user detail,
 * update check and promotional popup requests, while each resume refetches the user and the CPT
 * list. CPT items live in the shared points list: refreshCpt fetches it, initCPTData filters and
 * replaces it, initFloat draws it as floating tappable items, and each tap posts one item through
 * upCPT and drops it from the list. LoginEvent, RefreshUserInfoEvent and ShowZuanEvent arrive on
 * the main thread and redraw the page or show reward popups.
 */
package com.velsavia.kdproject.component.my.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseFragment;
import com.velsavia.kdproject.component.attention.AttentionActivity;
import com.velsavia.kdproject.component.collction.CollectionActivity;
import com.velsavia.kdproject.component.history.HistoryActivity;
import com.velsavia.kdproject.component.information.bean.ActionBean;
import com.velsavia.kdproject.component.mineartile.MineArticleActivity;
import com.velsavia.kdproject.component.my.bean.CPTData;
import com.velsavia.kdproject.component.my.bean.CPTResultData;
import com.velsavia.kdproject.component.my.bean.SignData;
import com.velsavia.kdproject.component.points.PointsActivity;
import com.velsavia.kdproject.component.setting.SettingActivity;
import com.velsavia.kdproject.component.update.UpDate;
import com.velsavia.kdproject.component.wallet.MineGroupActivity;
import com.velsavia.kdproject.component.wallet.MineWalletActivity;
import com.velsavia.kdproject.custom.FloatLayout;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.event.RefreshUserInfoEvent;
import com.velsavia.kdproject.event.ShowZuanEvent;
import com.velsavia.kdproject.manager.EventCountManager;
import com.velsavia.kdproject.manager.User;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.IntegralPop;
import com.velsavia.kdproject.utils.JsonUtils;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.PackageAndDeviceUtils;
import com.velsavia.kdproject.utils.PrefUtils;
import com.velsavia.kdproject.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * One onClick serves every tappable row, telling them apart by view id, so a new row needs a
 * listener in initListener and a case in onClick.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private View layout_head;
    private View view_share;
    private View view_collection;
    private View view_history;
    private View view_setting;
    private View view_attention;
    private View view_article;
    private View view_kol;
    private View tv_logout;
    private View layout_score;
    private View layout_zuan;
    private TextView tv_score;
    private TextView tv_zuan;
    private View layout_article;
    private View view_wallet;
    private View view_group;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_right;
    private FloatLayout floatLayout;
    private View cptLayout;
    private TextView tv_left;
    private TextView tv_cpt_state;

    /**
     * Pending CPT items waiting to be collected; initCPTData replaces the whole list, each tap
     * removes one entry, and initFloat reads its size to choose between floating items and the
     * placeholder.
     */
    private ArrayList<CPTData> points = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, null);
        // onCreateView can run again on the same instance when the view is recreated, while
        // unregistering happens only in onDestroy, and EventBus throws if the same subscriber
        // registers twice, so the check keeps a second pass harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run first because initLoginData and initListener dereference the view
        // fields it assigns.
        initView(view);
        initLoginData();
        initListener();
        checkUpdate();
        loadAction();
        return view;
    }

    private void initLoginData() {
        // Logged-out state is judged by an empty token here, and every user field is reset so that
        // a logout leaves no stale name, avatar, balances or floating items on screen.
        if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            tv_name.setText("点击登录");
            tv_logout.setVisibility(View.GONE);
            iv_head.setImageResource(R.drawable.mine_user_head);
            layout_article.setVisibility(View.GONE);
            tv_score.setText("星钻：0");
            tv_zuan.setText("CPT：0");
            floatLayout.removeAllViews();
            cptLayout.setVisibility(View.VISIBLE);
            tv_cpt_state.setText("登录后可获得更多的CPT");

        } else {
            // The cached user is drawn at once if present, and getUserDetail then fetches a fresh
            // copy and redraws when it returns.
            sign();
            if (UserManager.getInstance().getUser() != null) {
                initUserData();
            }
           getUserDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this tab refetches the profile and rebuilds the CPT items, so items
        // collected elsewhere do not linger.
        if (UserManager.getInstance().isLogin()) {
            getUserDetail();
            refreshCpt();
        }

    }

    /**
     * Each menu row shares one layout with tv_title and iv_mark children, so each row's text and
     * icon are set by searching inside that row rather than in the whole page.
     */
    private void initView(View view) {
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        layout_head = view.findViewById(R.id.layout_head);
        view_collection = view.findViewById(R.id.view_collection);
        view_history = view.findViewById(R.id.view_history);
        view_setting = view.findViewById(R.id.view_setting);
        view_attention = view.findViewById(R.id.view_attention);
        view_article = view.findViewById(R.id.view_article);
        view_kol = view.findViewById(R.id.view_kol);
        view_share = view.findViewById(R.id.view_share);
        tv_logout = view.findViewById(R.id.tv_logout);
        layout_score = view.findViewById(R.id.layout_score);
        layout_zuan = view.findViewById(R.id.layout_zuan);
        layout_article = view.findViewById(R.id.layout_article);
        view_wallet = view.findViewById(R.id.view_wallet);
        view_group = view.findViewById(R.id.view_group);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_zuan = (TextView) view.findViewById(R.id.tv_zuan);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        floatLayout = (FloatLayout) view.findViewById(R.id.floatLayout);
        cptLayout = view.findViewById(R.id.cptLayout);
        tv_cpt_state=(TextView) view.findViewById(R.id.tv_cpt_state);
        // Starts the floating motion on the placeholder, which stays visible whenever there are no
        // CPT items to show.
        FloatLayout.floatAnim(cptLayout);

        ((TextView) view_collection.findViewById(R.id.tv_title)).setText("我的收藏");
        ((TextView) view_history.findViewById(R.id.tv_title)).setText("历史足迹");
        ((TextView) view_setting.findViewById(R.id.tv_title)).setText("设置");
        ((TextView) view_attention.findViewById(R.id.tv_title)).setText("我的关注");
        ((TextView) view_article.findViewById(R.id.tv_title)).setText("我的作品");
        ((TextView) view_kol.findViewById(R.id.tv_title)).setText("我要成为创作者");
        ((TextView) view_share.findViewById(R.id.tv_title)).setText("邀请好友");
        ((TextView) view_wallet.findViewById(R.id.tv_title)).setText("我的钱包");
        ((TextView) view_group.findViewById(R.id.tv_title)).setText("我的家族");

        ((ImageView) view_collection.findViewById(R.id.iv_mark)).setImageResource(R.drawable.mine_collection);
        ((ImageView) view_history.findViewById(R.id.iv_mark)).setImageResource(R.drawable.mine_history);
        ((ImageView) view_setting.findViewById(R.id.iv_mark)).setImageResource(R.drawable.mine_setting);
        ((ImageView) view_attention.findViewById(R.id.iv_mark)).setImageResource(R.drawable.mine_attention);
        ((ImageView) view_article.findViewById(R.id.iv_mark)).setImageResource(R.drawable.mine_article);
        ((ImageView) view_kol.findViewById(R.id.iv_mark)).setImageResource(R.drawable.mine_kol);
        ((ImageView) view_share.findViewById(R.id.iv_mark)).setImageResource(R.drawable.mine_share);
        ((ImageView) view_wallet.findViewById(R.id.iv_mark)).setImageResource(R.drawable.mine_wallet);
    }

    /**
     * Reads only the cached user; the creator-works row is made visible for creators but hidden
     * only by the logged-out branch of initLoginData.
     */
    private void initUserData() {
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            if (UserManager.getInstance().isKol()) {
                layout_article.setVisibility(View.VISIBLE);
            }
            layout_score.setVisibility(View.VISIBLE);
            layout_zuan.setVisibility(View.VISIBLE);
            // Falls back to the phone number when the nickname is empty, and to a score of 0 when
            // the score is empty.
            tv_name.setText(TextUtils.isEmpty(user.getNick()) ? user.getPhone() : user.getNick());
            tv_score.setText("星钻：" + (TextUtils.isEmpty(user.getScore()) ? "0" : user.getScore()));
            tv_zuan.setText("CPT：" + NumUtils.formatDiamond(UserManager.getInstance().getDiamond()));
            // The avatar load is posted to run 500 ms later on the main thread, using the user
            // captured above rather than whatever is cached by then.
            tv_zuan.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageHelper.showImgCricle(getContext(), user.getImg(), iv_head,R.drawable.mine_user_head);
                }
            },500);

        }
        // The logout button is shown even when no cached user exists, since reaching here means a
        // token is present.
        tv_logout.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        layout_head.setOnClickListener(this);
        view_setting.setOnClickListener(this);
        view_collection.setOnClickListener(this);
        view_history.setOnClickListener(this);
        view_attention.setOnClickListener(this);
        layout_zuan.setOnClickListener(this);
        layout_score.setOnClickListener(this);
        view_article.setOnClickListener(this);
        view_kol.setOnClickListener(this);
        view_share.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        view_wallet.setOnClickListener(this);
        view_group.setOnClickListener(this);
        // When FloatLayout reports it is empty, initFloat rebuilds from what remains in points;
        // with a max count of 5 and 7 items, the first 5 show, and after all 5 are tapped the
        // remaining 2 appear.
        floatLayout.setListener(new FloatLayout.OnEmptyListener() {
            @Override
            public void onEmpty() {
                initFloat();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Cases wrapped in isLogin(getContext()) act only when that check returns true; history,
        // settings and the two web pages open regardless of login state.
        switch (view.getId()) {
            case R.id.layout_head:
                if (UserManager.getInstance().isLogin(getContext())) {
                    Intent intent = new Intent(getActivity(), MineActivity.class);
                    startActivity(intent);
                }
                break;
            // Score and CPT rows share one case: both log the same analytics event and open the
            // same web page.
            case R.id.layout_score:
            case R.id.layout_zuan:
                EventCountManager.onEvent(getContext(),"click_diamond");
                //快链星球秘籍
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", "快链星球秘籍");
                intent.putExtra("url", "http://h5.app.example/phoneMerge/starCoin.html");
                startActivity(intent);
                break;
            case R.id.tv_logout:
                logout();
                break;
            case R.id.tv_right:
                // The analytics event is logged before the login check, so it is counted even when
                // the points screen does not open.
                EventCountManager.onEvent(getContext(),"click_mydiamond");
                //我的钻石
                if (UserManager.getInstance().isLogin(getContext())) {
                    Intent zuanIntent = new Intent(getActivity(), PointsActivity.class);
                    startActivity(zuanIntent);
                }
                break;
            case R.id.tv_left:
                EventCountManager.onEvent(getContext(),"click_build_rule");
                //星球建设规划
                Intent buildIntent = new Intent(getActivity(), WebActivity.class);
                buildIntent.putExtra("title", "星球建设规划");
                buildIntent.putExtra("url", "http://h5.app.example/phoneMerge/plan.html");
                startActivity(buildIntent);
                break;
            case R.id.view_collection:
                if (UserManager.getInstance().isLogin(getContext())) {
                    Intent collectionIntent = new Intent(getActivity(), CollectionActivity.class);
                    startActivity(collectionIntent);
                }
                break;
            case R.id.view_history:
                Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(historyIntent);
                break;
            case R.id.view_setting:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.view_attention:
                if (UserManager.getInstance().isLogin(getContext())) {
                    Intent attentionIntent = new Intent(getActivity(), AttentionActivity.class);
                    startActivity(attentionIntent);
                }
                break;
            case R.id.view_wallet:
                if (UserManager.getInstance().isLogin(getContext())) {
                    Intent walletIntent = new Intent(getActivity(), MineWalletActivity.class);
                    startActivity(walletIntent);
                }
                break;
            case R.id.view_article:
                if (UserManager.getInstance().isLogin(getContext())) {
                    Intent articleIntent = new Intent(getActivity(), MineArticleActivity.class);
                    startActivity(articleIntent);
                }
                break;
            case R.id.view_group:
                if (UserManager.getInstance().isLogin(getContext())) {
                    Intent groupIntent = new Intent(getActivity(), MineGroupActivity.class);
                    startActivity(groupIntent);
                }
                break;
            case R.id.view_kol:
                if (UserManager.getInstance().isLogin(getContext())) {
                    // The creator row does not open a screen directly; checkUseKol first refreshes
                    // the user to decide which screen applies.
                    checkUseKol();
                }
                break;
            case R.id.view_share:
                // The invite event is also counted before the login check.
                EventCountManager.onEvent(getContext(),"click_friend");
                if (UserManager.getInstance().isLogin(getContext())) {
                    Intent shareIntent = new Intent(getActivity(), InvitationActivity.class);
                    startActivity(shareIntent);
                }
                break;
        }
    }

    /**
     * Shows progress, refetches the user and saves it, then opens the application screen when
     * getKol() is "0" and the creator detail screen for any other value.
     */
    private void checkUseKol() {
        showProgress("");
        HttpResposeUtils utils = new HttpResposeUtils("http://api.app.example/api/v1/me", new HttpResposeUtils.HttpCallBack<User>() {
            @Override
            public void onSuccess(User data) {
                // A reply that arrives after the fragment has left its activity is dropped before
                // any dialog or screen is touched.
                if (getActivity() == null) return;
                hideProgress();
                UserManager.getInstance().saveUserData(data);//更新原有数据
                if (UserManager.getInstance().getKol().equals("0")) {
                    Intent intent = new Intent(getActivity(), ApplyKolActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), KolDetailActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String error) {
                hideProgress();
                ToastUtils.showToast(MyApplication.getInstance(), error);
            }
        }, true);
        utils.post(User.class);
    }

    /**
     * Asks for confirmation in a custom dialog; confirming clears the token and cached user and
     * broadcasts LoginEvent(false), which this fragment itself receives to switch to the
     * logged-out view.
     */
    private void logout() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        // The layout is set on the window after show() because AlertDialog installs its own
        // content when first shown and would replace a layout set earlier.
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_default);
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                UserManager.getInstance().setToken("");
                UserManager.getInstance().saveUserData(null);
                EventBus.getDefault().post(new LoginEvent(false));
            }
        });
    }

    /**
     * Both outcomes re-run initLoginData, which itself chooses the logged-in or logged-out view
     * from the stored token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginEvent event) {
        if (event.login) {
            initLoginData();
        } else {
            initLoginData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RefreshUserInfoEvent event) {
        // Redraws from the cached user only, with no network request.
        initUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ShowZuanEvent event) {
        // Type 1 and type 2 each show a reward popup with a fixed amount; any other type is
        // ignored.
        if (event.type == 1) {
            IntegralPop pop = new IntegralPop(getActivity(), "注册奖励", "200");
            pop.show();
        } else if (event.type == 2) {
            IntegralPop pop = new IntegralPop(getActivity(), "补全信息", "100");
            pop.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success the fresh user replaces the cached one and the page is redrawn; either outcome
     * dismisses the progress indicator, including the one shown by checkUseKol.
     */
    public void getUserDetail() {
        HttpResposeUtils utils = new HttpResposeUtils("http://api.app.example/api/v1/me", new HttpResposeUtils.HttpCallBack<User>() {
            @Override
            public void onSuccess(User data) {
                hideProgress();
                UserManager.getInstance().saveUserData(data);
                initUserData();
            }

            @Override
            public void onError(String error) {
                hideProgress();
            }
        }, true);
        utils.post(User.class);
    }

    private void checkUpdate() {
        // Errors are ignored, so a failed check shows nothing and the page works as usual.
        HttpResposeUtils utils = new HttpResposeUtils("https://api.app.example/api/v1/update", new HttpResposeUtils.HttpCallBack<UpDate>() {
            @Override
            public void onSuccess(UpDate data) {
                if (getActivity() == null) return;
                initUpDate(data);
            }

            @Override
            public void onError(String error) {
            }
        }, true);
        utils.post(UpDate.class);
    }

    /**
     * Compares the installed version code with the server's; for example installed 12 against
     * server 13 shows the forced dialog when is_update is "1" and the optional one otherwise,
     * while 13 against 13 shows nothing.
     */
    private void initUpDate(UpDate data) {
        int version = PackageAndDeviceUtils.getVersionCode(getContext());
        if (version < data.getVersion()) {//出现了新版本
            if (data.getIs_update().equals("1")) {//强制更新
                forceUpdate(data.getUrl());
            } else {//普通更新
                normalUpdate(data.getUrl());
            }
        }
    }

    /**
     * Every way out of this dialog finishes the host activity: upgrading opens the download link
     * in a viewer and then finishes, and both exit and cancel finish as well, so the old version
     * cannot be kept in use.
     */
    private void forceUpdate(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("发现新版本是否升级")
                .setCancelable(false)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        getActivity().finish();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        getActivity().finish();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                getActivity().finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The optional dialog can be cancelled, and both cancelling and declining simply close it.
     */
    private void normalUpdate(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("发现新版本是否升级")
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        builder.create().show();
    }

    /**
     * The placeholder with its growing text shows only when points is empty; otherwise it is
     * hidden and the items take its place.
     */
    public void initFloat() {
        if (points.size()>0){
            cptLayout.setVisibility(View.GONE);
        }else{
            tv_cpt_state.setText("正在生长");
            cptLayout.setVisibility(View.VISIBLE);
        }
        floatLayout.removeAllViews();
        // Draws at most getMaxCount() items taken from the front of points; with 3 items and a max
        // of 5, indices 0 to 2 are drawn and index 3 breaks the loop.
        for (int i = 0; i < floatLayout.getMaxCount(); i++) {
            if (i < points.size()) {
                View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_float, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                final CPTData cpt = points.get(i);
                tv.setText(cpt.cpt);
                // Two icons alternate by position, even indices getting one and odd the other.
                if (i % 2 == 0) {
                    iv.setImageResource(R.drawable.zuan_lan);
                } else {
                    iv.setImageResource(R.drawable.zuan_zi);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item leaves points and the layout at once, before the server
                        // replies; the balance text changes only if upCPT's reply reports success.
                        upCPT(cpt);
                        points.remove(cpt);
                        floatLayout.deleteView(view);
                    }
                });
                floatLayout.addView(view);

            } else {
                break;
            }
        }
        // Animation starts only after every item view has been added.
        floatLayout.startAnimator();
    }

    private void sign() {
        HttpResposeUtils utils = new HttpResposeUtils("http://api.app.example/api/v1/sign", new HttpResposeUtils.HttpCallBack<SignData>() {
            @Override
            public void onSuccess(SignData data) {
                if (getActivity() == null) return;
                // The reward popup appears only when the returned score parses to a number above
                // zero, so a repeat check-in with no reward shows nothing.
                if (NumUtils.stringToInt(data.getSign_score()) > 0) {
                    IntegralPop pop = new IntegralPop(getActivity(), "签到奖励", data.getSign_score());
                    pop.show();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
        utils.post(SignData.class);
    }

    private void refreshCpt() {
        // Clearing before the request means a failed fetch leaves the placeholder showing its
        // growing text with no items.
        floatLayout.removeAllViews();//清空原有
        cptLayout.setVisibility(View.VISIBLE);
        tv_cpt_state.setText("正在生长");
        HttpResposeUtils utils = new HttpResposeUtils("http://api.app.example/api/v1/cpt", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                if (getActivity() == null) return;
                initCPTData(data);
            }

            @Override
            public void onError(String error) {
            }
        }, true);
        utils.post(String.class);
    }

    /**
     * A reply that is not a JSON array changes nothing; otherwise entries whose cpt equals "0" are
     * skipped, so an array of two entries with cpt values 0.5 and 0 yields one item.
     */
    private void initCPTData(String data) {
        JSONArray array = JsonUtils.getJsonArrayFromStr(data);
        if (array != null) {
            ArrayList<CPTData> cpts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                CPTData cpt = new CPTData();
                cpt.parse(JsonUtils.getObjFromArray(array, i));
                if (!cpt.cpt.equals("0")) {
                    cpts.add(cpt);
                }
            }
            // The filtered list is built apart and then swapped in, so points is never half-filled
            // while initFloat reads it.
            points.clear();
            points.addAll(cpts);
            initFloat();
        }
    }

    /**
     * Sends the tapped item's amount and time; when the reply's status is "1", the amount is added
     * to the cached user, which is saved and shown in the CPT text. Errors are ignored and the
     * item stays removed locally.
     */
    private void upCPT(final CPTData cpt) {
        HttpResposeUtils utils = new HttpResposeUtils("http://api.app.example/api/v1/cpt", new HttpResposeUtils.HttpCallBack<CPTResultData>() {
            @Override
            public void onSuccess(CPTResultData data) {
                if (data.getIs_status().equals("1")) {
                    UserManager.getInstance().addCPT(cpt.cpt);
                    UserManager.getInstance().saveUserData(UserManager.getInstance().getUser());
                    tv_zuan.setText("CPT：" + NumUtils.formatDiamond(UserManager.getInstance().getDiamond()));
                }
            }

            @Override
            public void onError(String error) {
            }
        });
        utils.addParams("cpt", cpt.cpt);
        utils.addParams("cpt_time", cpt.cpt_time);
        utils.post(CPTResultData.class);

    }
    public void loadAction(){
        HttpResposeUtils utils=new HttpResposeUtils("http://api.app.example/api/v1/img", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                if (getActivity() == null) return;
                parseAction(data);
            }

            @Override
            public void onError(String error) {

            }
        },true);
        // Requests the images with type 4 and ignores failures.
        utils.addParams("type","4");
        utils.post(String.class);
    }

    /**
     * Only the first entry is used; the popup shows only when both href and url are non-empty and
     * its sid differs from the stored ad_action_id. The sid is stored before showing, so sid 7
     * shown once is skipped on every later load until a new sid arrives.
     */
    private void parseAction(String data) {
        JSONArray array= JsonUtils.getJsonArrayFromStr(data);
        if (array!=null&&array.length()>0){
            ActionBean bean=new ActionBean();
            bean.parse(JsonUtils.getObjFromArray(array,0));
            String sid= PrefUtils.getPrefString(getContext(),"ad_action_id","");
            if (!TextUtils.isEmpty(bean.href)&&!TextUtils.isEmpty(bean.url)&&!sid.equals(bean.sid)){
                PrefUtils.setPrefString(getContext(),"ad_action_id",bean.sid);
                AdActionPop pop=new AdActionPop(getActivity(),bean.url,bean.href);
                pop.show();
            }
        }
    }
}

/*
 * Loads the recommended KOLs once in onCreate and shows them in a grid. The request's JSON is
 * parsed into KolBean objects, and setKols merges them with KolFollowManager's shared objects into
 * kols, which KolAdapter.getView reads for each cell. The activity registers on the EventBus in
 * onCreate and unregisters in onDestroy. Between those calls, each posted KolBean redraws the
 * grid, so follow buttons show the current is_watch.
 */
package com.velsavia.kdproject.component.kol.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.base.BasePresenter;
import com.velsavia.kdproject.base.BaseView;
import com.velsavia.kdproject.component.information.bean.KolBean;
import com.velsavia.kdproject.component.kol.KolFollowManager;
import com.velsavia.kdproject.utils.GsonUtils;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ImageHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended KOLs, three to a row: a tap on the avatar opens the KOL's page, "+ 关注" follows.
 * The KOLs are the shared ones of KolFollowManager, so a follow shows on every screen.
 */
public class RecKolActivity extends BaseActivity implements BaseView {
    /**
     * Final and refilled in place by setKols: KolAdapter reads this same list on every getCount
     * and getView call.
     */
    private final List<KolBean> kols = new ArrayList<>();
    private KolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_kol);
        setCustomTitle("推荐作者");
        adapter = new KolAdapter();
        ((GridView) findViewById(R.id.gv_rec_kol)).setAdapter(adapter);
        // Registered here so kolFlEvent receives follow changes. It is paired with the unregister
        // in onDestroy; without that, the default bus would keep a reference to the destroyed
        // activity.
        EventBus.getDefault().register(this);
        HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/recommend_kol", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // The response body is a JSON array; each element becomes one KolBean, in server
                // order.
                setKols(GsonUtils.parseJsonArrayWithGson(response, KolBean[].class));
            }

            @Override
            public void onError(String msg) {
                toast(msg);
            }
        }, true);
        utils.post(String.class);
    }

    /**
     * Each KOL already on another screen is shown as that same object, with the new follow flag
     * and the sign, which a list row's KOL lacks.
     */
    private void setKols(List<KolBean> list) {
        kols.clear();
        for (KolBean bean : list) {
            // Matched by kol_id. For example, if a list screen already pushed KOL 7, the
            // response's is_watch, fans_num and sign are copied onto that cached object, and the
            // cached object goes into kols. A bean not yet cached is pushed, so later screens find
            // it.
            KolBean cache = KolFollowManager.Companion.get().getKol(bean.getKol_id());
            if (cache == null) {
                KolFollowManager.Companion.get().push(bean);
                kols.add(bean);
            } else {
                cache.setIs_watch(bean.getIs_watch());
                cache.setFans_num(bean.getFans_num());
                cache.setSign(bean.getSign());
                kols.add(cache);
            }
        }
        // One redraw after the whole list is rebuilt, not one per KOL.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void kolFlEvent(KolBean bean) {
        // The posted bean itself is not read. Because kols holds the shared objects, redrawing
        // every cell picks up the flag now stored on each one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Empty on purpose: this screen makes its own request and has no presenter.
     */
    @Override
    public void setPresenter(@NotNull BasePresenter presenter) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class KolAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return kols.size();
        }

        @Override
        public Object getItem(int position) {
            return kols.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = RecKolActivity.this;
            // A cell is inflated only when no recycled view is passed. Every field and both click
            // listeners are set again below, so a reused cell never keeps the previous KOL's data
            // or target.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_rec_kol, parent, false);
            }
            final KolBean bean = kols.get(position);
            ImageView img = convertView.findViewById(R.id.iv_rec_kol_img);
            ImageHelper.showImgCricle(context, bean.getImg(), img, R.drawable.icon_user_defualt);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KolActivity.startActivity(RecKolActivity.this, bean.getKol_id());
                }
            });
            // The badge shows only when is_v equals KolBean.IS_V; any other value hides it.
            convertView.findViewById(R.id.iv_rec_kol_v).setVisibility(bean.getIs_v() == KolBean.IS_V ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_rec_kol_name)).setText(bean.getNick());
            ((TextView) convertView.findViewById(R.id.tv_rec_kol_sign)).setText(bean.getSign());
            TextView follow = convertView.findViewById(R.id.tv_rec_kol_follow);
            // Followed KOLs get the gray "followed" style. Every other is_watch value gets the "+
            // follow" style in the tab color.
            if (bean.getIs_watch() == KolBean.FOLLOWED) {
                follow.setBackgroundResource(R.drawable.shape_kol_dtl_followed);
                follow.setText(R.string.followed);
                follow.setTextColor(getResources().getColor(R.color.gray999));
            } else {
                follow.setBackgroundResource(R.drawable.shape_kol_dtl_follow);
                follow.setText(R.string.plusFollow);
                follow.setTextColor(getResources().getColor(R.color.tabSelectedTextColor));
            }
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is not restyled here; it changes when a KolBean event reaches
                    // kolFlEvent and the grid redraws.
                    KolFollowManager.Companion.get().followKol(bean, RecKolActivity.this);
                }
            });
            return convertView;
        }
    }
}

/*
 * Lists the followed KOLs from the kols list, which loadData replaces with each server response on
 * create, after each unfollow and on every AttentionListRefreshEvent. Tapping a row opens that
 * KOL's screen. The follow button posts the kol_id, passes the returned is_watch to
 * KolFollowManager and reloads. EventBus registration runs from onCreate to onDestroy, so events
 * reach only a live screen.
 */
package com.velsavia.kdproject.component.attention;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.information.bean.KolBean;
import com.velsavia.kdproject.component.kol.KolFollowManager;
import com.velsavia.kdproject.component.kol.view.KolActivity;
import com.velsavia.kdproject.event.AttentionListRefreshEvent;
import com.velsavia.kdproject.utils.GsonUtils;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ImageHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My follows: the KOLs the user follows. "已关注" unfollows one; the list reloads after that and
 * whenever a KOL is followed on another screen.
 */
public class AttentionActivity extends BaseActivity {
    private final List<KolBean> kols = new ArrayList<>();
    private KolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        setCustomTitle("我的关注");
        adapter = new KolAdapter();
        ((ListView) findViewById(R.id.lv_attention)).setAdapter(adapter);
        EventBus.getDefault().register(this);
        loadData();
    }

    private void loadData() {
        HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/my_watch", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // Cleared then refilled, so the rows mirror the latest response; an empty array
                // leaves no rows and shows the empty message.
                kols.clear();
                kols.addAll(GsonUtils.parseJsonArrayWithGson(response, KolBean[].class));
                adapter.notifyDataSetChanged();
                if (kols.isEmpty()) {
                    showEmpty("暂无关注");
                } else {
                    // This branch matters: a reload that finds follows again must remove the
                    // message an earlier empty load showed.
                    hideEmpty();
                }
            }

            @Override
            public void onError(String msg) {
                // On failure the rows from the last good load stay on screen.
                toast(msg);
            }
        }, true);
        utils.post(String.class);
    }

    /**
     * The follow button of the server toggles: here it unfollows. KolFollowManager tells the user
     * and updates the KOL on the other screens.
     */
    private void unfollow(final KolBean bean) {
        // Each callback hides it again, on success or on error.
        showProgress("请稍后");
        HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/watch", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                hideProgress();
                try {
                    // A response without an int is_watch throws JSONException and shows the parse
                    // error toast; the list still reloads below either way.
                    KolFollowManager.Companion.get().refresh(bean.getKol_id(), new JSONObject(response).getInt("is_watch"));
                } catch (JSONException e) {
                    toast(getString(R.string.parseDataError));
                }
                // Reloading rather than dropping the row keeps the list matching the server,
                // whatever is_watch came back.
                loadData();
            }

            @Override
            public void onError(String msg) {
                hideProgress();
                toast(msg);
            }
        });
        utils.addParams("kol_id", "" + bean.getKol_id());
        utils.post(String.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AttentionListRefreshEvent event) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate; without it the bus would keep delivering to, and
        // holding, a destroyed activity.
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
            Context context = AttentionActivity.this;
            // Rows are recycled, so every view below is set on each bind; a reused row would
            // otherwise show its previous KOL.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_attention, parent, false);
            }
            final KolBean bean = kols.get(position);
            ImageView img = convertView.findViewById(R.id.iv_attention_img);
            ImageHelper.showImgCricle(context, bean.getImg(), img, R.drawable.icon_user_defualt);
            // Set to VISIBLE or GONE each time, since a recycled row may still carry the badge of
            // a verified KOL.
            convertView.findViewById(R.id.iv_attention_v).setVisibility(bean.getIs_v() == KolBean.IS_V ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_attention_name)).setText(bean.getNick());
            ((TextView) convertView.findViewById(R.id.tv_attention_sign)).setText(bean.getSign());
            // Listeners are replaced on every bind and capture the final bean, so a recycled row
            // acts on its current KOL, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KolActivity.startActivity(AttentionActivity.this, bean.getKol_id());
                }
            });
            convertView.findViewById(R.id.tv_attention_follow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unfollow(bean);
                }
            });
            return convertView;
        }
    }
}

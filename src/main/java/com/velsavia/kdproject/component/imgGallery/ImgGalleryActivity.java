/*
 * Full-screen image viewer: a caller passes image URLs and a start index through startActivity,
 * and onCreate builds one zoomable page per URL up front. Images load through Glide only when a
 * page is selected, so untouched pages never fetch. Each page view carries a ViewHolder in its
 * tag, so loadImg can reach that page's PhotoView and progress bar.
 */
package com.velsavia.kdproject.component.imgGallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImgGalleryActivity extends BaseActivity {

    /**
     * Start page taken from the intent; 0 when the extra is absent.
     */
    private int position = 0;
    /**
     * Pairs one page's zoom view and spinner; stored as that page's view tag.
     */
    class ViewHolder {
        public PhotoView imageView;
        public ProgressBar progressBar;
    }

    public static final String IMG_URL_KEY = "img_url_key";
    public static final String IMG_POSITION_KEY = "img_pos_key";

    /**
     * Position should be a valid index into imgs, because onCreate uses it for views.get and
     * urls.get.
     */
    public static void startActivity(Activity activity, ArrayList<String> imgs, int position) {
        Intent intent = new Intent(activity, ImgGalleryActivity.class);
        intent.putStringArrayListExtra(IMG_URL_KEY, imgs);
        intent.putExtra(IMG_POSITION_KEY, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_gallery);
        final List<View> views = new ArrayList<>();

        final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_gallery);

        if (getIntent() != null) {
            // The intent must carry the URL list, because size() is called on it directly below.
            final ArrayList<String> urls = getIntent().getStringArrayListExtra(IMG_URL_KEY);
            position = getIntent().getIntExtra(IMG_POSITION_KEY, 0);
            // All pages are inflated now, but no image is requested yet.
            for (int i = 0; i < urls.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_zoom_img, null);
                // A click on a page's root view closes the viewer.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.imageView = (PhotoView) view.findViewById(R.id.img);

                // FIT_CENTER shows the whole image inside the view before any zoom.
                viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress);

                view.setTag(viewHolder);
                views.add(view);
            }
            VpAdapter vpAdapter = new VpAdapter(views);
            viewPager.setAdapter(vpAdapter);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Runs on every selection, including revisits, so returning to a page starts a
                    // new Glide request for it.
                    loadImg(views.get(position), urls.get(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // For a start index above 0, the selection moves away from page 0 and onPageSelected
            // loads it, e.g. position 2 loads urls.get(2); at 0 nothing changes, hence the manual
            // load below.
            viewPager.setCurrentItem(position);
            // 首页不会触发onPageSelected，需手动加载
            if (position == 0) {
                loadImg(views.get(position), urls.get(position));
            }
        }

    }

    void loadImg(View view, String url) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The spinner shows before the request, and only a successful load hides it.
        holder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(url).crossFade().into(
                new GlideDrawableImageViewTarget(holder.imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                // The super call puts the drawable into the PhotoView before the spinner is
                // hidden.
                super.onResourceReady(resource, animation);
                // The spinner is hidden only while the image view is still attached to a parent;
                // otherwise it is left as is.
                if (this.view.getParent() != null)
                    holder.progressBar.setVisibility(View.GONE);
            }
        });
    }

}

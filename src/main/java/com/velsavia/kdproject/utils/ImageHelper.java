/*
 * Loads an image from a URL or file name into an ImageView with Glide, showing a placeholder until
 * the image arrives. The variants differ in their placeholder, in whether they cross-fade, and in
 * whether they apply GlideCircleTransform.
 */
package com.velsavia.kdproject.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.custom.GlideCircleTransform;

public class ImageHelper {
    public static void showImg(Context context,String urlFileName, ImageView imageView,int defaultSrc) {
        Glide.with(context)
                .load(urlFileName)
                .placeholder(defaultSrc)
                .into(imageView);
    }
    public static void showImgCricle(Context context, String urlFileName, ImageView imageView, int defaultSrc) {
        Glide.with(context)
                .load(urlFileName)
                .placeholder(defaultSrc)
                .crossFade()
                .bitmapTransform(new GlideCircleTransform(context))
                .into(imageView);
    }
    /**
     * Same as showImgCricle, but with the default user icon fixed as the placeholder.
     */
    public static void showUserCricle(Context context, String urlFileName, ImageView imageView) {
        Glide.with(context)
                .load(urlFileName)
                .placeholder(R.drawable.icon_user_defualt)
                .crossFade()
                .bitmapTransform(new GlideCircleTransform(context))
                .into(imageView);
    }
    /**
     * Applies no circle transform and uses the default news icon as the placeholder.
     */
    public static void showNewsImg(Context context, String urlFileName, ImageView imageView) {
        Glide.with(context)
                .load(urlFileName)
                .placeholder(R.drawable.icon_news_defualt)
                .crossFade()
                .into(imageView);
    }
}

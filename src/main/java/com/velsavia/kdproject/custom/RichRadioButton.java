/*
 * A radio button that places drawables on any of its four sides from custom XML attributes and
 * gives them a shared width and height scaled by AutoUtils. Only the two-argument constructor,
 * which Android calls when inflating from XML, reads those attributes and applies them through
 * drawDrawable; the other constructors leave every drawable null and both sizes zero.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.velsavia.kdproject.R;
import com.zhy.autolayout.utils.AutoUtils;

public class RichRadioButton extends AppCompatRadioButton {

    private static final String TAG = "RichRadioButton";
    private Drawable[] mDrawableArray = new Drawable[4];
    /**
     * Pixel sizes after scaling; zero means the drawable keeps its own size on that axis.
     */
    private int mWidth;
    private int mHeight;

    public RichRadioButton(Context context) {
        super(context);
    }


    public RichRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 通过attrs获取自定义属性的TypedArray
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichRadioButton);
        // getDimensionPixelSize 获取指定属性对应的尺寸值，返回值为int型值
        mWidth = typedArray.getDimensionPixelSize(R.styleable.RichRadioButton_drawableWidth, 0);

        mHeight = typedArray.getDimensionPixelSize(R.styleable.RichRadioButton_drawableHeight, 0);
        // Both sizes use the height-based factor, so their ratio is kept; the cast truncates, e.g.
        // 40 px at factor 1.5 gives 60, and a result of 0 falls back to the intrinsic size in
        // drawDrawable.
        mWidth= (int) (mWidth*AutoUtils.getPercentHeight1px());
        mHeight= (int) (mHeight*AutoUtils.getPercentHeight1px());
        //    通过typedArray.getDrawable(index)的方法获得自定义属性的值
        Drawable drawableLeft = typedArray.getDrawable(R.styleable.RichRadioButton_drawableLeft);
        // Array order is left, top, right, bottom, which matches the argument order of
        // setCompoundDrawables.
        mDrawableArray[0] = drawableLeft;
        Drawable drawableTop = typedArray.getDrawable(R.styleable.RichRadioButton_drawableTop);
        mDrawableArray[1] = drawableTop;
        Drawable drawableRight = typedArray.getDrawable(R.styleable.RichRadioButton_drawableRight);
        mDrawableArray[2] = drawableRight;
        Drawable drawableBottom = typedArray.getDrawable(R.styleable.RichRadioButton_drawableBottom);
        mDrawableArray[3] = drawableBottom;
        // TypedArray用完需要recycle（放回吧）
        typedArray.recycle();
        // Bounds have to be set before the drawables are handed to the button, which drawDrawable
        // does in that order.
        drawDrawable();
    }

    public RichRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void drawDrawable(){
        // Drawables take the scaled drawableWidth and drawableHeight; a size left out stays
        // intrinsic.
        for (Drawable drawable : mDrawableArray) {
            if (drawable != null) {
                drawable.setBounds(0, 0, mWidth > 0 ? mWidth : drawable.getIntrinsicWidth(),
                        mHeight > 0 ? mHeight : drawable.getIntrinsicHeight());
            }
        }
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the bounds set above
        // as they are; called on an instance from the other constructors it passes four nulls and
        // removes any compound drawables.
        setCompoundDrawables(mDrawableArray[0],mDrawableArray[1],mDrawableArray[2],mDrawableArray[3]);
    }
}

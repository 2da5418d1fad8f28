/*
 * Binds an ArticleDetailBean to the article detail layout, copying its title, formatted page views
 * and author into three TextViews. The constructor locates every view once. setArticle stores the
 * bean and sets a dirty bit, and executeBindings later reads and clears the bits under a lock on
 * this before writing text. The other views are only exposed as fields. The static inflate and
 * bind helpers create instances, and bind first checks the root view's tag.
 */
package com.velsavia.kdproject.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.BR;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.articleDetail.bean.ArticleDetailBean;
import com.velsavia.kdproject.utils.X5WebView;

public class ActivityArticleDetailContentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 4–15 of the bindings array. Slots 0–3 are the root and the three text
     * views, which are located through their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
          sViewsWithIds.put(R.id.iv_articleDetail_watch, 4);
          sViewsWithIds.put(R.id.iv_articleDetail_zan, 5);
          sViewsWithIds.put(R.id.tv_articleDetail_zan, 6);
          sViewsWithIds.put(R.id.fl_article_authorImg, 7);
          sViewsWithIds.put(R.id.iv_article_authorImg, 8);
          sViewsWithIds.put(R.id.iv_article_v, 9);
          sViewsWithIds.put(R.id.tv_article_describe, 10);
          sViewsWithIds.put(R.id.tv_article_time, 11);
          sViewsWithIds.put(R.id.tv_articleDetail_followNum, 12);
          sViewsWithIds.put(R.id.iv_article_follow, 13);
          sViewsWithIds.put(R.id.wv_article_content, 14);
          sViewsWithIds.put(R.id.tvAnnounce, 15);
    }
    // views
    public final android.widget.FrameLayout flArticleAuthorImg;
    public final ImageView ivArticleAuthorImg;
    public final ImageView ivArticleDetailWatch;
    public final ImageView ivArticleDetailZan;
    public final ImageView ivArticleFollow;
    public final ImageView ivArticleV;
    private final android.widget.LinearLayout mboundView0;
    public final TextView tvAnnounce;
    public final TextView tvArticleAuthor;
    public final TextView tvArticleDescribe;
    public final TextView tvArticleDetailFollowNum;
    public final TextView tvArticleDetailZan;
    public final TextView tvArticlePv;
    public final TextView tvArticleTime;
    public final TextView tvArticleTitle;
    public final X5WebView wvArticleContent;
    // variables
    private ArticleDetailBean mArticle;

    public ActivityArticleDetailContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 16 slots cover indices 0 through 15, one per view kept here, and each cast below
        // must agree with the slot numbers in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.flArticleAuthorImg = (android.widget.FrameLayout) bindings[7];
        this.ivArticleAuthorImg = (ImageView) bindings[8];
        this.ivArticleDetailWatch = (ImageView) bindings[4];
        this.ivArticleDetailZan = (ImageView) bindings[5];
        this.ivArticleFollow = (ImageView) bindings[13];
        this.ivArticleV = (ImageView) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Views found through a binding tag have that tag cleared once captured, so only slots 0–3
        // get setTag(null).
        this.mboundView0.setTag(null);
        this.tvAnnounce = (TextView) bindings[15];
        this.tvArticleAuthor = (TextView) bindings[3];
        this.tvArticleAuthor.setTag(null);
        this.tvArticleDescribe = (TextView) bindings[10];
        this.tvArticleDetailFollowNum = (TextView) bindings[12];
        this.tvArticleDetailZan = (TextView) bindings[6];
        this.tvArticlePv = (TextView) bindings[2];
        this.tvArticlePv.setTag(null);
        this.tvArticleTime = (TextView) bindings[11];
        this.tvArticleTitle = (TextView) bindings[1];
        this.tvArticleTitle.setTag(null);
        this.wvArticleContent = (X5WebView) bindings[14];
        // setRootTag attaches this binding to the root view, and invalidateAll then forces a first
        // full bind.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Bit 0x1 means the article changed and bit 0x2 means everything must be rebound. The
     * constructor's invalidateAll replaces the all-ones start value with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because the 0x2 bit alone already makes executeBindings
                // refresh every text.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.article and returns false for any other ID without touching state. A value
     * of the wrong type fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch(variableId) {
            case BR.article :
                setArticle((ArticleDetailBean) variable);
                return true;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * The dirty bit is set under the lock so executeBindings sees the change, and requestRebind
     * leaves the view update to a later bind pass.
     */
    public void setArticle(ArticleDetailBean Article) {
        this.mArticle = Article;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.article);
        super.requestRebind();
    }
    public ArticleDetailBean getArticle() {
        return mArticle;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a setArticle made mid-bind leaves 0x1
        // set for a further pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String articleTitle = null;
        String articlePvFmt = null;
        String articleAuthor = null;
        ArticleDetailBean article = mArticle;

        // Mask 0x3 covers both bits: after setArticle, 0x1 & 0x3 = 1, and after invalidateAll, 0x2
        // & 0x3 = 2, so either one refreshes. A null article leaves the three strings null, which
        // clears the text views.
        if ((dirtyFlags & 0x3L) != 0) {
            if (article != null) {
                // read article.title
                articleTitle = article.getTitle();
                // read article.pvFmt
                articlePvFmt = article.getPvFmt();
                // read article.author
                articleAuthor = article.getAuthor();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvArticleAuthor, articleAuthor);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvArticlePv, articlePvFmt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvArticleTitle, articleTitle);
        }
    }


    /**
     * Uses the default DataBindingComponent, and parent and attachToRoot follow the usual
     * LayoutInflater rules.
     */
    public static ActivityArticleDetailContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArticleDetailContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityArticleDetailContentBinding)DataBindingUtil.inflate(inflater, R.layout.activity_article_detail_content, root, attachToRoot, bindingComponent);
    }
    public static ActivityArticleDetailContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so no parent layout params apply, then validates and wraps the
     * view through bind.
     */
    public static ActivityArticleDetailContentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_article_detail_content, null, false), bindingComponent);
    }
    public static ActivityArticleDetailContentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArticleDetailContentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects, with RuntimeException, any view whose tag isn't this layout's marker, including
        // an untagged view whose getTag() is null.
        if (!"layout/activity_article_detail_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityArticleDetailContentBinding(bindingComponent, view);
    }
}

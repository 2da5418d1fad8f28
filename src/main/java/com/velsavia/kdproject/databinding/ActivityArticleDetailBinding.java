/*
 * Data binding class for the activity_article_detail layout. The constructor maps the root and
 * four views with ids into fields, and setArticle stores the article and schedules a rebind.
 * mDirtyFlags records pending work under the object's lock; executeBindings takes and clears the
 * flags, and hasPendingBindings reports them. bind accepts only a view tagged as this layout's
 * root; the inflate overloads go through DataBindingUtil or bind, using the default component when
 * none is given.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velsavia.kdproject.BR;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.articleDetail.bean.ArticleDetailBean;

/**
 * Holds the article detail screen's views and its article; the screen's layout binds no text of
 * the article itself (the header, ActivityArticleDetailContentBinding, does).
 */
public class ActivityArticleDetailBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings has none to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, located by its layout tag; the views found by id take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
          sViewsWithIds.put(R.id.lv_articleDetail_rcmd, 1);
          sViewsWithIds.put(R.id.ll_artilce_share, 2);
          sViewsWithIds.put(R.id.ll_artilce_store, 3);
          sViewsWithIds.put(R.id.iv_article_store, 4);
    }
    // views
    public final ImageView ivArticleStore;
    public final LinearLayout llArtilceShare;
    public final LinearLayout llArtilceStore;
    public final ListView lvArticleDetailRcmd;
    private final LinearLayout mboundView0;
    // variables
    private ArticleDetailBean mArticle;

    public ActivityArticleDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observable fields the binding tracks, which is why onFieldChange
        // ignores every change.
        super(bindingComponent, root, 0);
        // 5 is the slot count: the root plus the four ids in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivArticleStore = (ImageView) bindings[4];
        this.llArtilceShare = (LinearLayout) bindings[2];
        this.llArtilceStore = (LinearLayout) bindings[3];
        this.lvArticleDetailRcmd = (ListView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the tag-located root has its binding tag cleared; id-only views keep theirs.
        this.mboundView0.setTag(null);
        // setRootTag ties the root view to this binding so later lookups on it return this object.
        setRootTag(root);
        // Marks a full rebind so the first frame runs executeBindings.
        invalidateAll();
    }
    /**
     * Bit 0x1 means the article changed and bit 0x2 means a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Field initialisers run before the constructor body, so the all-ones start value
                // of mDirtyFlags is overwritten here with 0x2; replacing rather than OR-ing drops
                // the article bit, which the full-rebind bit already covers.
                mDirtyFlags = 0x2L;
        }
        // requestRebind schedules executeBindings for a later frame instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is waiting.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch(variableId) {
            // Variable id 1 is the article; other ids return false.
            case BR.article :
                // A non-null value of another type throws ClassCastException here.
                setArticle((ArticleDetailBean) variable);
                return true;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setArticle(ArticleDetailBean Article) {
        this.mArticle = Article;
        synchronized(this) {
            // The lock guards only the flags; mArticle is written outside it.
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.article on this binding are told first, then requestRebind schedules
        // executeBindings.
        notifyPropertyChanged(BR.article);
        super.requestRebind();
    }
    public ArticleDetailBean getArticle() {
        return mArticle;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under one lock means a flag set during binding is kept for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view of this layout shows an expression of the article.
    }


    public static ActivityArticleDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArticleDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityArticleDetailBinding)DataBindingUtil.inflate(inflater, R.layout.activity_article_detail, root, attachToRoot, bindingComponent);
    }
    public static ActivityArticleDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArticleDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then binds directly instead of through
        // DataBindingUtil.inflate.
        return bind(inflater.inflate(R.layout.activity_article_detail, null, false), bindingComponent);
    }
    public static ActivityArticleDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArticleDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of activity_article_detail carries this tag; any other view throws.
        if (!"layout/activity_article_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityArticleDetailBinding(bindingComponent, view);
    }
}

/*
 * Binds a KolBean to the KOL detail fragment layout, filling six TextViews from its nick, sign,
 * introduction and three formatted counts. setKol stores the bean and sets dirty bit 0x1, and
 * invalidateAll sets 0x2. After requestRebind, executeBindings reads and clears those bits under a
 * lock before writing text. The image and follow views are only exposed as fields, and the static
 * inflate and bind helpers create instances after checking the root tag.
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
import com.velsavia.kdproject.component.information.bean.KolBean;

public class FragmentKolDtlBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the image (slot 8) and follow text (slot 9) are found by ID. Slots 0–7 are located
     * through binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
          sViewsWithIds.put(R.id.iv_kol_img, 8);
          sViewsWithIds.put(R.id.tv_kol_follow, 9);
    }
    // views
    public final ImageView ivKolImg;
    private final android.widget.LinearLayout mboundView0;
    private final TextView mboundView4;
    private final TextView mboundView6;
    private final android.widget.FrameLayout mboundView7;
    public final TextView tvKolDec;
    public final TextView tvKolFansNum;
    public final TextView tvKolFollow;
    public final TextView tvKolName;
    public final TextView tvKolSign;
    // variables
    private KolBean mKol;

    public FragmentKolDtlBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 10 slots match indices 0–9, and the casts below depend on these slot numbers.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ivKolImg = (ImageView) bindings[8];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        // mboundView7 receives no text in executeBindings, but its binding tag is cleared like
        // those of the other tagged views.
        this.mboundView7.setTag(null);
        this.tvKolDec = (TextView) bindings[3];
        this.tvKolDec.setTag(null);
        this.tvKolFansNum = (TextView) bindings[5];
        this.tvKolFansNum.setTag(null);
        this.tvKolFollow = (TextView) bindings[9];
        this.tvKolName = (TextView) bindings[1];
        this.tvKolName.setTag(null);
        this.tvKolSign = (TextView) bindings[2];
        this.tvKolSign.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Bit 0x1 marks a new kol and 0x2 a full rebind. The constructor's invalidateAll replaces the
     * all-ones start value with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any remaining bit, 0x1 or 0x2, counts as pending until executeBindings zeroes the field.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.kol is recognized. Other IDs return false, and a value that is not a KolBean throws
     * ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch(variableId) {
            case BR.kol :
                setKol((KolBean) variable);
                return true;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets 0x1 under the lock and then requests a rebind, so the six texts are updated by a later
     * executeBindings.
     */
    public void setKol(KolBean Kol) {
        this.mKol = Kol;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.kol);
        super.requestRebind();
    }
    public KolBean getKol() {
        return mKol;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshotting and zeroing the flags under the lock lets a setKol made during this pass
        // schedule another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String kolNick = null;
        String kolWatchNumFmt = null;
        String kolFansNumFmt = null;
        KolBean kol = mKol;
        String kolSign = null;
        String kolNewNumFmt = null;
        String kolIntroduction = null;

        // Either bit passes the 0x3 mask (0x1 & 0x3 = 1, 0x2 & 0x3 = 2). The count strings come
        // from KolBean's format methods rather than raw fields. A null kol leaves all six strings
        // null, which empties the views.
        if ((dirtyFlags & 0x3L) != 0) {
            if (kol != null) {
                // read kol.nick
                kolNick = kol.getNick();
                // read kol.watchNumFmt()
                kolWatchNumFmt = kol.watchNumFmt();
                // read kol.fansNumFmt()
                kolFansNumFmt = kol.fansNumFmt();
                // read kol.sign
                kolSign = kol.getSign();
                // read kol.newNumFmt()
                kolNewNumFmt = kol.newNumFmt();
                // read kol.introduction
                kolIntroduction = kol.getIntroduction();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, kolWatchNumFmt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, kolNewNumFmt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvKolDec, kolIntroduction);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvKolFansNum, kolFansNumFmt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvKolName, kolNick);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvKolSign, kolSign);
        }
    }


    public static FragmentKolDtlBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentKolDtlBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentKolDtlBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_kol_dtl, root, attachToRoot, bindingComponent);
    }
    public static FragmentKolDtlBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentKolDtlBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then passes through bind so the tag check still applies.
        return bind(inflater.inflate(R.layout.fragment_kol_dtl, null, false), bindingComponent);
    }
    public static FragmentKolDtlBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentKolDtlBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException for any view whose tag is not this layout's marker, an untagged
        // view included.
        if (!"layout/fragment_kol_dtl_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentKolDtlBinding(bindingComponent, view);
    }
}

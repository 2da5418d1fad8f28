/*
 * Maps each binding layout to its generated binding class for DataBindingUtil. getLayoutId turns a
 * root view's tag back into a layout id, and getDataBinder uses that id to pick the class that
 * binds the view. convertBrIdToString names a BR variable id. Ids and tags it does not know give 0
 * or null rather than an error.
 */
package android.databinding;

import android.view.View;

import com.velsavia.kdproject.BR;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.databinding.ActivityArticleDetailBinding;
import com.velsavia.kdproject.databinding.ActivityArticleDetailContentBinding;
import com.velsavia.kdproject.databinding.FragmentKolDtlBinding;

/**
 * What the data binding compiler would generate for DataBindingUtil: the binding class of each
 * binding layout, found from the layout id or from its root view's tag "layout/<name>_0".
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Tests layoutId against each binding layout in turn; any other id, such as a plain layout,
     * returns null, which tells the caller the view has no binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_article_detail) {
            return ActivityArticleDetailBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_article_detail_content) {
            return ActivityArticleDetailContentBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_kol_dtl) {
            return FragmentKolDtlBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** For layouts with a merge root; the app has none. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Only the three listed tags match; for example "layout/other_0" falls through to 0, the
        // same answer as a null tag.
        switch (tag) {
            case "layout/activity_article_detail_0":
                return R.layout.activity_article_detail;
            case "layout/activity_article_detail_content_0":
                return R.layout.activity_article_detail_content;
            case "layout/fragment_kol_dtl_0":
                return R.layout.fragment_kol_dtl;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.article:
                return "article";
            case BR.kol:
                return "kol";
        }
        return null;
    }
}

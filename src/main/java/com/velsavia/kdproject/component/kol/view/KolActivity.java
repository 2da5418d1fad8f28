package com.velsavia.kdproject.component.kol.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.kol.moudle.KolMoudleImpl;
import com.velsavia.kdproject.component.kol.presenter.KolPresenterImpl;

import org.jetbrains.annotations.NotNull;

/**
 * A KOL's page: KolFragment shows the KOL's profile and articles (the article list of the "kol_id"
 * extra) and names the KOL in the title.
 */
public class KolActivity extends BaseActivity implements KolFragment.KolTitleInflater {
    public static final String KOL_ID = "kol_id";

    public static void startActivity(Context context, int kolId) {
        Intent intent = new Intent(context, KolActivity.class);
        intent.putExtra(KOL_ID, kolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kol);
        int kolId = getIntent().getIntExtra(KOL_ID, -1);
        KolFragment kolFragment = new KolFragment();
        // the presenter registers itself through setPresenter
        new KolPresenterImpl(kolFragment, new KolMoudleImpl("http://news.example/api/v1/new", "" + kolId));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_kol_container, kolFragment).commit();
    }

    @Override
    public void setKolName(@NotNull String name) {
        setCustomTitle(name);
    }
}

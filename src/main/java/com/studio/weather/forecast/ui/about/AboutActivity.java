package com.studio.weather.forecast.ui.about;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ads.AppActions;
import com.studio.weather.forecast.utils.ads.StoreUtils;
import com.studio.weather.forecast.ui.base.BaseActivity;

import java.util.Objects;

/**
 * About screen: version label plus feedback, share, rate and more-apps links, each handed to
 * AppActions (rate: StoreUtils) with this activity's context.
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView; the bound views are looked up in the inflated content.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Fails fast if setSupportActionBar left no action bar; the next line relies on it being
        // non-null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Empty title keeps the activity label off the toolbar.
        getSupportActionBar().setTitle("");
        // Version is a fixed literal here, giving e.g. "<lbl_version> 1.0.1".
        tvVersionName.setText(String.format("%s %s", getString(R.string.lbl_version), "1.0.1"));
    }


    @OnClick(R.id.tv_feedback)
    public void onFeedbackClicked() {
        AppActions.sendFeedback(getActivityContext());
    }

    @OnClick(R.id.tv_share)
    public void onShareClicked() {
        AppActions.shareApp(getActivityContext());
    }

    @OnClick(R.id.tv_rate)
    public void onRateClicked() {
        StoreUtils.openRateStore(getActivityContext());
    }


    @OnClick(R.id.tv_more_app)
    public void onMoreAppClicked() {
        AppActions.moreApps(getActivityContext());
    }


    /**
     * Up is handled as back. The default up handling still runs afterwards.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}

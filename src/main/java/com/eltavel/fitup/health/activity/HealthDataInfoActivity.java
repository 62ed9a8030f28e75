package com.eltavel.fitup.health.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.health.fragment.BloodFatContinuousMonitoringFragment;
import com.eltavel.fitup.health.fragment.BloodFatFragment;
import com.eltavel.fitup.health.fragment.BloodSugarCycleFragment;
import com.eltavel.fitup.health.fragment.BodyFatFragment;
import com.eltavel.fitup.health.fragment.UricAcidContinuousMonitoringFragment;
import com.eltavel.fitup.health.fragment.UricAcidFragment;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.widget.TopIndicator2;

import java.util.ArrayList;
import java.util.List;

/**
 * The health pages under TopIndicator2, one page a tab. Each page gets the "date" argument (the
 * extra "date", yyyy-MM-dd, else today). The share button captures the page shown; a page may
 * hide it (hideOpt) and show it again (showOpt), and it shows again on every page change.
 */
public class HealthDataInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The pages in TopIndicator2's order: step, sleep, heart rate, then one page for each tab
     * switched on in setPager (bp, hrv, spo2, ecg, temp, glu, uric acid, blood fat, blood sugar
     * cycle, uric-acid monitoring, blood-fat monitoring, body fat), then weight. Step, sleep,
     * heart rate and weight have no screen in the build: an empty page keeps their places.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private View tvShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_info);
        findViewById(R.id.ib_back).setOnClickListener(this);
        tvShare = findViewById(R.id.tv_share);
        tvShare.setOnClickListener(this);
        viewPager = findViewById(R.id.view_pager);
        TopIndicator2 topIndicator = findViewById(R.id.top_indicator);

        String date = getIntent().getStringExtra("date");
        if (TextUtils.isEmpty(date)) {
            date = DateUtil.getTodayDate();
        }
        fragments.add(new Fragment(R.layout.fragment_health_empty));
        fragments.add(new Fragment(R.layout.fragment_health_empty));
        fragments.add(new Fragment(R.layout.fragment_health_empty));
        fragments.add(withDate(new UricAcidFragment(), date));
        fragments.add(withDate(new BloodFatFragment(), date));
        fragments.add(withDate(new BloodSugarCycleFragment(), date));
        fragments.add(withDate(new UricAcidContinuousMonitoringFragment(), date));
        fragments.add(withDate(new BloodFatContinuousMonitoringFragment(), date));
        fragments.add(withDate(new BodyFatFragment(), date));
        fragments.add(new Fragment(R.layout.fragment_health_empty));
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // bp, hrv, spo2, ecg, temp, glu off; uric acid, blood fat, blood sugar cycle,
        // uric-acid monitoring, blood-fat monitoring and body fat on.
        topIndicator.setPager(viewPager, false, false, false, false, false, false,
                true, true, true, true, true, true);
        topIndicator.setListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showOpt();
            }
        });
        // Opens on the first page in the build, uric acid.
        viewPager.setCurrentItem(3);
    }

    private static Fragment withDate(Fragment fragment, String date) {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void showOpt() {
        tvShare.setVisibility(View.VISIBLE);
    }

    public void hideOpt() {
        tvShare.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_share:
                Fragment fragment = fragments.get(viewPager.getCurrentItem());
                if (fragment instanceof UricAcidFragment) {
                    ((UricAcidFragment) fragment).screenShoot();
                } else if (fragment instanceof BloodFatFragment) {
                    ((BloodFatFragment) fragment).screenShoot();
                } else if (fragment instanceof BloodSugarCycleFragment) {
                    ((BloodSugarCycleFragment) fragment).screenShoot();
                } else if (fragment instanceof UricAcidContinuousMonitoringFragment) {
                    ((UricAcidContinuousMonitoringFragment) fragment).screenShoot();
                } else if (fragment instanceof BloodFatContinuousMonitoringFragment) {
                    ((BloodFatContinuousMonitoringFragment) fragment).screenShoot();
                } else if (fragment instanceof BodyFatFragment) {
                    ((BodyFatFragment) fragment).screenShoot();
                }
                break;
        }
    }
}

/*
 * Shows a horizontally scrolling row of radio-button tabs above a ViewPager and keeps the row, its
 * sliding thumb and the tab colours in step with the pager. initView inflates the layout, sets
 * spacing so each tab can sit centred on screen, and seeds the ordered tab list with the three
 * fixed tabs. setPager then appends only the enabled optional tabs, so a tab's list index is its
 * page index; onClick rebuilds that index from the same support flags. Pager callbacks move the
 * thumb while scrolling and recolour or animate on selection. Every page event is also forwarded
 * to an optional outer listener.
 */
package com.eltavel.fitup.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.ScreenUtil;
import com.wind.me.xskinloader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ViewPager's page-change listener and as the click listener for every tab.
 */
public class TopIndicator2 extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private final String tag = TopIndicator2.class.getSimpleName();
    private HorizontalScrollView hsv_indicator;
    /**
     * The sixteen tab buttons from the inflated layout; optional ones are hidden with GONE by
     * setPager when their flag is false.
     */
    private RadioButton rb_step, rb_sleep, rb_rate, rb_bp, rb_spo2, rb_hrv, rb_ecg, rb_temp, rb_glu, rb_weight,
            rb_uric_acid,rb_blood_fat,rb_blood_sugar_cycle,rb_uric_acid_continuous_monitoring,rb_blood_fat_continuous_monitoring,rb_body_fat;
    /**
     * Marker view whose horizontal translation is set directly in select and onPageScrolled, not
     * laid out by position.
     */
    private View view_thumb;
    /**
     * Visible tabs in page order, so rbs.get(i) is the tab for pager page i: step, sleep and rate
     * at 0 to 2, then enabled optional tabs, then weight last.
     */
    private List<RadioButton> rbs;
    private ViewPager pager;
    /**
     * Tab width in pixels (120dp), the basic unit for every scroll and thumb offset.
     */
    private float itemWidth;
    /**
     * Gap between neighbouring tabs; one tab step is itemWidth + itemPadding.
     */
    private float itemPadding;
    /**
     * Extra fixed offset (30dp) added to the thumb's translation.
     */
    private float itemPadding2;
    /**
     * Margin that puts the first tab centred on screen: half of the screen width left over after
     * one tab.
     */
    private float leftPadding;

    /**
     * Page to select once the delayed setup runs; onPageSelected keeps it current afterwards.
     */
    private int curIndex;
    /**
     * True only while the pager reports state 1 (dragging); it suppresses the selection handling
     * in onPageSelected.
     */
    private boolean snapStatus;
    /**
     * Scroll offset where the strip was last placed; draw starts its animation from this value.
     */
    private float pre;
    /**
     * Optional outer listener that receives every pager event after this view handles it.
     */
    private ViewPager.OnPageChangeListener listener;

    /**
     * All three constructors run initView, so every view field and rbs exist before setPager or
     * any callback runs.
     */
    public TopIndicator2(Context context) {
        super(context);
        initView(context);
    }

    public TopIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public TopIndicator2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Kept so onClick can compute a tab's page index later; setPager stores them even when it is
     * given a null pager.
     */
    private boolean supportBp,supportHrv,supportSpo2,supportEcg,supportTemp,supportGLU,supportUricAcid,
            supportBloodFat,supportBloodSugarCycle,supportUricAcidContinuousMonitoring,
            supportBloodFatContinuousMonitoring,supportBodyFat;
    /**
     * Shows or hides each optional tab and appends the enabled ones to rbs. It then attaches this
     * view as the pager's listener. The append order here must match both the pager's page order
     * and the counting in onClick; otherwise a tap and a swipe would highlight different tabs.
     * With a null pager only the flags change: rbs stays at the three fixed tabs, and no listener
     * is attached.
     */
    public void setPager(ViewPager pager, boolean supportbp, boolean supportHrv, boolean supportSpo2, boolean supportEcg,
                         boolean supportTemp, boolean supportGLU, boolean supportUricAcid, boolean supportBloodFat,boolean supportBloodSugarCycle,
                         boolean supportUricAcidContinuousMonitoring,boolean supportBloodFatContinuousMonitoring, boolean supportBodyFat){
        this.supportBp = supportbp;
        this.supportHrv = supportHrv;
        this.supportSpo2 = supportSpo2;
        this.supportEcg = supportEcg;
        this.supportTemp = supportTemp;
        this.supportGLU = supportGLU;
        this.supportUricAcid = supportUricAcid;
        this.supportBloodFat = supportBloodFat;
        this.supportBloodSugarCycle = supportBloodSugarCycle;
        this.supportUricAcidContinuousMonitoring = supportUricAcidContinuousMonitoring;
        this.supportBloodFatContinuousMonitoring = supportBloodFatContinuousMonitoring;
        this.supportBodyFat = supportBodyFat;
        // Everything below is skipped for a null pager, so clicks keep being ignored because the
        // pager field stays null.
        if (pager != null) {
        if (supportbp) {
            rb_bp.setVisibility(VISIBLE);
            rbs.add(rb_bp);
        } else {
            rb_bp.setVisibility(GONE);
        }
        if (supportHrv) {
            rb_hrv.setVisibility(VISIBLE);
            rbs.add(rb_hrv);
        } else {
            rb_hrv.setVisibility(GONE);
        }
        if (supportSpo2) {
            rb_spo2.setVisibility(VISIBLE);
            rbs.add(rb_spo2);
        } else {
            rb_spo2.setVisibility(GONE);
        }
        if (supportEcg) {
            rb_ecg.setVisibility(VISIBLE);
            rbs.add(rb_ecg);
        } else {
            rb_ecg.setVisibility(GONE);
        }
        if (supportTemp) {
            rb_temp.setVisibility(VISIBLE);
            rbs.add(rb_temp);
        } else {
            rb_temp.setVisibility(GONE);
        }
        if (supportGLU) {
            rb_glu.setVisibility(VISIBLE);
            rbs.add(rb_glu);
        } else {
            rb_glu.setVisibility(GONE);
        }
        if (supportUricAcid) {
            rb_uric_acid.setVisibility(VISIBLE);
            rbs.add(rb_uric_acid);
        } else {
            rb_uric_acid.setVisibility(GONE);
        }
        if (supportBloodFat) {
            rb_blood_fat.setVisibility(VISIBLE);
            rbs.add(rb_blood_fat);
        } else {
            rb_blood_fat.setVisibility(GONE);
        }
        if (supportBloodSugarCycle) {
            rb_blood_sugar_cycle.setVisibility(VISIBLE);
            rbs.add(rb_blood_sugar_cycle);
        } else {
            rb_blood_sugar_cycle.setVisibility(GONE);
        }
        if (supportUricAcidContinuousMonitoring) {
            rb_uric_acid_continuous_monitoring.setVisibility(VISIBLE);
            rbs.add(rb_uric_acid_continuous_monitoring);
        } else {
            rb_uric_acid_continuous_monitoring.setVisibility(GONE);
        }
        if (supportBloodFatContinuousMonitoring) {
            rb_blood_fat_continuous_monitoring.setVisibility(VISIBLE);
            rbs.add(rb_blood_fat_continuous_monitoring);
        } else {
            rb_blood_fat_continuous_monitoring.setVisibility(GONE);
        }
        if (supportBodyFat) {
            rb_body_fat.setVisibility(VISIBLE);
            rbs.add(rb_body_fat);
        } else {
            rb_body_fat.setVisibility(GONE);
        }
        // Weight is always shown and always appended last, after every optional tab.
        rbs.add(rb_weight);
        this.pager = pager;
        curIndex = pager.getCurrentItem();
        // This replaces any single listener set on the pager, which is why outside code gets
        // events through setListener.
        pager.setOnPageChangeListener(this);
        // select the initial page once the layout has settled
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads curIndex when the delay ends, not when it was scheduled, so a page change
                // reported in between is what gets selected.
                select(curIndex);
            }
        }, 300);

    }
    }

    /**
     * The listener receives each onPageScrolled, onPageSelected and onPageScrollStateChanged call
     * after the indicator's own handling.
     */
    public void setListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up all views, computes the spacing in pixels and applies it as margins. It seeds rbs
     * with the three tabs that are always present and makes this view the click handler for every
     * tab.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_top_indicator, this);
        hsv_indicator = findViewById(R.id.hsv_indicator);
        RadioGroup rg_top = findViewById(R.id.rg_top);
        rb_step = findViewById(R.id.rb_step);
        rb_sleep = findViewById(R.id.rb_sleep);
        rb_rate = findViewById(R.id.rb_rate);
        rb_bp = findViewById(R.id.rb_bp);
        rb_spo2 = findViewById(R.id.rb_spo2);
        rb_hrv = findViewById(R.id.rb_hrv);
        rb_ecg = findViewById(R.id.rb_ecg);
        rb_temp = findViewById(R.id.rb_temp);
        rb_glu = findViewById(R.id.rb_glu);
        rb_weight = findViewById(R.id.rb_weight);
        rb_uric_acid = findViewById(R.id.rb_uric_acid);
        rb_blood_fat = findViewById(R.id.rb_blood_fat);
        rb_blood_sugar_cycle = findViewById(R.id.rb_blood_sugar_cycle);
        rb_uric_acid_continuous_monitoring = findViewById(R.id.rb_uric_acid_continuous_monitoring);
        rb_blood_fat_continuous_monitoring = findViewById(R.id.rb_blood_fat_continuous_monitoring);
        rb_body_fat = findViewById(R.id.rb_body_fat);
        view_thumb = findViewById(R.id.view_thumb);


        // Worked example, assuming a 1080 px screen where 120dp gives 360 px, 50dp gives 150 px
        // and 30dp gives 90 px. Then itemWidth = 360, leftPadding = (1080 - 360) / 2 = 360,
        // itemPadding = 360 - 150 = 210, itemPadding2 = 90, and one tab step = 570.
        itemWidth = ScreenUtil.dip2px(context, 120);
        leftPadding = (ScreenUtil.getScreenWidth(context) - itemWidth) / 2;
        // On a narrow screen, where leftPadding is below 50dp, this gap becomes negative and the
        // tabs overlap.
        itemPadding = leftPadding - ScreenUtil.dip2px(context, 50);
        itemPadding2 = ScreenUtil.dip2px(context, 30);
        ViewGroup.LayoutParams layoutParams = rg_top.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams1;
        // Falls back to building MarginLayoutParams from the existing params when the group's
        // params lack margins, so setMargins can always be called; each tab below repeats this
        // pattern.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            layoutParams1 = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            layoutParams1 = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        // Equal side margins let the first and the last tab each be scrolled to the screen centre.
        layoutParams1.setMargins((int) leftPadding, 0, (int) leftPadding, 0);
        rg_top.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams2 = rb_step.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams3;
        if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams3 = (ViewGroup.MarginLayoutParams) layoutParams2;
        } else {
            layoutParams3 = new ViewGroup.MarginLayoutParams(layoutParams2);
        }
        // The first tab takes no left gap because the group's leftPadding margin already places
        // it.
        layoutParams3.setMargins(0, 0, 0, 0);
        rb_step.setLayoutParams(layoutParams3);


        ViewGroup.LayoutParams layoutParams4 = rb_sleep.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams5;
        if (layoutParams4 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams5 = (ViewGroup.MarginLayoutParams) layoutParams4;
        } else {
            layoutParams5 = new ViewGroup.MarginLayoutParams(layoutParams4);
        }
        // Each later tab is pushed right by itemPadding, which makes tab i start at i × (itemWidth
        // + itemPadding), the same step used for scrolling.
        layoutParams5.setMargins((int) itemPadding, 0, 0, 0);
        rb_sleep.setLayoutParams(layoutParams5);


        ViewGroup.LayoutParams layoutParams6 = rb_rate.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams7;
        if (layoutParams6 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams7 = (ViewGroup.MarginLayoutParams) layoutParams6;
        } else {
            layoutParams7 = new ViewGroup.MarginLayoutParams(layoutParams6);
        }
        layoutParams7.setMargins((int) itemPadding, 0, 0, 0);
        rb_rate.setLayoutParams(layoutParams7);

        ViewGroup.LayoutParams layoutParams8 = rb_bp.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams9;
        if (layoutParams8 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams9 = (ViewGroup.MarginLayoutParams) layoutParams8;
        } else {
            layoutParams9 = new ViewGroup.MarginLayoutParams(layoutParams8);
        }
        layoutParams9.setMargins((int) itemPadding, 0, 0, 0);
        rb_bp.setLayoutParams(layoutParams9);
        ViewGroup.LayoutParams  layoutParams10= rb_hrv.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams11;
        if (layoutParams10 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams11 = (ViewGroup.MarginLayoutParams) layoutParams10;
        } else {
            layoutParams11 = new ViewGroup.MarginLayoutParams(layoutParams10);
        }
        layoutParams11.setMargins((int) itemPadding, 0, 0, 0);
        rb_hrv.setLayoutParams(layoutParams11);

        ViewGroup.LayoutParams layoutParams12 = rb_spo2.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams13;
        if (layoutParams12 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams13 = (ViewGroup.MarginLayoutParams) layoutParams12;
        } else {
            layoutParams13 = new ViewGroup.MarginLayoutParams(layoutParams12);
        }
        layoutParams13.setMargins((int) itemPadding, 0, 0, 0);
        rb_spo2.setLayoutParams(layoutParams13);


        ViewGroup.LayoutParams layoutParams14 = rb_ecg.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams15;
        if (layoutParams14 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams15 = (ViewGroup.MarginLayoutParams) layoutParams14;
        } else {
            layoutParams15 = new ViewGroup.MarginLayoutParams(layoutParams14);
        }
        layoutParams15.setMargins((int) itemPadding, 0, 0, 0);
        rb_ecg.setLayoutParams(layoutParams15);

        ViewGroup.LayoutParams layoutParams16 = rb_temp.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams17;
        if (layoutParams16 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams17 = (ViewGroup.MarginLayoutParams) layoutParams16;
        } else {
            layoutParams17 = new ViewGroup.MarginLayoutParams(layoutParams16);
        }
        layoutParams17.setMargins((int) itemPadding, 0, 0, 0);
        rb_temp.setLayoutParams(layoutParams17);


        ViewGroup.LayoutParams layoutParams18 = rb_glu.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams19;
        if (layoutParams18 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams19 = (ViewGroup.MarginLayoutParams) layoutParams18;
        } else {
            layoutParams19 = new ViewGroup.MarginLayoutParams(layoutParams18);
        }
        layoutParams19.setMargins((int) itemPadding, 0, 0, 0);
        rb_glu.setLayoutParams(layoutParams19);

        ViewGroup.LayoutParams layoutParams180 = rb_uric_acid.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams190;
        if (layoutParams180 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams190 = (ViewGroup.MarginLayoutParams) layoutParams180;
        } else {
            layoutParams190 = new ViewGroup.MarginLayoutParams(layoutParams180);
        }
        layoutParams190.setMargins((int) itemPadding, 0, 0, 0);
        rb_uric_acid.setLayoutParams(layoutParams190);

        ViewGroup.LayoutParams layoutParams170 = rb_blood_fat.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams180z;
        if (layoutParams170 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams180z = (ViewGroup.MarginLayoutParams) layoutParams170;
        } else {
            layoutParams180z = new ViewGroup.MarginLayoutParams(layoutParams170);
        }
        layoutParams180z.setMargins((int) itemPadding, 0, 0, 0);
        rb_blood_fat.setLayoutParams(layoutParams180z);

        ViewGroup.LayoutParams layoutParams160 = rb_blood_sugar_cycle.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams170z;
        if (layoutParams160 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams170z = (ViewGroup.MarginLayoutParams) layoutParams160;
        } else {
            layoutParams170z = new ViewGroup.MarginLayoutParams(layoutParams160);
        }
        layoutParams170z.setMargins((int) itemPadding, 0, 0, 0);
        rb_blood_sugar_cycle.setLayoutParams(layoutParams170z);

        ViewGroup.LayoutParams layoutParams150 = rb_uric_acid_continuous_monitoring.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams160z;
        if (layoutParams150 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams160z = (ViewGroup.MarginLayoutParams) layoutParams150;
        } else {
            layoutParams160z = new ViewGroup.MarginLayoutParams(layoutParams150);
        }
        layoutParams160z.setMargins((int) itemPadding, 0, 0, 0);
        rb_uric_acid_continuous_monitoring.setLayoutParams(layoutParams160z);

        ViewGroup.LayoutParams layoutParams140 = rb_blood_fat_continuous_monitoring.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams150z;
        if (layoutParams140 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams150z = (ViewGroup.MarginLayoutParams) layoutParams140;
        } else {
            layoutParams150z = new ViewGroup.MarginLayoutParams(layoutParams140);
        }
        layoutParams150z.setMargins((int) itemPadding, 0, 0, 0);
        rb_blood_fat_continuous_monitoring.setLayoutParams(layoutParams150z);

        ViewGroup.LayoutParams layoutParams130 = rb_body_fat.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams140z;
        if (layoutParams130 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams140z = (ViewGroup.MarginLayoutParams) layoutParams130;
        } else {
            layoutParams140z = new ViewGroup.MarginLayoutParams(layoutParams130);
        }
        layoutParams140z.setMargins((int) itemPadding, 0, 0, 0);
        rb_body_fat.setLayoutParams(layoutParams140z);


        ViewGroup.LayoutParams layoutParams120 = rb_weight.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams130z;
        if (layoutParams120 instanceof ViewGroup.MarginLayoutParams) {
            layoutParams130z = (ViewGroup.MarginLayoutParams) layoutParams120;
        } else {
            layoutParams130z = new ViewGroup.MarginLayoutParams(layoutParams120);
        }
        layoutParams130z.setMargins((int) itemPadding, 0, 0, 0);
        rb_weight.setLayoutParams(layoutParams130z);


        // Only the three fixed tabs go in here; setPager appends the rest. Until it runs, select
        // accepts only indices 0 to 2.
        rbs = new ArrayList<>();
        rbs.add(rb_step);
        rbs.add(rb_sleep);
        rbs.add(rb_rate);

        rb_step.setOnClickListener(this);
        rb_sleep.setOnClickListener(this);
        rb_rate.setOnClickListener(this);
        rb_bp.setOnClickListener(this);
        rb_hrv.setOnClickListener(this);
        rb_spo2.setOnClickListener(this);
        rb_ecg.setOnClickListener(this);
        rb_temp.setOnClickListener(this);
        rb_glu.setOnClickListener(this);
        rb_weight.setOnClickListener(this);
        rb_uric_acid.setOnClickListener(this);
        rb_blood_fat.setOnClickListener(this);
        rb_blood_sugar_cycle.setOnClickListener(this);
        rb_uric_acid_continuous_monitoring.setOnClickListener(this);
        rb_blood_fat_continuous_monitoring.setOnClickListener(this);
        rb_body_fat.setOnClickListener(this);
    }

    /**
     * Property setter for the "move" name that draw animates; ObjectAnimator finds it by that name
     * through reflection, so renaming it would stop the animation.
     */
    public void setMove(float f) {
        hsv_indicator.scrollTo((int) f, 0);
    }

    /**
     * Animates the strip's horizontal scroll from pre to p over 500 ms at constant speed, through
     * setMove on each frame. Callers set pre to p themselves afterwards.
     */
    private void draw(float p) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "move", pre, p);
        translationAnimator.setDuration(500);
        translationAnimator.setInterpolator(new LinearInterpolator());
        set.playTogether(translationAnimator);
        set.start();
    }

    @Override
    public void onClick(View v) {
        // Maps each tab to its pager page and selects it; taps are ignored until setPager has
        // stored a pager.
        switch (v.getId()) {
            // Step, sleep and rate always hold pages 0, 1 and 2.
            case R.id.rb_step:
                if (pager != null) {
                    pager.setCurrentItem(0);
                    select(0);
                }
                break;
            case R.id.rb_sleep:
                if (pager != null) {
                    pager.setCurrentItem(1);
                    select(1);
                }
                break;
            case R.id.rb_rate:
                if (pager != null) {
                    pager.setCurrentItem(2);
                    select(2);
                }
                break;
            // Blood pressure, when shown, is the first optional tab, so its page is always 3.
            case R.id.rb_bp:
                if (pager != null) {
                    pager.setCurrentItem(3);
                    select(3);
                }
                break;
            case R.id.rb_hrv:
                if (pager != null) {
                    // Each optional tab starts at 3 and adds one for every enabled optional tab
                    // ahead of it in setPager's order. For example, with bp false and hrv true,
                    // hrv gets page 3.
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_spo2:
                if (pager != null) {
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    if (supportHrv){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_ecg:
                if (pager != null) {
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    if (supportHrv){
                        postion++;
                    }
                    if (supportSpo2){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_temp:
                if (pager != null) {
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    if (supportHrv){
                        postion++;
                    }
                    if (supportSpo2){
                        postion++;
                    }
                    if (supportEcg){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_glu:
                if (pager != null) {
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    if (supportHrv){
                        postion++;
                    }
                    if (supportSpo2){
                        postion++;
                    }
                    if (supportEcg){
                        postion++;
                    }
                    if (supportTemp){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_uric_acid:
                if (pager != null) {
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    if (supportHrv){
                        postion++;
                    }
                    if (supportSpo2){
                        postion++;
                    }
                    if (supportEcg){
                        postion++;
                    }
                    if (supportTemp){
                        postion++;
                    }
                    if (supportGLU){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_blood_fat:
                if (pager != null) {
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    if (supportHrv){
                        postion++;
                    }
                    if (supportSpo2){
                        postion++;
                    }
                    if (supportEcg){
                        postion++;
                    }
                    if (supportTemp){
                        postion++;
                    }
                    if (supportGLU){
                        postion++;
                    }
                    if (supportUricAcid){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_blood_sugar_cycle:
                if (pager != null) {
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    if (supportHrv){
                        postion++;
                    }
                    if (supportSpo2){
                        postion++;
                    }
                    if (supportEcg){
                        postion++;
                    }
                    if (supportTemp){
                        postion++;
                    }
                    if (supportGLU){
                        postion++;
                    }
                    if (supportUricAcid){
                        postion++;
                    }
                    if (supportBloodFat){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_uric_acid_continuous_monitoring:
                if (pager != null) {
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    if (supportHrv){
                        postion++;
                    }
                    if (supportSpo2){
                        postion++;
                    }
                    if (supportEcg){
                        postion++;
                    }
                    if (supportTemp){
                        postion++;
                    }
                    if (supportGLU){
                        postion++;
                    }
                    if (supportUricAcid){
                        postion++;
                    }
                    if (supportBloodFat){
                        postion++;
                    }
                    if (supportBloodSugarCycle){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_blood_fat_continuous_monitoring:
                if (pager != null) {
                    int postion=3;
                    if (supportBp){
                        postion++;
                    }
                    if (supportHrv){
                        postion++;
                    }
                    if (supportSpo2){
                        postion++;
                    }
                    if (supportEcg){
                        postion++;
                    }
                    if (supportTemp){
                        postion++;
                    }
                    if (supportGLU){
                        postion++;
                    }
                    if (supportUricAcid){
                        postion++;
                    }
                    if (supportBloodFat){
                        postion++;
                    }
                    if (supportBloodSugarCycle){
                        postion++;
                    }
                    if (supportUricAcidContinuousMonitoring){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
            case R.id.rb_body_fat:
                if (pager != null) {
                    // Body fat is the last optional tab, so it counts all eleven flags before it.
                    int position =3;
                    if (supportBp) position++;

                    if (supportHrv) position++;

                    if (supportSpo2) position++;

                    if (supportEcg) position++;

                    if (supportTemp) position++;

                    if (supportGLU) position++;

                    if (supportUricAcid) position++;

                    if (supportBloodFat) position++;

                    if (supportBloodSugarCycle) position++;

                    if (supportUricAcidContinuousMonitoring) position++;

                    if (supportBloodFatContinuousMonitoring) position++;

                    pager.setCurrentItem(position);
                    select(position);
                }
                break;
            case R.id.rb_weight:
                if (pager != null) {
                    // Weight comes after every optional tab, so all twelve flags are counted; with
                    // all of them false, weight is page 3.
                    int  postion=3;
                    if (supportBp) {
                        postion++;
                    }
                    if (supportHrv) {
                        postion++;
                    }
                    if (supportSpo2) {
                        postion++;
                    }
                    if (supportEcg) {
                        postion++;
                    }
                    if (supportTemp) {
                        postion++;
                    }
                    if (supportGLU) {
                        postion++;
                    }
                    if (supportUricAcid) {
                        postion++;
                    }
                    if (supportBloodFat) {
                        postion++;
                    }
                    if (supportBloodSugarCycle){
                        postion++;
                    }
                    if (supportUricAcidContinuousMonitoring){
                        postion++;
                    }
                    if (supportBloodFatContinuousMonitoring){
                        postion++;
                    }
                    if (supportBodyFat){
                        postion++;
                    }
                    pager.setCurrentItem(postion);
                    select(postion);
                }
                break;
        }
    }

    /**
     * Jumps straight to a page with no animation: it recolours the tabs, scrolls the strip so that
     * tab sits centred and places the thumb under it. It then records the new scroll in pre so the
     * next draw starts from here. Example with the numbers above: page 2 scrolls to 1140 and sets
     * the thumb at 2 × 570 + 360 + 90 = 1590.
     */
    private void select(int postion) {
        setPager2(postion);
        hsv_indicator.scrollTo((int) ((itemWidth + itemPadding) * postion), 0);
        view_thumb.setTranslationX(postion * (itemPadding + itemWidth) + leftPadding + itemPadding2);
        pre = (itemWidth + itemPadding) * postion;
    }

    /**
     * Resets all sixteen tabs to the normal colour through the skin manager, then checks and
     * highlights the tab at index. An index at or past rbs.size() throws from rbs.get.
     */
    private void setPager2(int index) {
        SkinManager.get().setTextViewColor(rb_step, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_sleep, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_rate, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_bp, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_hrv, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_spo2, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_ecg, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_temp, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_glu, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_weight, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_uric_acid, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_blood_fat, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_blood_sugar_cycle, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_uric_acid_continuous_monitoring, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_blood_fat_continuous_monitoring, R.color.nor_cl_home_ind_normal);
        SkinManager.get().setTextViewColor(rb_body_fat, R.color.nor_cl_home_ind_normal);
        RadioButton radioButton = rbs.get(index);
        radioButton.setChecked(true);
        SkinManager.get().setTextViewColor(radioButton, R.color.nor_cl_home_ind_select);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the thumb in proportion to the swipe. position + positionOffset slides it between
        // two tab slots; with the numbers above, position 1 at offset 0.5 gives 1.5 × 570 + 450 =
        // 1305.
        view_thumb.setTranslationX((position + positionOffset) * (itemPadding + itemWidth) + leftPadding + itemPadding2);
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the user is dragging, the tab highlight, the strip animation and curIndex are left
        // unchanged.
        if (!snapStatus) {
            setPager2(position);

            // Animates from the previous offset in pre, which the next line then advances; if
            // those two steps were swapped, the animation would start and end at the same offset.
            draw((itemWidth + itemPadding) * position);
            pre = (itemWidth + itemPadding) * position;
            curIndex = position;
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Per the ViewPager constants, 1 is dragging and 2 is settling; every state other than 1,
        // idle included, clears the flag.
        if (state == 1) {
            snapStatus = true;
        } else if (state == 2) {
            snapStatus = false;
        } else {
            snapStatus = false;
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

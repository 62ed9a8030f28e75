/*
 * Shows the user's recorded sports as per-day statistics, with one tab per sport type, a
 * scrollable chart of daily totals, and the list of records for the chart's selected day. Choosing
 * a tab stores its integer tag in type; querySport then loads that sport's daily totals from
 * SportDataDao into others, sets the chart colours and unit, and feeds the chart. The chart's
 * selection callback looks up the chosen day in others and fills otherInfos for the list adapter.
 * Plank uses its own chart, list and summary, loaded by queryPlank. Deleting a row removes it from
 * the local database, reloads the chart, and then asks the server to delete it as well. onCreate
 * must call initView, then initData, then addListener, because each step uses objects made by the
 * one before it.
 */
package com.eltavel.fitup.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.sport.adapter.SportItemAdapter2;
import com.eltavel.fitup.sport.adapter.SportItemClickListener;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.DeleteSportBean;
import com.eltavel.fitup.sport.model.PlankStatisticsBean;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.sport.model.SportStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.PlankStatisticsTagView;
import com.eltavel.fitup.widget.PlankStatisticsView;
import com.eltavel.fitup.widget.SportStatisticsTagView;
import com.eltavel.fitup.widget.SportStatisticsView;
import com.eltavel.fitup.widget.SwipeItemLayout;
import com.wind.me.xskinloader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动项统计
 */

public class SportTypeStatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by querySport and by the deletion callbacks.
     */
    private String tag = "SportTypeStatisticsActivity";
    private Handler handler;
    private ImageButton ib_back;
    /**
     * Each tab carries an Integer tag holding the sport type code that querySport switches on. The
     * tab's position in the bar does not match its tag.
     */
    private TabLayout tab_sport_model;
    /**
     * Switches the plank chart between total mode (rb_plank_total) and highest mode
     * (rb_plank_highest).
     */
    private RadioGroup rg_plank;
    private RadioButton rb_plank_total;
    private RadioButton rb_plank_highest;
    private RecyclerView rcy_other;
    private RecyclerView rcy_plank;

    /**
     * otherAdapter is built over the otherInfos instance. That list is cleared and refilled in
     * place, so the adapter keeps seeing the current rows.
     */
    private SportItemAdapter2 otherAdapter;
    private List<SportInfoBean> otherInfos;
    /**
     * Plank counterpart of otherAdapter/otherInfos, refilled in place in the same way.
     */
    private SportItemAdapter2 plankAdapter;
    private List<SportInfoBean> plankInfos;

    //当前体育项目图表
    private RelativeLayout rl_other_chart;
    //当前体育项目无数据
    private RelativeLayout rl_empty_other_data;
    //当前体育项目有数据
    private RelativeLayout rl_other_data;
    //当前体育项目时间
    private TextView tv_other_year;
    /**
     * Read once in initData. It picks the distance unit label in querySport and is passed to
     * rstv_other.setMax while the chart scrolls.
     */
    private boolean isMertricSystem;

    private TextView tv_other_unit;
    private SportStatisticsTagView rstv_other;
    private SportStatisticsView rsv_other;

    /**
     * Daily totals for the current non-plank type, replaced by each querySport call. The chart
     * selection listener turns a selected position into a date through this list.
     */
    private List<SportStatisticsBean> others;

    //平板图表
    private RelativeLayout rl_plank_chart;
    //无数据
    private RelativeLayout rl_empty_plank_data;
    //有数据
    private RelativeLayout rl_plank_data;
    //平板年份
    private TextView tv_plank_year;
    private PlankStatisticsTagView pstv_plank;
    private PlankStatisticsView psv_plank;
    /**
     * Daily plank totals from queryPlank. They are handed to psv_plank again whenever the
     * total/highest radio choice changes.
     */
    private List<PlankStatisticsBean> planks;

    private RelativeLayout rl_other_data_list;
    private RelativeLayout rl_plank_data_list;
    private RelativeLayout rl_other_data_list_head;
    private RelativeLayout rl_plank_data_list_head;

    //其他项目
    private View view_other;

    /**
     * Set to true only by btn_modify when the matching list has rows. Reset to false by
     * btn_complite, by a chart day selection, and by each reload.
     */
    private boolean otherModify = false;
    private boolean plankModify = false;

    //历史最长
    private TextView tv_highest_recoder;
    //总时长
    private TextView tv_total_duration;
    //查看全部
    private RelativeLayout rl_show_all_data;
    //数据库操作
    private SportDataDao  sportDataDao;
    /**
     * Tag of the selected tab; 3 means plank. It starts at 0, so the first query loads run data.
     * It also decides which list the modify and complete buttons act on.
     */
    private int type = 0;

    /**
     * Builds the screen. The three init steps cannot be reordered: initData configures the views
     * bound by initView, and addListener attaches listeners to the adapters created in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_type_statistics);
        // Tints the status bar through the skin manager so it follows the active skin.
        SkinManager.get().setWindowStatusBarColor(getWindow(),R.color.nor_cl_normal_status_bar);
        initView();
        initData();
        addListener();
    }

    /**
     * Binds every view field. The later methods assume these are non-null and do not check them.
     */
    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        rl_other_chart = (RelativeLayout) findViewById(R.id.rl_other_chart);
        rl_empty_other_data = (RelativeLayout) findViewById(R.id.rl_empty_other_data);
        rl_other_data = (RelativeLayout) findViewById(R.id.rl_other_data);
        tv_other_year = (TextView) findViewById(R.id.tv_other_year);
        view_other = (View) findViewById(R.id.view_other);
        tv_other_unit = (TextView) findViewById(R.id.tv_other_unit);
        rstv_other = (SportStatisticsTagView) findViewById(R.id.rstv_other);
        rsv_other = (SportStatisticsView) findViewById(R.id.rsv_other);
        rl_plank_chart = (RelativeLayout) findViewById(R.id.rl_plank_chart);
        rl_empty_plank_data = (RelativeLayout) findViewById(R.id.rl_empty_plank_data);
        rl_plank_data = (RelativeLayout) findViewById(R.id.rl_plank_data);
        tv_plank_year = (TextView) findViewById(R.id.tv_plank_year);
        rg_plank = (RadioGroup) findViewById(R.id.rg_plank);
        rb_plank_total = (RadioButton) findViewById(R.id.rb_plank_total);
        rb_plank_highest = (RadioButton) findViewById(R.id.rb_plank_highest);
        pstv_plank = (PlankStatisticsTagView) findViewById(R.id.pstv_plank);
        psv_plank = (PlankStatisticsView) findViewById(R.id.psv_plank);
        tab_sport_model = (TabLayout)findViewById(R.id.tab_sport_model);
        rl_other_data_list = (RelativeLayout) findViewById(R.id.rl_other_data_list);
        rl_other_data_list_head = (RelativeLayout) findViewById(R.id.rl_other_data_list_head);
        rcy_other = (RecyclerView) findViewById(R.id.rcy_other);

        rl_plank_data_list = (RelativeLayout) findViewById(R.id.rl_plank_data_list);
        rl_plank_data_list_head = (RelativeLayout) findViewById(R.id.rl_plank_data_list_head);

        tv_highest_recoder = (TextView)findViewById(R.id.tv_highest_recoder);
        tv_total_duration = (TextView)findViewById(R.id.tv_total_duration);
        rcy_plank = (RecyclerView) findViewById(R.id.rcy_plank);
        rl_show_all_data = (RelativeLayout) findViewById(R.id.rl_show_all_data);
    }

    /**
     * Styles the tabs for the stored theme, builds the tab set from what the local database holds,
     * wires both lists and both charts, and runs the first run and plank queries.
     */
    private void initData() {
        handler = new Handler();
        setFont();
        // Unit preference is read only here. A change made elsewhere takes effect the next time
        // this activity is created.
        isMertricSystem = SpUtil.getMertricSystem(getApplicationContext());
        // Decides which basic sport tabs depend on stored data. A sub-user sees run, ride, indoor
        // ride, plank, free train and walking only when the DAO returns at least one day for them.
        boolean isSubUser = UserManager.getInstance(SportTypeStatisticsActivity.this).isSubUser();
        int theme = SpUtil.getSelectTheme(getApplicationContext());
        //从本地获取
        if(theme == 0){
            tab_sport_model.setTabTextColors( getResources().getColor(R.color.nor_cl_sport_type_statics_normal),getResources().getColor(R.color.nor_cl_sport_type_statics_select0));
            tab_sport_model.setSelectedTabIndicatorColor(getResources().getColor(R.color.nor_cl_sport_type_statics_ind0));
        }else if(theme == 1){
            tab_sport_model.setTabTextColors( getResources().getColor(R.color.nor_cl_sport_type_statics_normal),getResources().getColor(R.color.nor_cl_sport_type_statics_select));
            tab_sport_model.setSelectedTabIndicatorColor(getResources().getColor(R.color.nor_cl_sport_type_statics_ind));
        }else if(theme == 2){
            tab_sport_model.setTabTextColors( getResources().getColor(R.color.nor_cl_sport_type_statics_normal2),getResources().getColor(R.color.nor_cl_sport_type_statics_select2));
            tab_sport_model.setSelectedTabIndicatorColor(getResources().getColor(R.color.nor_cl_sport_type_statics_ind2));
        }
        // The DAO is created lazily. Every method and callback that uses it repeats this null
        // check, so each one works regardless of which runs first.
        if(sportDataDao == null){
            sportDataDao = new SportDataDao(SportTypeStatisticsActivity.this);
        }
        if(isSubUser){
            //副用户
            //户外跑数据查询
            List<String> runDays = sportDataDao.queryRunDay();
            // A tab is added only for a non-null, non-empty day list. The tag set here is the type
            // code that querySport and querySportByDate receive when this tab is selected.
            if(runDays != null && runDays.size() > 0){
                TabLayout.Tab tab =  tab_sport_model.newTab();
                tab.setTag(0);
                tab.setText(getString(R.string.app_run));
                tab_sport_model.addTab(tab);
            }

            //户外骑车项目
            List<String> rideDays = sportDataDao.queryRide();
            if(rideDays != null && rideDays.size() > 0){
                TabLayout.Tab tab =  tab_sport_model.newTab();
                tab.setTag(1);
                tab.setText(getString(R.string.app_ride));
                tab_sport_model.addTab(tab);
            }

            //室内骑车项目
            List<String> indoorRideDays = sportDataDao.queryIndoorRide();
            if(indoorRideDays != null && indoorRideDays.size() > 0){
                TabLayout.Tab tab =  tab_sport_model.newTab();
                tab.setTag(2);
                tab.setText(getString(R.string.app_sport_ride_indoor));
                tab_sport_model.addTab(tab);
            }

            //平板
            List<String> plankDays = sportDataDao.queryPlank();
            if(plankDays != null && plankDays.size() > 0){
                TabLayout.Tab tab =  tab_sport_model.newTab();
                tab.setTag(3);
                tab.setText(getString(R.string.app_plank));
                tab_sport_model.addTab(tab);
            }

            //自由训练
            List<String> freeTrainDays = sportDataDao.queryFreeTrain();
            if(freeTrainDays != null && freeTrainDays.size() > 0){
                TabLayout.Tab tab =  tab_sport_model.newTab();
                tab.setTag(4);
                tab.setText(getString(R.string.app_free_train));
                tab_sport_model.addTab(tab);
            }

            //步行
            List<String> walkDays = sportDataDao.queryWalk();
            if(walkDays != null && walkDays.size() > 0){
                TabLayout.Tab tab =  tab_sport_model.newTab();
                tab.setTag(5);
                tab.setText(getString(R.string.app_sport_walking));
                tab_sport_model.addTab(tab);
            }

        }else {
            // For a main user, run, ride, plank, free train and walking tabs are always added,
            // even with no records. Indoor ride still needs stored days.
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(0);
            tab.setText(getString(R.string.app_run));
            tab_sport_model.addTab(tab);

            TabLayout.Tab tab2 =  tab_sport_model.newTab();
            tab2.setTag(1);
            tab2.setText(getString(R.string.app_ride));
            tab_sport_model.addTab(tab2);

            List<String> indoorRideDays = sportDataDao.queryIndoorRide();
            if(indoorRideDays != null && indoorRideDays.size() > 0){
                TabLayout.Tab tab3 =  tab_sport_model.newTab();
                tab3.setTag(2);
                tab3.setText(getString(R.string.app_sport_ride_indoor));
                tab_sport_model.addTab(tab3);
            }

            TabLayout.Tab tab4 =  tab_sport_model.newTab();
            tab4.setTag(3);
            tab4.setText(getString(R.string.app_plank));
            tab_sport_model.addTab(tab4);

            TabLayout.Tab tab5 =  tab_sport_model.newTab();
            tab5.setTag(4);
            tab5.setText(getString(R.string.app_free_train));
            tab_sport_model.addTab(tab5);

            TabLayout.Tab tab6 =  tab_sport_model.newTab();
            tab6.setTag(5);
            tab6.setText(getString(R.string.app_sport_walking));
            tab_sport_model.addTab(tab6);

        }

        //呼吸
        List<String> breathDays = sportDataDao.queryBreath();
        // From here on, tabs are added for both kinds of user, and only when data exists. Tags
        // follow the sport type codes, not the order the tabs are added: breath is 13 and is added
        // before rope (12), yoga (14) and climb (11).
        if(breathDays != null && breathDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(13);
            tab.setText(getString(R.string.app_sport_breath_training));
            tab_sport_model.addTab(tab);
        }

        //跳绳
        List<String> ropeDays = sportDataDao.queryRope();
        if(ropeDays != null && ropeDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(12);
            tab.setText(getString(R.string.app_sport_rope));
            tab_sport_model.addTab(tab);
        }

        //瑜伽
        List<String> yogaDays = sportDataDao.queryYoga();
        if(yogaDays != null && yogaDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(14);
            tab.setText(getString(R.string.app_sport_yoga));
            tab_sport_model.addTab(tab);
        }

        //登山
        List<String> climbDays = sportDataDao.queryClimb();
        if(climbDays != null && climbDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(11);
            tab.setText(getString(R.string.app_sport_climb));
            tab_sport_model.addTab(tab);
        }

        //徒步
        List<String> hikingDays = sportDataDao.queryHiking();
        if(hikingDays != null && hikingDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(6);
            tab.setText(getString(R.string.app_sport_hiking));
            tab_sport_model.addTab(tab);
        }

        //划船
        List<String> boatingDays = sportDataDao.queryBoating();
        if(boatingDays != null && boatingDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(8);
            tab.setText(getString(R.string.app_sport_boating));
            tab_sport_model.addTab(tab);
        }

        //踏步
        List<String> stepperDays = sportDataDao.queryStepper();
        if(stepperDays != null && stepperDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(7);
            tab.setText(getString(R.string.app_sport_stepper));
            tab_sport_model.addTab(tab);
        }

        //椭圆机
        List<String> machineDays = sportDataDao.queryEllipticalMachine();
        if(machineDays != null && machineDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(9);
            tab.setText(getString(R.string.app_sport_elliptical_machine));
            tab_sport_model.addTab(tab);
        }

        //篮球
        List<String> basketBallDays = sportDataDao.queryBasketBall();
        if(basketBallDays != null && basketBallDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(16);
            tab.setText(getString(R.string.app_sport_basketball));
            tab_sport_model.addTab(tab);
        }

        //网球
        List<String> tennisDays = sportDataDao.queryTennis();
        if(tennisDays != null && tennisDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(17);
            tab.setText(getString(R.string.app_sport_tennis));
            tab_sport_model.addTab(tab);
        }

        //羽毛球
        List<String> badmintonDays = sportDataDao.queryBadminton();
        if(badmintonDays != null && badmintonDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(18);
            tab.setText(getString(R.string.app_sport_badminton));
            tab_sport_model.addTab(tab);
        }

        //足球
        List<String> footballDays = sportDataDao.queryFootball();
        if(footballDays != null && footballDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(10);
            tab.setText(getString(R.string.app_sport_football));
            tab_sport_model.addTab(tab);
        }

        //棒球
        List<String> baseBallDays = sportDataDao.queryBaseBall();
        if(baseBallDays != null && baseBallDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(19);
            tab.setText(getString(R.string.app_sport_baseball));
            tab_sport_model.addTab(tab);
        }

        //橄榄球
        List<String> rugbyDays = sportDataDao.queryRugby();
        if(rugbyDays != null && rugbyDays.size() > 0){
            TabLayout.Tab tab =  tab_sport_model.newTab();
            tab.setTag(20);
            tab.setText(getString(R.string.app_sport_rugby));
            tab_sport_model.addTab(tab);
        }

        // The SwipeItemLayout touch listener is attached so list rows respond to swipe gestures,
        // which expose the delete action handled by the adapter listener. The plank list below
        // gets the same setup.
        otherInfos = new ArrayList<>();
        rcy_other.setLayoutManager(new LinearLayoutManager(this));
        otherAdapter = new SportItemAdapter2(this,otherInfos);
        rcy_other.setAdapter(otherAdapter);
        rcy_other.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        plankInfos = new ArrayList<>();
        rcy_plank.setLayoutManager(new LinearLayoutManager(this));
        plankAdapter = new SportItemAdapter2(this,plankInfos);
        rcy_plank.setAdapter(plankAdapter);
        rcy_plank.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        // While the chart scrolls it reports the largest visible value. The tag view rescales its
        // labels to it, using the unit system for distance values.
        rsv_other.setMoveListener(new SportStatisticsView.onMoveListener() {
            @Override
            public void onMove(float max) {
                rstv_other.setMax(max,isMertricSystem);
            }
        });
        // position indexes into others. A valid index fills the list with that day's records for
        // the current type. Anything else, such as -1 or an index past a list of 5 (position 5),
        // clears the list and the year label.
        rsv_other.setListener(new SportStatisticsView.OnSelectListener() {
            @Override
            public void onSelected(int position) {
                if(others != null && position >= 0 && position < others.size()){
                    // Picking a new day rebuilds the rows, so any edit mode on the old rows is
                    // dropped.
                    otherModify = false;
                    if(sportDataDao == null){
                        sportDataDao = new SportDataDao(SportTypeStatisticsActivity.this);
                    }
                    // Both the year label and the query date come from the bean's T value. That
                    // value is formatted twice, once by formatYear and once by toDate.
                    String year = DateUtil.formatYear(others.get(position).getT());
                    tv_other_year.setText(year);
                    String date = DateUtil.toDate(others.get(position).getT());
                    // Uses the field type, the tag of the selected tab, so the rows match the
                    // sport shown in the chart.
                    List<SportInfoBean> sportInfoBeans = sportDataDao.querySportByDate(type,date);
                    if(otherInfos == null){
                        otherInfos = new ArrayList<>();
                    }else {
                        otherInfos.clear();
                    }
                    otherInfos.addAll(sportInfoBeans);
                    otherAdapter.notifyDataSetChanged();
                }else {
                    if(otherInfos == null){
                        otherInfos = new ArrayList<>();
                    }else {
                        otherInfos.clear();
                    }
                    otherAdapter.notifyDataSetChanged();
                    tv_other_year.setText("");
                }
            }
        });

        // Plank chart scroll callback. Here the maximum is an int and carries no unit system.
        psv_plank.setMoveListener(new PlankStatisticsView.onMoveListener() {
            @Override
            public void onMove(int max) {
                pstv_plank.setMax(max);
            }
        });

        // Same selection rules as the other chart, but on planks. queryPlankByDate takes no type,
        // because only plank records are shown.
        psv_plank.setListener(new PlankStatisticsView.OnSelectListener() {
            @Override
            public void onSelected(int position) {
                if(planks != null && position >= 0 && position < planks.size()){
                    plankModify = false;
                    if(sportDataDao == null){
                        sportDataDao = new SportDataDao(SportTypeStatisticsActivity.this);
                    }
                    String year = DateUtil.formatYear(planks.get(position).getT());
                    tv_plank_year.setText(year);
                    String date = DateUtil.toDate(planks.get(position).getT());
                    List<SportInfoBean> sportInfoBeans = sportDataDao.queryPlankByDate(date);
                    if(plankInfos == null){
                        plankInfos = new ArrayList<>();
                    }else {
                        plankInfos.clear();
                    }
                    plankInfos.addAll(sportInfoBeans);
                    plankAdapter.notifyDataSetChanged();
                }else {
                    tv_plank_year.setText("");
                    if(plankInfos == null){
                        plankInfos = new ArrayList<>();
                    }else {
                        plankInfos.clear();
                    }
                    plankAdapter.notifyDataSetChanged();
                }
            }
        });

        // Initial load: type is still 0, so run data is charted first, and plank data is loaded
        // once here. Selecting the plank tab later only shows this already-loaded chart; it does
        // not query again.
        querySport(true,type);
        queryPlank(true);
    }

    /**
     * Gives the two plank summary numbers the medium Diont typeface supplied by TypeFaceUtil.
     */
    private void setFont() {
        tv_highest_recoder.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
        tv_total_duration.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
    }

    /**
     * Wires clicks, tab changes, the plank radio group and both adapters' row callbacks. It must
     * run after initData, because otherAdapter and plankAdapter are created there.
     */
    private void addListener() {
        ib_back.setOnClickListener(this);
        rl_show_all_data.setOnClickListener(this);
        // The modify and complete buttons are not kept in fields; onClick tells them apart by view
        // id.
        findViewById(R.id.btn_modify).setOnClickListener(this);
        findViewById(R.id.btn_complite).setOnClickListener(this);

        // Tag 3 swaps in the plank chart and list without querying. Every other tag swaps in the
        // shared chart and list, then reloads them for the new type with empty set to true. The
        // charts are hidden with INVISIBLE and the lists with GONE.
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Unboxing is safe for every tab built in initData, because each one is given an
                // Integer tag. A tab without a tag would fail here.
                int tag = (int) tab.getTag();
                type = tag;
                if(tag == 3){
                    rl_other_chart.setVisibility(View.INVISIBLE);
                    rl_plank_chart.setVisibility(View.VISIBLE);
                    rl_other_data_list.setVisibility(View.GONE);
                    rl_plank_data_list.setVisibility(View.VISIBLE);
                }else {
                    rl_other_chart.setVisibility(View.VISIBLE);
                    rl_plank_chart.setVisibility(View.INVISIBLE);
                    rl_other_data_list.setVisibility(View.VISIBLE);
                    rl_plank_data_list.setVisibility(View.GONE);
                    querySport(true,type);
                }
            }

            // Reselecting the current tab does nothing, so it does not reload the chart.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tab_sport_model.addOnTabSelectedListener(tabListener);
        // The first tab was selected when it was added, before this listener: show its chart.
        if(tab_sport_model.getSelectedTabPosition() >= 0){
            // Example: a sub-user whose first tab is ride (tag 1) had run data loaded by initData;
            // this call replaces it with ride data. If no tab exists, the position is -1 and the
            // panels keep their state from initData.
            tabListener.onTabSelected(tab_sport_model.getTabAt(tab_sport_model.getSelectedTabPosition()));
        }

        // Swaps the highlight colours between the two radio buttons, then hands the same planks
        // list back to the chart in the new mode. The second argument is false, the same value
        // queryPlank receives after a deletion that leaves rows.
        rg_plank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_plank_highest){
                    SkinManager.get().setTextViewColor(rb_plank_highest,R.color.nor_cl_plank_tab_select);
                    SkinManager.get().setTextViewColor(rb_plank_total,R.color.nor_cl_plank_tab_normal);
                    psv_plank.setTotalMode(false);
                    psv_plank.setData(planks,false);
                }else {
                    SkinManager.get().setTextViewColor(rb_plank_highest,R.color.nor_cl_plank_tab_normal);
                    SkinManager.get().setTextViewColor(rb_plank_total,R.color.nor_cl_plank_tab_select);
                    psv_plank.setTotalMode(true);
                    psv_plank.setData(planks,false);
                }
            }
        });

        // Row callbacks for the non-plank list. Positions at or past the end of otherInfos are
        // ignored, because the list can change between a tap and its callback.
        otherAdapter.setListener(new SportItemClickListener() {
            @Override
            public void onItemShortClick(int position) {
                if(otherInfos == null || position >= otherInfos.size()){
                    return;
                }
                SportInfoBean sportInfoBean = otherInfos.get(position);
                if(sportInfoBean != null){
                    boolean show = sportInfoBean.isShow();
                    sportInfoBean.setShow(!show);
                    otherAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemInfoClick(int position) {
                if(otherInfos == null || position >= otherInfos.size()){
                    return;
                }
                SportInfoBean sportInfoBean = otherInfos.get(position);
                if(sportInfoBean != null){
                    Intent intent = new Intent();
                    intent.setClass(SportTypeStatisticsActivity.this,SportInfoDataActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("info",sportInfoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemDelete(int position) {
                if(otherInfos == null || position >= otherInfos.size()){
                    return;
                }
                SportInfoBean sportInfoBean = otherInfos.get(position);
                if(sportDataDao == null){
                    sportDataDao = new SportDataDao(SportTypeStatisticsActivity.this);
                }
                sportDataDao.delete(sportInfoBean.getT());
                otherInfos.remove(position);
                otherAdapter.notifyDataSetChanged();
                // Example: a day with 2 records loses one, leaving 1, so the chart reloads with
                // empty set to false. Deleting the last record reloads it with empty set to true.
                if(otherInfos.size() > 0){
                    querySport(false,type);
                }else {
                    querySport(true,type);
                }
                // When the application holds no user info, the deletion stays local and nothing is
                // sent.
                MyApplication app = (MyApplication) getApplication();
                UserInfoResultBean uirb = app.getUirb();
                if(uirb != null){
                    DeleteSportBean dsb = new DeleteSportBean();
                    dsb.setSessionID(uirb.getSessionID());
                    dsb.setUserID(uirb.getUserID());
                    dsb.setSportType(sportInfoBean.getSportType());
                    dsb.setT(sportInfoBean.getT());
                    deleteSportData(dsb);
                }
            }
        });
        // Plank list callbacks. A short tap does nothing here; details and deletion work as for
        // the other list, but reload through queryPlank.
        plankAdapter.setListener(new SportItemClickListener() {
            @Override
            public void onItemShortClick(int position) {

            }

            @Override
            public void onItemInfoClick(int position) {
                if(plankInfos == null || position >= plankInfos.size()){
                    return;
                }
                SportInfoBean sportInfoBean = plankInfos.get(position);
                Intent intent = new Intent();
                intent.setClass(SportTypeStatisticsActivity.this,SportInfoDataActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("info",sportInfoBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {
                if(plankInfos == null || position >= plankInfos.size()){
                    return;
                }
                SportInfoBean sportInfoBean = plankInfos.get(position);
                if(sportDataDao == null){
                    sportDataDao = new SportDataDao(SportTypeStatisticsActivity.this);
                }
                sportDataDao.delete(sportInfoBean.getT());
                plankInfos.remove(position);
                plankAdapter.notifyDataSetChanged();
                // Same rule as the other list: empty is true only when the day's last plank record
                // was just removed.
                if(plankInfos.size() > 0){
                    queryPlank(false);
                }else {
                    queryPlank(true);
                }
                MyApplication app = (MyApplication) getApplication();
                UserInfoResultBean uirb = app.getUirb();
                if(uirb != null){
                    DeleteSportBean dsb = new DeleteSportBean();
                    dsb.setSessionID(uirb.getSessionID());
                    dsb.setUserID(uirb.getUserID());
                    dsb.setSportType(sportInfoBean.getSportType());
                    dsb.setT(sportInfoBean.getT());
                    deleteSportData(dsb);
                }
            }
        });
    }

    /**
     * 删除运动数据
     */
    private void deleteSportData(DeleteSportBean dsb) {
        // Sends the delete request and only logs the outcome. A failure leaves the local deletion
        // in place, and a network error is ignored without a log entry.
        FitupHttpUtil fitupHttp = FitupHttpUtil.getInstance((MyApplication) getApplication());
        fitupHttp.deleteSportData(dsb, new HttpCallBack() {
            @Override
            public void onStart() {
                Logger.i(tag,"delete sportData start");
            }

            @Override
            public void onSuccess(String result) {
                Logger.i(tag,"delete sportData result = " + result);
            }

            @Override
            public void onFail(String result) {
                Logger.i(tag,"delete sportData fail");
            }

            @Override
            public void onNetWorkError() {

            }
        });
    }

    /**
     * 查询运动项目
     */
    private void querySport(boolean empty,int type) {
        // Maps type to a DAO daily-total query, a chart colour pair and statics_type. statics_type
        // 1 means a distance unit, 2 means no unit with view_other hidden, and 3 means the
        // minutes/calorie unit. It then feeds the chart and switches between the data panel and
        // the empty panel. empty is passed straight through to rsv_other.setData.
        Logger.i(tag,"type = " + type);
        if(sportDataDao == null){
            sportDataDao = new SportDataDao(SportTypeStatisticsActivity.this);
        }
        // Each case sets statics_type to 1, 2 or 3, and the if-chain below copies it into
        // sportType. The tag view and the chart therefore always receive one of these three modes.
        int sportType = 0;
        int statics_type = 1;
        switch (type){
            case 0:
                others = sportDataDao.queryTotalRunByDay();
                statics_type = 1;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_outdoor_running1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_outdoor_running2);
                break;
            case 1:
                others = sportDataDao.queryTotalRideByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_outdoor_ride1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_outdoor_ride2);
                break;
            case 2:
                others = sportDataDao.queryTotalIndoorRideByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_indoor_ride1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_indoor_ride2);
                break;
            // The plank type is charted by queryPlank. This case sets only the mode, leaving
            // others and the colours as the previous query left them.
            case 3:
                statics_type = 2;
                break;
            case 4:
                others = sportDataDao.queryTotalFreeTrainByDay();
                statics_type = 3;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_free_train1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_free_train2);
                break;
            case 5:
                others = sportDataDao.queryTotalWalkByDay();
                statics_type = 1;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_walking1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_walking2);
                break;
            // Cases are matched by value, so their order in the switch does not matter. This case
            // (11) serves the climb tab.
            case 11:
                others = sportDataDao.queryTotalClimbByDay();
                statics_type = 3;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_climb1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_climb2);
                break;
            case 6:
                others = sportDataDao.queryTotalHikingByDay();
                statics_type = 1;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_hiking1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_hiking2);
                break;
            case 7:
                others = sportDataDao.queryTotalStepperByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_stepper1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_stepper2);
                break;
            case 8:
                others = sportDataDao.queryTotalBoatingByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_boating1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_boating2);
                break;
            case 9:
                others = sportDataDao.queryTotalEllipticalMachineByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_elliptical_machine1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_elliptical_machine2);
                break;
            case 10:
                others = sportDataDao.queryTotalFootballByDay();
                statics_type = 3;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_football1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_football2);
                break;
            case 12:
                others = sportDataDao.queryTotalRopeByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_rope1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_rope2);
                break;
            case 13:
                others = sportDataDao.queryTotalBreathByDay();
                statics_type = 2;
                // The breath chart uses the hiking colour pair.
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_hiking1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_hiking2);
                break;
            case 14:
                others = sportDataDao.queryTotalYogaByDay();
                statics_type = 2;
                // Yoga uses one colour for both selected and normal bars, so selection is not
                // shown by colour. Badminton, baseball and rugby below do the same.
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_plank1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_plank1);
                break;
            case 15:
                others = sportDataDao.queryTotalSpinningByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_indoor_ride1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_indoor_ride2);
                break;
            case 16:
                others = sportDataDao.queryTotalBasketBallByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_climb1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_climb2);
                break;
            case 17:
                others = sportDataDao.queryTotalTennisByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_football1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_football2);
                break;
            case 18:
                others = sportDataDao.queryTotalBadmintonByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_outdoor_ride1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_outdoor_ride1);
                break;
            case 19:
                others = sportDataDao.queryTotalBaseBallByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_football1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_football1);
                break;
            case 20:
                others = sportDataDao.queryTotalRugbyByDay();
                statics_type = 2;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_walking1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_walking1);
                break;
            // Any type without its own case falls back to run data, run colours and a distance
            // unit.
            default:
                others = sportDataDao.queryTotalRunByDay();
                statics_type = 1;
                SkinManager.get().setSportStatisticsSelectColor(rsv_other,R.color.nor_cl_sport_type_outdoor_running1);
                SkinManager.get().setSportStatisticsNormalColor(rsv_other,R.color.nor_cl_sport_type_outdoor_running2);
                break;
        }
        // Example: walking (type 5) gives statics_type 1, so the label is app_sport_distance_unit
        // in metric and app_sport_distance_unit2 otherwise, and view_other is shown.
        if(statics_type == 1){
            if(isMertricSystem){
                tv_other_unit.setText(getString(R.string.app_sport_distance_unit));
            }else {
                tv_other_unit.setText(getString(R.string.app_sport_distance_unit2));
            }
            view_other.setVisibility(View.VISIBLE);
            sportType = 1;
        }else if(statics_type == 2){
            tv_other_unit.setText("");
            view_other.setVisibility(View.INVISIBLE);
            sportType = 2;
        }else if(statics_type == 3){
            tv_other_unit.setText(getString(R.string.app_min_calorie_unit2));
            view_other.setVisibility(View.VISIBLE);
            sportType = 3;
        }

        // The tag view's mode is set before the chart data in both branches. With no data the
        // chart gets null and the empty panel is shown; otherInfos is not cleared here.
        if(others != null && others.size() > 0){
            Logger.i(tag,"others size  = " + others.size());
            rstv_other.setType(sportType);
            rsv_other.setData(others,empty,sportType);
            rl_empty_other_data.setVisibility(View.INVISIBLE);
            rl_other_data.setVisibility(View.VISIBLE);
            otherModify = false;
            rl_other_data_list_head.setVisibility(View.VISIBLE);
        }else {
            Logger.i(tag,"others size  = 0");
            rstv_other.setType(sportType);
            rsv_other.setData(null,empty,sportType);
            rl_empty_other_data.setVisibility(View.VISIBLE);
            rl_other_data.setVisibility(View.INVISIBLE);
            otherModify = false;
            rl_other_data_list_head.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the daily plank totals and refreshes the plank chart, the empty/data panels and the
     * two summary texts.
     */
    private void queryPlank(boolean empty) {
        if(sportDataDao == null){
            sportDataDao = new SportDataDao(SportTypeStatisticsActivity.this);
        }
        planks = sportDataDao.queryTotalPlankByDay();
        // Both branches set the mode from the checked radio button. Highest record and
        // total duration are read from separate DAO queries, not derived from planks. With no data
        // both show parseTimer(0L).
        if(planks != null && planks.size() > 0){
            plankModify = false;
            psv_plank.setTotalMode(!rb_plank_highest.isChecked());
            psv_plank.setData(planks,empty);
            rl_empty_plank_data.setVisibility(View.INVISIBLE);
            rl_plank_data.setVisibility(View.VISIBLE);
            tv_highest_recoder.setText(SportMathConvetUtil.parseTimer(sportDataDao.getMaxPlankDuration()));
            tv_total_duration.setText(SportMathConvetUtil.parseTimer(sportDataDao.getTotalPlankTime()));
            rl_plank_data_list_head.setVisibility(View.VISIBLE);
        }else {
            psv_plank.setTotalMode(!rb_plank_highest.isChecked());
            // Unlike querySport, this passes planks through as it is, which may be null or an
            // empty list.
            psv_plank.setData(planks,empty);
            rl_empty_plank_data.setVisibility(View.VISIBLE);
            rl_plank_data.setVisibility(View.INVISIBLE);
            tv_highest_recoder.setText(SportMathConvetUtil.parseTimer(0L));
            tv_total_duration.setText(SportMathConvetUtil.parseTimer(0L));
            plankModify = false;
            rl_plank_data_list_head.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_show_all_data:
                // Opens the full data screen with no extras.
                Intent intent = new Intent(SportTypeStatisticsActivity.this,SportDataActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_modify: //修改按钮
                // Edit mode marks every row with its sign and collapses it by clearing show. With
                // an empty list nothing changes and the flag stays false.
                if(type == 3){
                    if(plankInfos != null && plankInfos.size() > 0){
                        for(SportInfoBean info:plankInfos){
                            info.setShowSign(true);
                            info.setShow(false);
                        }
                        plankAdapter.notifyDataSetChanged();
                        plankModify = true;
                    }
                }else {
                    if(otherInfos != null && otherInfos.size() > 0){
                        for(SportInfoBean info:otherInfos){
                            info.setShowSign(true);
                            info.setShow(false);
                        }
                        otherAdapter.notifyDataSetChanged();
                        otherModify = true;
                    }
                }
                break;
            case R.id.btn_complite: //完成按钮
                // Complete hides the sign on each row but leaves each row's show flag as it is.
                if(type == 3){
                    if(plankInfos != null && plankInfos.size() > 0){
                        for(SportInfoBean info:plankInfos){
                            info.setShowSign(false);
                        }
                        plankAdapter.notifyDataSetChanged();
                        plankModify = false;
                    }
                }else {
                    if(otherInfos != null && otherInfos.size() > 0){
                        for(SportInfoBean info:otherInfos){
                            info.setShowSign(false);
                        }
                        otherAdapter.notifyDataSetChanged();
                        otherModify = false;
                    }
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Connects this module's layout resources to their generated data binding classes for the androidx
 * data binding runtime. A static SparseIntArray turns each R.layout ID into a local ID from 1 to
 * 25. getDataBinder switches on that local ID, checks the root view's tag against one expected
 * string, and then constructs the matching BindingImpl. InnerLayoutIdLookup goes the other way,
 * from tag string to R.layout ID, for getLayoutId, and InnerBrLookup turns binding variable IDs 0
 * and 1 into names. collectDependencies returns eight library mappers beside this one, and the
 * null that getDataBinder returns for layouts it does not know leaves those to the others. All
 * tables are filled by static initializers, so no call has to come first.
 */
package com.eltavel.fitup;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.databinding.ActivityAiAnalysisBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodFatContinuousMonitoringInfoListBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodFatInfoListBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodFatIntroduceBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodFatMeasureTipsBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodFatRiskAssessmentBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodSugarCycleInfoListBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodSugarCycleIntroduceBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodSugarCycleRiskAssessmentBindingImpl;
import com.eltavel.fitup.databinding.ActivityBodyFatMeasureBindingImpl;
import com.eltavel.fitup.databinding.ActivityMainNewBindingImpl;
import com.eltavel.fitup.databinding.ActivitySetTurnOverWristBindingImpl;
import com.eltavel.fitup.databinding.ActivityUricAcidContinuousMonitoringInfoListBindingImpl;
import com.eltavel.fitup.databinding.ActivityUricAcidInfoListBindingImpl;
import com.eltavel.fitup.databinding.ActivityUricAcidIntroduceBindingImpl;
import com.eltavel.fitup.databinding.ActivityUricAcidRiskAssessmentBindingImpl;
import com.eltavel.fitup.databinding.FragmentBloodFatBindingImpl;
import com.eltavel.fitup.databinding.FragmentBloodFatContinuousMonitoringBindingImpl;
import com.eltavel.fitup.databinding.FragmentBloodSugarCycleBindingImpl;
import com.eltavel.fitup.databinding.FragmentBodyFatBindingImpl;
import com.eltavel.fitup.databinding.FragmentUricAcidBindingImpl;
import com.eltavel.fitup.databinding.FragmentUricAcidContinuousMonitoringBindingImpl;
import com.eltavel.fitup.databinding.ItemBloodFatContinuousMonitoringTouchBindingImpl;
import com.eltavel.fitup.databinding.ItemCommonHourlyDataBindingImpl;
import com.eltavel.fitup.databinding.ItemUricAcidContinuousMonitoringTouchBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class holds no instance fields; every method reads static tables or builds new objects, so
 * any two instances behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local IDs start at 1 and run without gaps up to 25. They must never be 0, because
   * SparseIntArray.get returns 0 for an absent key, and getDataBinder reads 0 as "not a layout of
   * this module".
   */
  private static final int LAYOUT_ACTIVITYAIANALYSIS = 1;

  /**
   * The constants follow the alphabetical order of the layout names, and the switch in
   * getDataBinder lists its cases in the same order; a new layout can take the next free number
   * without renumbering the rest.
   */
  private static final int LAYOUT_ACTIVITYBLOODFATCONTINUOUSMONITORINGINFOLIST = 2;

  private static final int LAYOUT_ACTIVITYBLOODFATINFOLIST = 3;

  private static final int LAYOUT_ACTIVITYBLOODFATINTRODUCE = 4;

  private static final int LAYOUT_ACTIVITYBLOODFATMEASURETIPS = 5;

  private static final int LAYOUT_ACTIVITYBLOODFATRISKASSESSMENT = 6;

  private static final int LAYOUT_ACTIVITYBLOODSUGARCYCLEINFOLIST = 7;

  private static final int LAYOUT_ACTIVITYBLOODSUGARCYCLEINTRODUCE = 8;

  private static final int LAYOUT_ACTIVITYBLOODSUGARCYCLERISKASSESSMENT = 9;

  private static final int LAYOUT_ACTIVITYBODYFATMEASURE = 10;

  private static final int LAYOUT_ACTIVITYMAINNEW = 11;

  private static final int LAYOUT_ACTIVITYSETTURNOVERWRIST = 12;

  private static final int LAYOUT_ACTIVITYURICACIDCONTINUOUSMONITORINGINFOLIST = 13;

  private static final int LAYOUT_ACTIVITYURICACIDINFOLIST = 14;

  private static final int LAYOUT_ACTIVITYURICACIDINTRODUCE = 15;

  private static final int LAYOUT_ACTIVITYURICACIDRISKASSESSMENT = 16;

  /**
   * Fragment layouts carry on the count after the sixteen activity layouts, so they take 17 to 22.
   */
  private static final int LAYOUT_FRAGMENTBLOODFAT = 17;

  private static final int LAYOUT_FRAGMENTBLOODFATCONTINUOUSMONITORING = 18;

  private static final int LAYOUT_FRAGMENTBLOODSUGARCYCLE = 19;

  private static final int LAYOUT_FRAGMENTBODYFAT = 20;

  private static final int LAYOUT_FRAGMENTURICACID = 21;

  private static final int LAYOUT_FRAGMENTURICACIDCONTINUOUSMONITORING = 22;

  /**
   * The three item layouts take the last IDs, ending at 25, which is the size given to both lookup
   * tables.
   */
  private static final int LAYOUT_ITEMBLOODFATCONTINUOUSMONITORINGTOUCH = 23;

  private static final int LAYOUT_ITEMCOMMONHOURLYDATA = 24;

  private static final int LAYOUT_ITEMURICACIDCONTINUOUSMONITORINGTOUCH = 25;

  /**
   * The initial capacity of 25 equals the number of entries put below, so the array holds them all
   * without growing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each put keys the table by resource ID and stores the local ID. A new layout needs four
    // matching edits: a constant, a put here, a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup. Putting the same resource ID twice would keep only the later value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_analysis, LAYOUT_ACTIVITYAIANALYSIS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blood_fat_continuous_monitoring_info_list, LAYOUT_ACTIVITYBLOODFATCONTINUOUSMONITORINGINFOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blood_fat_info_list, LAYOUT_ACTIVITYBLOODFATINFOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blood_fat_introduce, LAYOUT_ACTIVITYBLOODFATINTRODUCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blood_fat_measure_tips, LAYOUT_ACTIVITYBLOODFATMEASURETIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blood_fat_risk_assessment, LAYOUT_ACTIVITYBLOODFATRISKASSESSMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blood_sugar_cycle_info_list, LAYOUT_ACTIVITYBLOODSUGARCYCLEINFOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blood_sugar_cycle_introduce, LAYOUT_ACTIVITYBLOODSUGARCYCLEINTRODUCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blood_sugar_cycle_risk_assessment, LAYOUT_ACTIVITYBLOODSUGARCYCLERISKASSESSMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_body_fat_measure, LAYOUT_ACTIVITYBODYFATMEASURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_new, LAYOUT_ACTIVITYMAINNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_turn_over_wrist, LAYOUT_ACTIVITYSETTURNOVERWRIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_uric_acid_continuous_monitoring_info_list, LAYOUT_ACTIVITYURICACIDCONTINUOUSMONITORINGINFOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_uric_acid_info_list, LAYOUT_ACTIVITYURICACIDINFOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_uric_acid_introduce, LAYOUT_ACTIVITYURICACIDINTRODUCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_uric_acid_risk_assessment, LAYOUT_ACTIVITYURICACIDRISKASSESSMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blood_fat, LAYOUT_FRAGMENTBLOODFAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blood_fat_continuous_monitoring, LAYOUT_FRAGMENTBLOODFATCONTINUOUSMONITORING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blood_sugar_cycle, LAYOUT_FRAGMENTBLOODSUGARCYCLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_body_fat, LAYOUT_FRAGMENTBODYFAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_uric_acid, LAYOUT_FRAGMENTURICACID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_uric_acid_continuous_monitoring, LAYOUT_FRAGMENTURICACIDCONTINUOUSMONITORING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_blood_fat_continuous_monitoring_touch, LAYOUT_ITEMBLOODFATCONTINUOUSMONITORINGTOUCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_common_hourly_data, LAYOUT_ITEMCOMMONHOURLYDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_uric_acid_continuous_monitoring_touch, LAYOUT_ITEMURICACIDCONTINUOUSMONITORINGTOUCH);
  }

  /**
   * Builds the binding for one inflated root view. Returns null when layoutId is not in the
   * lookup. Throws RuntimeException when a known layout's root has no tag, and
   * IllegalArgumentException when the tag does not match. For example, R.layout.fragment_body_fat
   * looks up to 20, and a root tagged "layout/fragment_body_fat_0" yields a
   * FragmentBodyFatBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The lookup turns a resource ID into its small local ID, so the switch below can use the
    // private constants as case labels. For example, R.layout.item_common_hourly_data gives 24.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only a positive local ID enters the switch. Any other layoutId skips straight to the null
    // return at the end of the method.
    if(localizedLayoutId > 0) {
      // The tag is read from the root view that the caller inflated. For a layout in this table it
      // is expected to be "layout/<name>_0", the same strings stored in InnerLayoutIdLookup.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag raises an exception instead of returning null, so a
        // caller can tell it apart from a layout this mapper does not handle.
        throw new RuntimeException("view must have a tag");
      }
      // Each local ID from 1 to 25 has exactly one case, and every case either returns or throws,
      // so no case falls into the next and the switch needs no default.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAIANALYSIS: {
          // The literal is the receiver of equals, so a tag that is not a String simply compares
          // false and reaches the throw below instead of failing on a cast.
          if ("layout/activity_ai_analysis_0".equals(tag)) {
            return new ActivityAiAnalysisBindingImpl(component, view);
          }
          // The message puts the received tag next to the layout name. A tag with another suffix,
          // such as "layout/activity_ai_analysis_1", ends up here.
          throw new IllegalArgumentException("The tag for activity_ai_analysis is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLOODFATCONTINUOUSMONITORINGINFOLIST: {
          if ("layout/activity_blood_fat_continuous_monitoring_info_list_0".equals(tag)) {
            return new ActivityBloodFatContinuousMonitoringInfoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_blood_fat_continuous_monitoring_info_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLOODFATINFOLIST: {
          if ("layout/activity_blood_fat_info_list_0".equals(tag)) {
            return new ActivityBloodFatInfoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_blood_fat_info_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLOODFATINTRODUCE: {
          if ("layout/activity_blood_fat_introduce_0".equals(tag)) {
            return new ActivityBloodFatIntroduceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_blood_fat_introduce is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLOODFATMEASURETIPS: {
          if ("layout/activity_blood_fat_measure_tips_0".equals(tag)) {
            return new ActivityBloodFatMeasureTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_blood_fat_measure_tips is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLOODFATRISKASSESSMENT: {
          if ("layout/activity_blood_fat_risk_assessment_0".equals(tag)) {
            return new ActivityBloodFatRiskAssessmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_blood_fat_risk_assessment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLOODSUGARCYCLEINFOLIST: {
          if ("layout/activity_blood_sugar_cycle_info_list_0".equals(tag)) {
            return new ActivityBloodSugarCycleInfoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_blood_sugar_cycle_info_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLOODSUGARCYCLEINTRODUCE: {
          if ("layout/activity_blood_sugar_cycle_introduce_0".equals(tag)) {
            return new ActivityBloodSugarCycleIntroduceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_blood_sugar_cycle_introduce is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLOODSUGARCYCLERISKASSESSMENT: {
          if ("layout/activity_blood_sugar_cycle_risk_assessment_0".equals(tag)) {
            return new ActivityBloodSugarCycleRiskAssessmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_blood_sugar_cycle_risk_assessment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBODYFATMEASURE: {
          if ("layout/activity_body_fat_measure_0".equals(tag)) {
            return new ActivityBodyFatMeasureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_body_fat_measure is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINNEW: {
          if ("layout/activity_main_new_0".equals(tag)) {
            return new ActivityMainNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTURNOVERWRIST: {
          if ("layout/activity_set_turn_over_wrist_0".equals(tag)) {
            return new ActivitySetTurnOverWristBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_turn_over_wrist is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYURICACIDCONTINUOUSMONITORINGINFOLIST: {
          if ("layout/activity_uric_acid_continuous_monitoring_info_list_0".equals(tag)) {
            return new ActivityUricAcidContinuousMonitoringInfoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_uric_acid_continuous_monitoring_info_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYURICACIDINFOLIST: {
          if ("layout/activity_uric_acid_info_list_0".equals(tag)) {
            return new ActivityUricAcidInfoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_uric_acid_info_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYURICACIDINTRODUCE: {
          if ("layout/activity_uric_acid_introduce_0".equals(tag)) {
            return new ActivityUricAcidIntroduceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_uric_acid_introduce is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYURICACIDRISKASSESSMENT: {
          if ("layout/activity_uric_acid_risk_assessment_0".equals(tag)) {
            return new ActivityUricAcidRiskAssessmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_uric_acid_risk_assessment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBLOODFAT: {
          if ("layout/fragment_blood_fat_0".equals(tag)) {
            return new FragmentBloodFatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_blood_fat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBLOODFATCONTINUOUSMONITORING: {
          if ("layout/fragment_blood_fat_continuous_monitoring_0".equals(tag)) {
            return new FragmentBloodFatContinuousMonitoringBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_blood_fat_continuous_monitoring is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBLOODSUGARCYCLE: {
          if ("layout/fragment_blood_sugar_cycle_0".equals(tag)) {
            return new FragmentBloodSugarCycleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_blood_sugar_cycle is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBODYFAT: {
          if ("layout/fragment_body_fat_0".equals(tag)) {
            // The binding is built from the component and view the caller passed in; this mapper
            // does not cache the result, so each call creates a new binding object.
            return new FragmentBodyFatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_body_fat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTURICACID: {
          if ("layout/fragment_uric_acid_0".equals(tag)) {
            return new FragmentUricAcidBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_uric_acid is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTURICACIDCONTINUOUSMONITORING: {
          if ("layout/fragment_uric_acid_continuous_monitoring_0".equals(tag)) {
            return new FragmentUricAcidContinuousMonitoringBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_uric_acid_continuous_monitoring is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBLOODFATCONTINUOUSMONITORINGTOUCH: {
          if ("layout/item_blood_fat_continuous_monitoring_touch_0".equals(tag)) {
            return new ItemBloodFatContinuousMonitoringTouchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_blood_fat_continuous_monitoring_touch is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMONHOURLYDATA: {
          if ("layout/item_common_hourly_data_0".equals(tag)) {
            return new ItemCommonHourlyDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_common_hourly_data is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMURICACIDCONTINUOUSMONITORINGTOUCH: {
          if ("layout/item_uric_acid_continuous_monitoring_touch_0".equals(tag)) {
            return new ItemUricAcidContinuousMonitoringTouchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_uric_acid_continuous_monitoring_touch is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the lookup returned 0, because every positive local ID has a case
    // that returns or throws. A null result lets the runtime try a dependency mapper.
    return null;
  }

  /**
   * The array form never builds a binding. It returns null for a null or empty array and for every
   * layout ID, and throws only when a known layout's first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard comes before views[0] is read, so an empty array yields null and not an
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view tag to its R.layout ID. For example,
   * "layout/item_common_hourly_data_0" gives R.layout.item_common_hourly_data.
   */
  @Override
  public int getLayoutId(String tag) {
    // 0 is the value for "no such layout". A null tag returns it at once, before the HashMap is
    // touched.
    if (tag == null) {
      return 0;
    }
    // A tag missing from the table, for example one with a "_1" suffix, makes get return null. The
    // ternary maps that to 0 rather than unboxing a null Integer, which would throw
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for IDs 0 and 1, and null for any other ID, because SparseArray.get
   * gives null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 8 equals the number of mappers added below, so the list does not
    // grow while it is filled.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    // Each entry is the mapper of a library this module depends on. A new instance is created on
    // every call, and the list order is the order of these adds.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.view.jameson.library.DataBinderMapperImpl());
    result.add(new com.wind.me.xskinloader.DataBinderMapperImpl());
    result.add(new com.wynsbin.vciv.DataBinderMapperImpl());
    result.add(new com.yuyh.library.imgsel.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.recyclerview.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.viewpager2.DataBinderMapperImpl());
    return result;
  }

  /**
   * Being a nested static class, this table is built only when the class is first used, which is
   * the first convertBrIdToString call, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // ID 0 is named "_all", the name data binding gives to the ID that stands for every variable
      // of a binding.
      sKeys.put(0, "_all");
      // ID 1 is the only named variable in this table, so convertBrIdToString gives "viewModel"
      // for 1 and nothing for 2 or more.
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Like InnerBrLookup, this holder is initialized on first use, so the HashMap is filled on the
   * first getLayoutId call that gets past the null check.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 25 entries, one per layout in INTERNAL_LAYOUT_ID_LOOKUP. The two tables must list the
     * same layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Each key joins "layout/", the layout name and "_0", the same string that getDataBinder
      // checks for that layout. So a root that passes getDataBinder maps back to the resource ID
      // it was looked up by.
      sKeys.put("layout/activity_ai_analysis_0", R.layout.activity_ai_analysis);
      sKeys.put("layout/activity_blood_fat_continuous_monitoring_info_list_0", R.layout.activity_blood_fat_continuous_monitoring_info_list);
      sKeys.put("layout/activity_blood_fat_info_list_0", R.layout.activity_blood_fat_info_list);
      sKeys.put("layout/activity_blood_fat_introduce_0", R.layout.activity_blood_fat_introduce);
      sKeys.put("layout/activity_blood_fat_measure_tips_0", R.layout.activity_blood_fat_measure_tips);
      sKeys.put("layout/activity_blood_fat_risk_assessment_0", R.layout.activity_blood_fat_risk_assessment);
      sKeys.put("layout/activity_blood_sugar_cycle_info_list_0", R.layout.activity_blood_sugar_cycle_info_list);
      sKeys.put("layout/activity_blood_sugar_cycle_introduce_0", R.layout.activity_blood_sugar_cycle_introduce);
      sKeys.put("layout/activity_blood_sugar_cycle_risk_assessment_0", R.layout.activity_blood_sugar_cycle_risk_assessment);
      sKeys.put("layout/activity_body_fat_measure_0", R.layout.activity_body_fat_measure);
      sKeys.put("layout/activity_main_new_0", R.layout.activity_main_new);
      sKeys.put("layout/activity_set_turn_over_wrist_0", R.layout.activity_set_turn_over_wrist);
      sKeys.put("layout/activity_uric_acid_continuous_monitoring_info_list_0", R.layout.activity_uric_acid_continuous_monitoring_info_list);
      sKeys.put("layout/activity_uric_acid_info_list_0", R.layout.activity_uric_acid_info_list);
      sKeys.put("layout/activity_uric_acid_introduce_0", R.layout.activity_uric_acid_introduce);
      sKeys.put("layout/activity_uric_acid_risk_assessment_0", R.layout.activity_uric_acid_risk_assessment);
      sKeys.put("layout/fragment_blood_fat_0", R.layout.fragment_blood_fat);
      sKeys.put("layout/fragment_blood_fat_continuous_monitoring_0", R.layout.fragment_blood_fat_continuous_monitoring);
      sKeys.put("layout/fragment_blood_sugar_cycle_0", R.layout.fragment_blood_sugar_cycle);
      sKeys.put("layout/fragment_body_fat_0", R.layout.fragment_body_fat);
      sKeys.put("layout/fragment_uric_acid_0", R.layout.fragment_uric_acid);
      sKeys.put("layout/fragment_uric_acid_continuous_monitoring_0", R.layout.fragment_uric_acid_continuous_monitoring);
      sKeys.put("layout/item_blood_fat_continuous_monitoring_touch_0", R.layout.item_blood_fat_continuous_monitoring_touch);
      sKeys.put("layout/item_common_hourly_data_0", R.layout.item_common_hourly_data);
      sKeys.put("layout/item_uric_acid_continuous_monitoring_touch_0", R.layout.item_uric_acid_continuous_monitoring_touch);
    }
  }
}

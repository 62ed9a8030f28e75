/*
 * Opens each of seven health information screens and checks three things: the layout was inflated
 * through data binding into the expected generated class, the screen's body text appears once, and
 * the back control finishes the activity. All checks go through the check helper, called once per
 * screen.
 */
package com.eltavel.fitup.health.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityBloodFatIntroduceBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodFatMeasureTipsBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodFatRiskAssessmentBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodSugarCycleIntroduceBindingImpl;
import com.eltavel.fitup.databinding.ActivityBloodSugarCycleRiskAssessmentBindingImpl;
import com.eltavel.fitup.databinding.ActivityUricAcidIntroduceBindingImpl;
import com.eltavel.fitup.databinding.ActivityUricAcidRiskAssessmentBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HealthInfoScreensTest {

    private static void check(Class<? extends Activity> screen, String layout, Class<?> binding, int text) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Data binding tags a layout's root view with "layout/<name>_0", so this finds that root
        // and fetches the binding attached to it.
        ViewDataBinding bound = DataBindingUtil.getBinding(decor.findViewWithTag("layout/" + layout + "_0"));
        // The classes must be equal exactly, so a subclass or a different Impl class fails.
        assertEquals(binding, bound.getClass());
        ArrayList<View> found = new ArrayList<>();
        decor.findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // The screen name is the assertion message, so a failure shows which of the seven screens
        // broke.
        assertEquals(screen.getSimpleName(), 1, found.size());

        // found is reused without clearing and findViewsWithText appends to it. Index 0 still
        // holds the body text view, and the first back view matched by content description lands
        // at index 1.
        decor.findViewsWithText(found, activity.getString(R.string.app_back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing becomes true once finish() has been called, which the back click must
        // trigger.
        assertTrue(screen.getSimpleName(), activity.isFinishing());
    }

    @Test
    public void eachScreenOpensThroughTheMapperShowsItsTextAndClosesOnBack() {
        check(BloodFatIntroduceActivity.class, "activity_blood_fat_introduce",
                ActivityBloodFatIntroduceBindingImpl.class, R.string.app_blood_fat_introduce_text);
        check(BloodFatMeasureTipsActivity.class, "activity_blood_fat_measure_tips",
                ActivityBloodFatMeasureTipsBindingImpl.class, R.string.app_blood_fat_measure_tips_text);
        check(BloodFatRiskAssessmentActivity.class, "activity_blood_fat_risk_assessment",
                ActivityBloodFatRiskAssessmentBindingImpl.class, R.string.app_blood_fat_risk_assessment_text);
        check(BloodSugarCycleIntroduceActivity.class, "activity_blood_sugar_cycle_introduce",
                ActivityBloodSugarCycleIntroduceBindingImpl.class, R.string.app_blood_sugar_cycle_introduce_text);
        check(BloodSugarCycleRiskAssessmentActivity.class, "activity_blood_sugar_cycle_risk_assessment",
                ActivityBloodSugarCycleRiskAssessmentBindingImpl.class, R.string.app_blood_sugar_cycle_risk_assessment_text);
        check(UricAcidIntroduceActivity.class, "activity_uric_acid_introduce",
                ActivityUricAcidIntroduceBindingImpl.class, R.string.app_uric_acid_introduce_text);
        check(UricAcidRiskAssessmentActivity.class, "activity_uric_acid_risk_assessment",
                ActivityUricAcidRiskAssessmentBindingImpl.class, R.string.app_uric_acid_risk_assessment_text);
    }
}

/*
 * Renders the app's chart widgets under Robolectric and checks what they draw or report after
 * changes to their data, size or touch. Each view is built in a bare Activity and passed through
 * draw, which attaches it once to a 600 x 400 frame, then lays it out again and paints it into a
 * fresh bitmap, so repeated draws of one view show every change made between them. Assertions
 * compare whole bitmaps with sameAs, search them for exact colours, or read the view's size,
 * scroll offset or listener calls. touch feeds synthetic events at mid-height, and the main looper
 * is idled for set spans so that anything the views posted to it runs before the next step.
 */
package com.eltavel.fitup.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.Spo2StatisticsBean;
import com.eltavel.fitup.health.model.WeightStatics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Native graphics mode makes Canvas rasterise real pixels into the bitmaps, which getPixel and
 * sameAs depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetSlipsTest {
    /**
     * Built and resumed through setup, so it has a window that addContentView can attach frames
     * to; JUnit makes a new instance, and so a new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Lays the view out as a frame would, in a 600 x 400 parent on the screen that it joins on its first draw. */
    private Bitmap draw(View view) {
        // Only the first draw of a view wraps it in a frame and adds that frame to the activity;
        // later draws reuse the same frame, so the view keeps its place between snapshots.
        if (view.getParent() == null) {
            FrameLayout parent = new FrameLayout(activity);
            parent.addView(view, new FrameLayout.LayoutParams(600, 400));
            activity.addContentView(parent, new FrameLayout.LayoutParams(600, 400));
        }
        FrameLayout parent = (FrameLayout) view.getParent();
        // Measuring and laying out on every call applies any size change the view asked for since
        // its last draw, before it is painted.
        parent.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 600, 400);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // Only the view itself is painted, at the bitmap's origin, into a new bitmap, so each
        // snapshot is independent of earlier ones and of other views in the activity.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void respiratoryRateTitleTakesTheLayoutsColour() {
        // The attribute set carries only titleColor, given as it would be from a layout file, and
        // no default style is applied.
        Spo2RateView view = new Spo2RateView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.titleColor, "#FF0000").build(), 0);
        Bitmap bitmap = draw(view);
        boolean red = false;
        // Scans the top-left 150 x 60 pixels for an exactly red pixel and stops at the first;
        // antialiased edges blended with the background don't match, so at least one pixel must be
        // fully covered by the title.
        for (int x = 0; x < 150 && !red; x++) {
            for (int y = 0; y < 60 && !red; y++) {
                red = bitmap.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now and the meta state is 0; y is fixed at 200, the
        // vertical middle of the 400-high frame, so only x varies between presses.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
    }

    @Test
    public void theMovementCurveShowsTheBandsBeneathIt() {
        Spo2SportView view = new Spo2SportView(activity);
        // Pure red, green and blue can be found afterwards by exact pixel value.
        view.setBgColor1(Color.RED);
        view.setBgColor2(Color.GREEN);
        view.setBgColor3(Color.BLUE);
        Calendar time = Calendar.getInstance();
        // Only the hour is set and the current minutes stay, so 30 samples ten minutes (600000 ms)
        // apart span 290 minutes, up to hour 5, and all fall within one day.
        time.set(Calendar.HOUR_OF_DAY, 1);
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 30; i++) {
            // sumSport rises by 2 per sample, from 10 up to 68 at the thirtieth.
            json.append(i == 0 ? "" : ",").append("{\"time\":").append(time.getTimeInMillis() + i * 600000L).append(",\"sumSport\":").append(10 + i * 2).append("}");
        }
        // Gson fills the beans from the JSON keys; the TypeToken carries the List element type,
        // which a plain class literal would lose.
        view.setData(new Gson().fromJson(json + "]", new TypeToken<List<Spo2StatisticsBean>>() {}.getType()));
        Bitmap bitmap = draw(view);
        Set<Integer> bands = new HashSet<>();
        // Every pixel colour of the frame is collected; the assertion needs each band colour to
        // show somewhere the curve leaves uncovered.
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                bands.add(bitmap.getPixel(x, y));
            }
        }
        assertTrue(bands.contains(Color.RED) && bands.contains(Color.GREEN) && bands.contains(Color.BLUE));
    }

    @Test
    public void aMonthWithoutReadingsDrawsLikeOneWithNoList() {
        // Each view gets its own frame and the same month string, so null versus an empty list is
        // the only difference between the two bitmaps.
        CareHrvMonthView none = new CareHrvMonthView(activity);
        none.setData(null, "2026-02-01");
        CareHrvMonthView empty = new CareHrvMonthView(activity);
        empty.setData(new ArrayList<>(), "2026-02-01");
        assertTrue(draw(none).sameAs(draw(empty)));
    }

    @Test
    public void anEcgTraceSetAfterLayoutGetsItsWidthAndAnEmptyOneLeavesNoTrace() {
        EcgScrollView view = new EcgScrollView(activity);
        List<Integer> adc = new ArrayList<>();
        // A sawtooth of 2500 samples: i % 50 * 10 climbs 0, 10, ..., 490 and starts over every 50
        // samples.
        for (int i = 0; i < 2500; i++) {
            adc.add(i % 50 * 10);
        }
        // Drawn before any samples, this bitmap is the reference for an empty trace, and this
        // width is the view's size without data.
        Bitmap blank = draw(view);
        int width = view.getWidth();
        // The first 250 samples must leave the view narrower than it was when empty, once it is
        // laid out again.
        view.setAdc(adc.subList(0, 250), 100);
        draw(view);
        assertTrue(view.getWidth() < width);
        view.setAdc(adc, 100);
        draw(view);
        // With all 2500 samples, the width the view is laid out at must equal the width it
        // measured itself at.
        assertEquals(view.getMeasuredWidth(), view.getWidth());
        view.setAdc(new ArrayList<>(), 100);
        // An empty list set after data must draw exactly as the view did before it had any.
        assertTrue(blank.sameAs(draw(view)));
    }

    /** The seven sport charts given these samples, each laid out once before if drawnFirst. */
    private List<View> sportCharts(float[] calories, int[] values, boolean drawnFirst) {
        SportCalorieView calorie = new SportCalorieView(activity);
        SportCalorieView2 calorie2 = new SportCalorieView2(activity);
        SportJouleView joule = new SportJouleView(activity);
        SportRateView rate = new SportRateView(activity);
        SportStepView step = new SportStepView(activity);
        SportStepView2 step2 = new SportStepView2(activity);
        SportStrideView stride = new SportStrideView(activity);
        // List.of keeps this fixed order, which lets the caller pair the charts of two calls by
        // index.
        List<View> charts = List.of(calorie, calorie2, joule, rate, step, step2, stride);
        // When drawnFirst is set, each chart is laid out and painted before setData, so setData
        // then runs on a view that already has its size.
        if (drawnFirst) {
            charts.forEach(this::draw);
        }
        calorie.setData(calories, 8);
        calorie2.setData(calories, 8);
        joule.setData(values, 80);
        rate.setData(values, 80);
        step.setData(values, 80);
        step2.setData(values, 80);
        stride.setData(values, 80);
        return charts;
    }

    /** Each sport chart, given its data after its first layout, draws as one given that data before. */
    @Test
    public void sportChartsTakeDataSetAfterLayout() {
        // Five samples; the int series is the float one times ten.
        float[] calories = {1, 5, 3, 8, 2};
        int[] values = {10, 50, 30, 80, 20};
        List<View> early = sportCharts(calories, values, false);
        List<View> late = sportCharts(calories, values, true);
        // Each pair is one chart class, given its data before its first layout in early and after
        // it in late; the class name in the message names any chart that differs.
        for (int i = 0; i < early.size(); i++) {
            assertTrue(early.get(i).getClass().getSimpleName(), draw(early.get(i)).sameAs(draw(late.get(i))));
        }
    }

    /** A one-sample chart shows its buoy when pressed, and a chart pressed before it has data stays up. */
    @Test
    public void sportChartsTakeOneSampleAndATouchBeforeData() {
        SportCalorieView calories = new SportCalorieView(activity);
        calories.setData(new float[]{5}, 8);
        SportStrideView strides = new SportStrideView(activity);
        strides.setData(new int[]{50}, 80);
        for (View view : List.of(calories, strides)) {
            Bitmap before = draw(view);
            // With one sample, pressing the middle of the frame must change what the chart draws.
            touch(view, MotionEvent.ACTION_DOWN, 300);
            assertFalse(view.getClass().getSimpleName(), before.sameAs(draw(view)));
        }
        // There is no assertion here: down, move and up on charts that were laid out but never
        // given data pass as long as no event throws.
        for (View view : List.of(new SportCalorieView(activity), new SportCalorieView2(activity))) {
            draw(view);
            touch(view, MotionEvent.ACTION_DOWN, 300);
            touch(view, MotionEvent.ACTION_MOVE, 350);
            touch(view, MotionEvent.ACTION_UP, 350);
        }
    }

    /** A press left of the first of a workout's many samples shows that first sample. */
    @Test
    public void sportChartsPressedAtTheLeftEdgeShowTheFirstSample() {
        float[] calories = new float[60];
        int[] values = new int[60];
        for (int i = 0; i < 60; i++) {
            // Sixty samples cycling 1 to 8, and 10 to 80 for the int charts.
            calories[i] = i % 8 + 1;
            values[i] = (i % 8 + 1) * 10;
        }
        for (View view : sportCharts(calories, values, false)) {
            Bitmap untouched = draw(view);
            // At x = 0, left of where the first sample is drawn, the press must still change the
            // drawing.
            touch(view, MotionEvent.ACTION_DOWN, 0);
            assertFalse(view.getClass().getSimpleName(), untouched.sameAs(draw(view)));
        }
    }

    private static List<WeightStatics> weights(int count) {
        List<WeightStatics> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            WeightStatics weight = new WeightStatics();
            // Average weights cycle 60 to 64, and no other field is set.
            weight.setAvgWeight(60 + i % 5);
            list.add(weight);
        }
        return list;
    }

    @Test
    public void aHeldWeightColumnStartsDragSelectionAgain() {
        WeightListView2 view = new WeightListView2(activity);
        view.setData(weights(30), 70, 50, 60);
        draw(view);
        // Anything the view posted during its first layout gets 100 ms to run before the listener
        // is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<Integer> selected = new ArrayList<>();
        view.setListener(selected::add);
        float column = view.getWidth() / 2f;
        // A quick tap in the middle column, then 600 ms of idling, so anything the tap started has
        // run out before the hold.
        touch(view, MotionEvent.ACTION_DOWN, column);
        touch(view, MotionEvent.ACTION_UP, column);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The same column is pressed and 600 ms pass without a lift, making a held press; clearing
        // the list afterwards leaves only the callbacks from the move.
        touch(view, MotionEvent.ACTION_DOWN, column);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        selected.clear();
        touch(view, MotionEvent.ACTION_MOVE, 0);
        // Dragging to the left edge after the hold must report exactly one selection.
        assertEquals(1, selected.size());
    }

    @Test
    public void aQuickTapArmsNoBuoyForTheNextPress() {
        WeightMonthView2 view = new WeightMonthView2(activity);
        view.setData(weights(30), 70, 50, 60, "kg", 0, 0);
        Bitmap untouched = draw(view);
        // A tap at x = 50 and 300 ms of idling, then a second press at x = 100 held for 250 ms.
        touch(view, MotionEvent.ACTION_DOWN, 50);
        touch(view, MotionEvent.ACTION_UP, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(view, MotionEvent.ACTION_DOWN, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The chart must look as it did untouched, so neither the earlier tap nor the 250 ms press
        // brings up anything.
        assertTrue(untouched.sameAs(draw(view)));
    }

    @Test
    public void weightChartsGivenNoDaysScrollBackToTheStart() {
        WeightMonthView month = new WeightMonthView(activity);
        WeightWeekView week = new WeightWeekView(activity);
        for (View view : List.of(month, week)) {
            // Both charts are laid out before they get data, so setData works on views that
            // already have their width.
            draw(view);
        }
        month.setData(weights(90), 70, 50, 60, "kg");
        week.setData(weights(90), 70, 50, 60, "kg");
        // After 200 ms for anything the views posted, 90 days of data must have scrolled both
        // charts right of the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(month.getScrollX() > 0 && week.getScrollX() > 0);
        // The month chart gets an empty list and the week chart null; both must come back to
        // scroll offset 0.
        month.setData(new ArrayList<>(), 70, 50, 60, "kg");
        week.setData(null, 70, 50, 60, "kg");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, month.getScrollX());
        assertEquals(0, week.getScrollX());
    }
}

/*
 * Draws a horizontal sleep-stage strip chart and, while a finger is held on it, a floating label
 * for the stage under that finger. setData stores a mode number and a list of sleep records. On
 * every draw, onDraw decodes the records for that mode: mode 1 reads a JSON list of durations,
 * modes 2 and 3 read one stage character per minute, and any other mode reads one character per
 * five minutes. Each path draws colored vertical bars at stage-specific heights and builds a
 * matching list of runs, which the label lookup walks. onTouchEvent turns the finger's x into a
 * step index in touchPos; a callback posted 500 ms after the press arms dragging, and only then do
 * moves drive the label and keep the parent from intercepting.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltavel.fitup.R;
import com.eltavel.fitup.deviceopt.model.SleepDurationInfo;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.health.model.SleepDetail;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 护理页  睡眠条状图
 */
public class CareDaySleepView extends View {
    /**
     * Log tag for the Logger calls. Inside the per-record loops of the sleep-line modes, a local
     * String also named tag shadows it and holds the stage character of the run being counted.
     */
    private final String tag = "CareDaySleepView";
    /**
     * Kept for the dp and sp conversions, string lookups and typeface calls in onDraw; init works
     * from its own parameter instead.
     */
    private final Context context;
    /**
     * Drawing mode chosen by setData. Value 1 reads JSON durations, 2 and 3 read one character per
     * minute with different band layouts, and any other value reads one character per five
     * minutes. onTouchEvent also switches on it, because mode 1 clamps the index differently.
     */
    private int type;
    /**
     * awakePaint draws awake bars and the gap bars between records in every mode that has them.
     * boundPaint only receives a color and stroke width here, and its color follows the awake
     * color.
     */
    private Paint awakePaint, boundPaint;
    /**
     * Used only in mode 2, for stage characters 2 and 3.
     */
    private Paint eyeMovePaint;
    /**
     * Light-sleep paint: duration type 2 in mode 1, character 1 in modes 2 and 3, character 0 in
     * the five-minute mode.
     */
    private Paint lowPaint;
    /**
     * Deep-sleep paint: duration type 3 in mode 1, character 0 in modes 2 and 3, character 1 in
     * the five-minute mode. Its bars always run down to the view's bottom edge.
     */
    private Paint deepPaint;
    /**
     * Draws only the message shown when there is no data; its text size is set in init.
     */
    private Paint emptyPaint;
    /**
     * Fills the rounded label box and draws the vertical marker at the touched step.
     */
    private Paint thumbBgPaint;
    /**
     * Draws the label's text and its two short strokes. onDraw changes its size and typeface
     * several times per label, so at any moment its state is whatever the last label step left.
     */
    private Paint thumbTextPaint;
    /**
     * Current colors, kept in step with their paints by the setters.
     */
    private int awakeColor, lightColor, deepColor, emptyColor, eyeMoveColor;
    private int thumbBgColor, thumbColor;
    /**
     * Measured size in pixels from onMeasure; every bar and the label clamp are scaled to these.
     */
    private float width, height;
    /**
     * eachWidth is pixels per step, recomputed in onDraw from stepCount and read by onTouchEvent
     * to turn a finger x into a step index. eachHeight is one tenth of the bar area below the
     * label band, and the stage bands sit at multiples of it.
     */
    private float eachWidth, eachHeight;
    /**
     * boundWidth is a left and right margin for the bar area, set to 0 dp in init, so in practice
     * bars start at x 0. topHeight is the gap between the label band and the top of the bars.
     */
    private float boundWidth, topHeight;
    //拖动布局宽高
    private float thumbHeight, thumbWidth;
    /**
     * Sleep records exactly as passed to setData. Modes 2 and up take the axis start from the
     * first record's sleepDown and the end from the last record's sleepUp, so the list needs to be
     * in time order. Mode 1 reads only the first record.
     */
    private List<SleepDataBean> sdbs;
    /**
     * Told the touched step index each time onDraw draws a label; null after release.
     */
    private TouchListener listener;
    /**
     * touchFlag is true while a press is held and has not been given up. flag becomes true when
     * the delayed callback finds touchFlag still set; from then on, moves drag the label instead
     * of passing to the parent.
     */
    private boolean touchFlag, flag;
    /**
     * Index of the touched step, counted from the left edge, or -1 when no label is shown.
     */
    private int touchPos = -1;
    /**
     * One shared callback, posted 500 ms after a press and removed when the gesture ends or on
     * release.
     */
    private MyRunnable runnable;
    /**
     * Number of steps across the axis, set in onDraw: the sum of durations in mode 1, whole
     * minutes from start to end in modes 2 and 3, and that minute count divided by 5 in the
     * five-minute mode. onTouchEvent caps touchPos with it, so it holds whatever the last draw
     * left.
     */
    private int stepCount;//横轴的格数

    /**
     * Every constructor stores the context and then runs init, which builds all paints. The color
     * setters call into those paints, so they depend on init having run first.
     */
    public CareDaySleepView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    /**
     * Inflation path; init reads the color attributes from this attribute set.
     */
    public CareDaySleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    /**
     * defStyleAttr goes only to the superclass; init reads attrs without it, so a default style
     * attribute does not feed the color lookups.
     */
    public CareDaySleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * 设置清醒颜色
     */
    public void setAwakeColor(int wakeColor) {
        this.awakeColor = wakeColor;
        // The awake color feeds two paints: awakePaint for awake and gap bars, and boundPaint.
        // invalidate makes the change appear on the next frame.
        awakePaint.setColor(awakeColor);
        boundPaint.setColor(awakeColor);
        invalidate();
    }

    /**
     * 设置快速眼动颜色
     */
    public void setEyeMoveColor(int eyeMoveColor) {
        this.eyeMoveColor = eyeMoveColor;
        // Visible only in mode 2, the one mode that draws eye-move bars.
        eyeMovePaint.setColor(eyeMoveColor);
        invalidate();
    }

    /**
     * 设置浅睡眠颜色
     */
    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        // Light bars appear in every mode, under the stage codes listed at lowPaint.
        lowPaint.setColor(lightColor);
        invalidate();
    }

    /**
     * 设置深睡眠颜色
     */
    public void setDeepColor(int deepColor) {
        this.deepColor = deepColor;
        // Deep bars appear in every mode, under the stage codes listed at deepPaint.
        deepPaint.setColor(deepColor);
        invalidate();
    }

    /**
     * 设置空数据的颜色
     */
    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        // Changes only the empty-data message color.
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    /**
     * 设置滑块文字的颜色
     */
    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        // Applies to the label text and its two short strokes once the next label is drawn.
        thumbTextPaint.setColor(thumbColor);
        invalidate();
    }

    /**
     * 设置滑块背景颜色
     */
    public void setThumbBgColor(int thumbBgColor) {
        this.thumbBgColor = thumbBgColor;
        // Applies to the label box and to the marker line.
        thumbBgPaint.setColor(thumbBgColor);
        invalidate();
    }

    public void setListener(TouchListener listener) {
        // May be null; onDraw checks before calling it.
        this.listener = listener;
    }

    //隐藏滑块和色块
    private void dismissBuoys() {
        // Hides the label only when no press is active. Every shown caller clears touchFlag first,
        // so a visible label is hidden and redrawn; invalidate is skipped when nothing was shown.
        // touchFlag ends false in every case.
        if (!touchFlag && touchPos != -1) {
            touchPos = -1;
            invalidate();
        }
        touchFlag = false;
    }

    /**
     * 设置数据
     */
    public void setData(int type, List<SleepDataBean> sdbs) {
        // Resetting touchPos stops an index from the old data being drawn against the new axis.
        // Nothing is decoded here; onDraw decodes the records again on every frame.
        this.type = type;
        this.sdbs = sdbs;
        touchPos = -1;
        invalidate();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Withdraws a pending press callback so it cannot fire later, and drops the listener so
        // later draws notify nobody. Data and paints stay, so the view can still draw.
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        listener = null;
    }

    private void init(Context context, AttributeSet attrs) {
        // Colors missing from the XML attributes fall back to the app's color resources. All
        // values are copied out before the array is recycled, because it cannot be read
        // afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CareDaySleepView);
        awakeColor = ta.getColor(R.styleable.CareDaySleepView_my_sleep_awake_color, getResources().getColor(R.color.nor_cl_sleep_awake));
        eyeMoveColor = ta.getColor(R.styleable.CareDaySleepView_my_sleep_eyemove_color, getResources().getColor(R.color.nor_cl_sleep_eye_move));
        lightColor = ta.getColor(R.styleable.CareDaySleepView_my_sleep_light_color, getResources().getColor(R.color.nor_cl_sleep_light));
        deepColor = ta.getColor(R.styleable.CareDaySleepView_my_sleep_deep_color, getResources().getColor(R.color.nor_cl_sleep_deep));
        emptyColor = ta.getColor(R.styleable.CareDaySleepView_my_sleep_empty_color, getResources().getColor(R.color.nor_cl_care_sleep_empty));
        thumbColor = ta.getColor(R.styleable.CareDaySleepView_my_sleep_thumb_color, getResources().getColor(R.color.nor_cl_care_sleep_thumb));
        thumbBgColor = ta.getColor(R.styleable.CareDaySleepView_my_sleep_thumbbg_color, getResources().getColor(R.color.nor_cl_care_sleep_thumb_bg));
        ta.recycle();
        // The bar paints get no stroke width here; onDraw sets it on every bar to that bar's own
        // width.
        awakePaint = new Paint();
        awakePaint.setAntiAlias(true);
        awakePaint.setColor(awakeColor);

        eyeMovePaint = new Paint();
        eyeMovePaint.setAntiAlias(true);
        eyeMovePaint.setColor(eyeMoveColor);

        lowPaint = new Paint();
        lowPaint.setAntiAlias(true);
        lowPaint.setColor(lightColor);

        deepPaint = new Paint();
        deepPaint.setAntiAlias(true);
        deepPaint.setColor(deepColor);

        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        // Text size goes on emptyPaint because it also draws the empty-data message.
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));

        // A zero margin: modes 2 and up add or subtract boundWidth, but this changes nothing while
        // it stays 0.
        boundWidth = ScreenUtil.dip2px(context, 0);
        topHeight = ScreenUtil.dip2px(context, 5);
        boundPaint = new Paint();
        boundPaint.setAntiAlias(true);
        boundPaint.setColor(awakeColor);
        boundPaint.setStrokeWidth(boundWidth);

        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(thumbBgColor);
        // The stroke width applies to the marker line and FILL to the rounded label box, since
        // this paint draws both.
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.3f));
        thumbBgPaint.setStyle(Paint.Style.FILL);

        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(thumbColor);
        // Starting size and typeface; onDraw overwrites both while drawing a label.
        thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 16.1f));
        thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());

        TypedValue tv = new TypedValue();
        // The dimen is read raw through TypedValue, and its float is taken as a dp count and
        // converted to pixels.
        getResources().getValue(R.dimen.sleep_day_buoys_width, tv, true);
        thumbWidth = ScreenUtil.dip2px(context, tv.getFloat());
        // Fixed height of the label band. Bars start at topHeight + thumbHeight, and onMeasure
        // subtracts both when sizing eachHeight.
        thumbHeight = ScreenUtil.dip2px(context, 34);

        // Created once and reused for every press.
        runnable = new MyRunnable(this);
    }

    /**
     * Holds the view through a WeakReference so a queued callback does not keep the view alive. If
     * the view is gone, run does nothing.
     */
    private static class MyRunnable implements Runnable {
        private final WeakReference<CareDaySleepView> reference;

        MyRunnable(CareDaySleepView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // Null once the view has been collected; the call is then skipped.
            CareDaySleepView view = reference.get();
            if (view != null) {
                view.checkMove();
            }
        }
    }

    //检测是否移动
    private void checkMove() {
        // Arms dragging only if the finger is still down. The press set touchPos without a redraw,
        // so this invalidate is what makes the label first appear, 500 ms after the press.
        if (touchFlag) {
            flag = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes from the specs whatever their mode, so under wrap_content the view fills
        // what the parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // Example: height 300 px, topHeight 15 px and thumbHeight 102 px give eachHeight (300 - 15
        // - 102) / 10 = 18.3 px, so the 3.3 band boundary lies about 60 px below the top of the
        // bars.
        eachHeight = (height - topHeight - thumbHeight) / 10;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty data skips all decoding and draws only the centered empty message.
        if (sdbs != null && sdbs.size() > 0) {
            // Runs of stage code and length in steps, built in the same left-to-right order as the
            // bars. The label lookup relies on that order to map touchPos to a run. The list is
            // rebuilt on every draw.
            List<SleepDetail> list = new ArrayList<>();
            if (type == 1) {
                Logger.i(tag, "type = 1");
                // Reset because the loop below adds each duration into it.
                stepCount = 0;
                // Only the first record counts in mode 1: its sleepDown is the clock origin for
                // label times, and its JSON line holds every duration.
                String startTime = DateUtil.toTime(sdbs.get(0).getSleepDown());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = null;
                try {
                    // If parsing fails, startDate stays null. Mode 1 still draws bars and a label,
                    // but with empty time strings, whereas the other modes return early.
                    startDate = format.parse(startTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String sleepData = sdbs.get(0).getOneSleLine();
                Logger.i(tag, "oneSleLine=" + sleepData);
                Gson gson = new Gson();
                // The line is a JSON array of duration entries. When Gson returns null, no bars or
                // runs are made, so the list stays empty and no label is drawn.
                List<SleepDurationInfo> sdi = gson.fromJson(sleepData, new TypeToken<List<SleepDurationInfo>>() {
                }.getType());
                if (sdi != null) {
                    for (SleepDurationInfo durationInfo : sdi) {
                        // Durations are whole steps, here minutes. Example: durations 30, 45 and
                        // 20 give stepCount 95, and on a 950 px view eachWidth is 10 px.
                        stepCount += durationInfo.getDuration();
                    }
                    Logger.i(tag, "mins=" + stepCount);
                    eachWidth = width / stepCount;
                    float x = 0f;
                    int t = 0, d = 0;
                    // x is the left edge of the next bar; each bar advances it by its own width,
                    // so the bars sit edge to edge.
                    for (SleepDurationInfo info : sdi) {
                        d = info.getDuration();
                        // Duration types 1, 4 and 5 draw in the awake band (top to 3.3 tenths) and
                        // record code 2. Type 2 draws light (3.3 to 6.6) and records 0, and type 3
                        // draws deep (6.6 to the bottom) and records 1. Any other type draws
                        // nothing and leaves x in place, yet a run with code 0 is still added.
                        switch (info.getType()) {
                            case 1:
                                t = 2;
                                // Each bar is one vertical line whose stroke width equals the bar
                                // width, centered at half that width, so it fills x to x + width.
                                // Example: x 300, d 45 and eachWidth 10 give a stroke of 450
                                // centered at 525, covering 300 to 750.
                                awakePaint.setStrokeWidth(eachWidth * d);
                                canvas.drawLine(x + eachWidth * d / 2, topHeight + thumbHeight, x + eachWidth * d / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                x += eachWidth * d;
                                break;
                            case 2:
                                t = 0;
                                lowPaint.setStrokeWidth(eachWidth * d);
                                canvas.drawLine(x + eachWidth * d / 2, topHeight + thumbHeight + eachHeight * 3.3f, x + eachWidth * d / 2, topHeight + thumbHeight + eachHeight * 6.6f, lowPaint);
                                x += eachWidth * d;
                                break;
                            case 3:  //深睡眠
                                t = 1;
                                deepPaint.setStrokeWidth(eachWidth * d);
                                canvas.drawLine(x + eachWidth * d / 2, topHeight + thumbHeight + eachHeight * 6.6f, x + eachWidth * d / 2, height, deepPaint);
                                x += eachWidth * d;
                                break;
                            case 4:
                                t = 2;
                                awakePaint.setStrokeWidth(eachWidth * d);
                                canvas.drawLine(x + eachWidth * d / 2, topHeight + thumbHeight, x + eachWidth * d / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                x += eachWidth * d;
                                break;
                            case 5: //清醒阶段
                                t = 2;
                                awakePaint.setStrokeWidth(eachWidth * d);
                                canvas.drawLine(x + eachWidth * d / 2, topHeight + thumbHeight, x + eachWidth * d / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                x += eachWidth * d;
                                break;
                            default:
                                t = 0;
                                break;
                        }
                        // t and d carry the code and length chosen above into the run list, one
                        // entry per duration.
                        SleepDetail sd = new SleepDetail();
                        sd.setType(t);
                        sd.setCount(d);
                        list.add(sd);
                    }
                }
                // A label needs runs and a non-negative index. touchPos is set on press, but the
                // redraw that shows it normally comes from checkMove.
                if (list.size() > 0 && touchPos >= 0) {
                    // Marker line from the label band's lower edge to the bottom, at the touched
                    // step's left edge; mode 1 adds no boundWidth offset.
                    canvas.drawLine(touchPos * eachWidth, thumbHeight, touchPos * eachWidth, height, thumbBgPaint);
                    int count = 0;
                    // This walks the recorded runs in drawing order, keeping a running minute
                    // total. The first run whose end passes touchPos holds the touch, and
                    // subtracting its length gives its start. Example: counts 30 and 45 with
                    // touchPos 50 stop at the second entry. It spans minutes 30 to 75 and is
                    // labelled 45.
                    for (int i = 0; i < list.size(); i++) {
                        SleepDetail cd = list.get(i);
                        int xx = cd.getCount();
                        count += xx;
                        if (count > touchPos) {  //找到所在的区间
                            count -= xx;
                            String startTime1 = "", endTime1 = "";
                            // The start and end clock times are startDate plus the run's first and
                            // last minute, taken from the cumulative count above.
                            if (startDate != null) {
                                startTime1 = DateUtil.formatHm(startDate.getTime() + count * 60 * 1000);
                                endTime1 = DateUtil.formatHm(startDate.getTime() + (count + xx) * 60 * 1000);
                            }
                            // Centers the label box on the touched step, then clamps it inside the
                            // view. Example: a 1000 px view, a 300 px box and a touch at 950 px
                            // give 800, clamped to 700.
                            float x = touchPos * eachWidth - thumbWidth / 2;
                            if (x < 0) x = 0;
                            else if (x > width - thumbWidth) x = width - thumbWidth;
                            canvas.drawRoundRect(new RectF(x, 0, x + thumbWidth, thumbHeight), ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                            // Two strokes in the text color at fixed dp offsets. The longer one at
                            // 45 dp sits between the time column and the stage column; the shorter
                            // one at 22.7 dp lies between the two time rows.
                            canvas.drawLine(x + ScreenUtil.dip2px(context, 45), ScreenUtil.dip2px(context, 7), x + ScreenUtil.dip2px(context, 45), ScreenUtil.dip2px(context, 27), thumbTextPaint);
                            canvas.drawLine(x + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 13), x + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 21), thumbTextPaint);
                            // Start time on the upper row and end time on the lower row, both at
                            // 9.6 sp.
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                            canvas.drawText(startTime1, x + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 12), thumbTextPaint);
                            canvas.drawText(endTime1, x + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 28), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                            // The stage name uses the default typeface. Codes 0, 1 and 2 match the
                            // codes recorded above (light, deep, awake), and any other code prints
                            // an empty name.
                            thumbTextPaint.setTypeface(null);
                            canvas.drawText(cd.getType() == 0 ? context.getString(R.string.app_low_sleep) : cd.getType() == 1 ? context.getString(R.string.app_deep_sleep) : cd.getType() == 2 ? context.getString(R.string.app_awake) : "",
                                    x + ScreenUtil.dip2px(context, 52.3f), ScreenUtil.dip2px(context, 12), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                            thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                            // Duration in steps, which are minutes in mode 1, drawn large in the
                            // custom typeface.
                            String cu = xx + "";
                            // The number's measured width places the unit text right after it.
                            // Example: a 40 px number puts the unit at x + 40 px + 54.3 dp, 2 dp
                            // past the number's end.
                            float u1 = thumbTextPaint.measureText(cu);
                            canvas.drawText(cu, x + ScreenUtil.dip2px(context, 52.3f), ScreenUtil.dip2px(context, 30), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                            thumbTextPaint.setTypeface(null);
                            canvas.drawText(context.getString(R.string.app_min_unit3), x + u1 + ScreenUtil.dip2px(context, 54.3f), ScreenUtil.dip2px(context, 30), thumbTextPaint);
                            // Runs inside the draw pass, so the listener hears the index on every
                            // redraw that shows a label, not only when the index changes.
                            if (listener != null) listener.onTouch(touchPos);
                            // Stops at the first run that contains touchPos. If touchPos lies past
                            // the last run, only the marker line is drawn.
                            break;
                        }
                    }
                }
            } else if (type == 2) {
                Logger.i(tag, "type = 2 ");
                // Modes 2 and up span the axis from the first record's sleepDown to the last
                // record's sleepUp, both turned into text and parsed back with a minute-precision
                // pattern.
                String startTime = DateUtil.toTime(sdbs.get(0).getSleepDown());
                String endTime = DateUtil.toTime(sdbs.get(sdbs.size() - 1).getSleepUp());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = null, endDate = null;
                try {
                    startDate = format.parse(startTime);
                    endDate = format.parse(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If either parse fails, the draw stops with nothing on screen, not even the empty
                // message.
                if(startDate ==null||endDate ==null){
                    return;
                }
                // Whole minutes between the two parsed times. Example: 23:10 to 06:40 the next day
                // is 450 minutes, and on a 900 px view eachWidth is 2 px per minute.
                stepCount = (int) (((endDate).getTime() - (startDate).getTime()) / 1000 / 60);
                Logger.i(tag, "stepCount=" + stepCount);
                eachWidth = (width - 2 * boundWidth) / stepCount; //每分钟占的宽度
                int t;
                float x;
                // For each record, the awake gap since the previous record comes first, then the
                // record's own sleep line, so the runs stay in time order.
                for (int i = 0; i < sdbs.size(); i++) {
                    SleepDataBean sleep = sdbs.get(i);
                    // Gap bars use only the awake band, here top to 2.5 tenths, and are recorded
                    // as code 4. Example: a previous sleepUp of 01:00 and this sleepDown of 01:20
                    // give s 20 minutes, drawn starting w minutes after the first sleepDown.
                    if (i != 0) { //画间断清醒数据
                        SleepDataBean former = sdbs.get(i - 1);
                        long sto = former.getSleepUp(), sdo = sleep.getSleepDown();
                        // Division truncates, so a gap of 20 min 50 s counts as 20 minutes. w is
                        // measured from the raw first sleepDown, not from the minute-rounded
                        // startDate.
                        int s = (int) ((sdo - sto) / 1000 / 60);  //睡眠清醒时间
                        int w = (int) ((sto - sdbs.get(0).getSleepDown()) / 1000 / 60);
                        awakePaint.setStrokeWidth(eachWidth * s);
                        canvas.drawLine(boundWidth + eachWidth * w + eachWidth * s / 2, topHeight + thumbHeight,
                                boundWidth + eachWidth * w + eachWidth * s / 2, topHeight + thumbHeight + eachHeight * 2.5f, awakePaint);
                        SleepDetail sd = new SleepDetail();
                        sd.setType(4);
                        sd.setCount(s);  //清醒数据  占的时间
                        list.add(sd);
                    }
                    // One character per minute, each a stage code. An empty line adds no bars, but
                    // its gap run has already been recorded.
                    String data = sleep.getSleepLine(); //一个睡眠段数据
                    if (data.isEmpty()) continue;
                    Date curr = new Date();
                    curr.setTime(sleep.getSleepDown()); //当前睡眠段的开始时间
                    // This record's bars start t minutes after startDate, so a truncated gap
                    // length does not shift later records.
                    t = (int) ((curr.getTime() - (startDate).getTime()) / 1000 / 60);
                    x = boundWidth + eachWidth * t;
                    // "-1" marks that no run has started yet.
                    String tag = "-1";
                    int u = 0;
                    // Run-length pass: equal neighbors grow u, while a change draws the finished
                    // run at x, records it, advances x and starts a new run of 1. The last
                    // character closes the final run. Example: "11000" gives light for 2 minutes,
                    // then deep for 3.
                    for (int j = 0; j < data.length(); j++) {
                        String da = String.valueOf(data.charAt(j));
                        if (j == data.length() - 1) {  //最后一个值
                            if (da.equals(tag)) {
                                u++;
                                // Mode 2 bands: 4 is awake (top to 2.5 tenths), 2 and 3 are eye
                                // move (2.5 to 5.0), 1 is light (5.0 to 7.5) and 0 is deep (7.5 to
                                // the bottom). Any other digit draws nothing but still takes width
                                // and a run.
                                switch (da) {
                                    case "1":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 7.5f, lowPaint);
                                        break;
                                    case "0":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 7.5f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "2":
                                        eyeMovePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, eyeMovePaint);
                                        break;
                                    case "3":
                                        eyeMovePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, eyeMovePaint);
                                        break;
                                    case "4":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, awakePaint);
                                        break;
                                }

                                SleepDetail sd = new SleepDetail();
                                // Codes come from parseInt on the character, so a run's code
                                // equals its digit.
                                sd.setType(Integer.parseInt(da));
                                sd.setCount(u);
                                list.add(sd);
                            } else {
                                // The last character differs from the running one: the old run is
                                // drawn and recorded, and the last character is drawn as a
                                // one-minute bar.
                                switch (tag) {
                                    case "1":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 7.5f, lowPaint);
                                        break;
                                    case "0":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 7.5f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "2":
                                        eyeMovePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, eyeMovePaint);
                                        break;
                                    case "3":
                                        eyeMovePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, eyeMovePaint);
                                        break;
                                    case "4":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, awakePaint);
                                        break;
                                }
                                SleepDetail sd = new SleepDetail();
                                sd.setType(Integer.parseInt(tag));
                                sd.setCount(u);
                                list.add(sd);
                                // The next run starts where this one ended, keeping the bars
                                // contiguous within the record.
                                x += eachWidth * u;  //下一段的x位置
                                u = 1;
                                switch (da) {
                                    case "1":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 7.5f, lowPaint);
                                        break;
                                    case "0":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 7.5f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "2":
                                        eyeMovePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, eyeMovePaint);
                                        break;
                                    case "3":
                                        eyeMovePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, eyeMovePaint);
                                        break;
                                    case "4":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, awakePaint);
                                        break;
                                }
                            }
                            tag = da;
                        } else {
                            // The first character opens a run of length 1 without drawing
                            // anything.
                            if (tag.equals("-1")) {  //第一个值
                                u = 1;
                            } else if (da.equals(tag)) {
                                u++;
                            } else {
                                // The stage changed: the previous run is finished here, before the
                                // new character starts its own count.
                                switch (tag) {
                                    case "1":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 7.5f, lowPaint);
                                        break;
                                    case "0":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 7.5f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "2":
                                        eyeMovePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, eyeMovePaint);
                                        break;
                                    case "3":
                                        eyeMovePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 5.0f, eyeMovePaint);
                                        break;
                                    case "4":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 2.5f, awakePaint);
                                        break;
                                }
                                SleepDetail sd = new SleepDetail();
                                sd.setType(Integer.parseInt(tag));
                                sd.setCount(u);
                                list.add(sd);
                                x += eachWidth * u;
                                u = 1;
                            }
                            tag = da;
                        }
                    }
                }
                // The marker line includes boundWidth; with the 0 dp margin it sits at touchPos *
                // eachWidth, like the box below.
                if (list.size() > 0 && touchPos >= 0) {
                    canvas.drawLine(boundWidth + touchPos * eachWidth, thumbHeight, boundWidth + touchPos * eachWidth, height, thumbBgPaint);
                    int count = 0;
                    // Gap runs and sleep-line runs are both in minutes here, so the running count
                    // matches minutes since startDate while each record's line has one character
                    // per minute of its span.
                    for (int i = 0; i < list.size(); i++) {
                        SleepDetail cd = list.get(i);
                        int xx = cd.getCount();
                        count += xx;
                        if (count > touchPos) {  //找到所在的区间
                            count -= xx;
                            // startDate is non-null here, because the early return above covers a
                            // failed parse.
                            String startTime1 = DateUtil.formatHm(startDate.getTime() + count * 60 * 1000);
                            String endTime1 = DateUtil.formatHm(startDate.getTime() + (count + xx) * 60 * 1000);
                            x = touchPos * eachWidth - thumbWidth / 2;
                            if (x < 0) x = 0;
                            else if (x > width - thumbWidth) x = width - thumbWidth;
                            canvas.drawRoundRect(new RectF(x, 0, x + thumbWidth, thumbHeight), ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                            canvas.drawLine(x + ScreenUtil.dip2px(context, 45), ScreenUtil.dip2px(context, 7), x + ScreenUtil.dip2px(context, 45), ScreenUtil.dip2px(context, 27), thumbTextPaint);
                            canvas.drawLine(x + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 13), x + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 21), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                            canvas.drawText(startTime1, x + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 12), thumbTextPaint);
                            canvas.drawText(endTime1, x + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 28), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                            thumbTextPaint.setTypeface(null);
                            // Mode 2 names: 0 is deep, 1 light, 2 and 3 eye move, 4 awake; other
                            // codes print nothing.
                            canvas.drawText(cd.getType() == 0 ? context.getString(R.string.app_deep_sleep) : cd.getType() == 1 ? context.getString(R.string.app_low_sleep) :
                                            cd.getType() == 2 ? context.getString(R.string.app_eye_move) : cd.getType() == 3 ? context.getString(R.string.app_eye_move) :
                                                    cd.getType() == 4 ? context.getString(R.string.app_awake) : "",
                                    x + ScreenUtil.dip2px(context, 52.3f), ScreenUtil.dip2px(context, 12), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                            thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                            // Runs are in minutes here, so the count prints as is.
                            String cu = xx + "";
                            float u1 = thumbTextPaint.measureText(cu);
                            canvas.drawText(cu, x + ScreenUtil.dip2px(context, 52.3f), ScreenUtil.dip2px(context, 30), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                            thumbTextPaint.setTypeface(null);
                            canvas.drawText(context.getString(R.string.app_min_unit3), x + u1 + ScreenUtil.dip2px(context, 54.3f), ScreenUtil.dip2px(context, 30), thumbTextPaint);
                            // Same notification as mode 1, sent from inside the draw pass.
                            if (listener != null) listener.onTouch(touchPos);
                            break;
                        }
                    }
                }
            } else if (type == 3) {
                Logger.i(tag, "type = 2 ");
                // Same axis and minute steps as mode 2; only the band layout and the set of stages
                // differ.
                String startTime = DateUtil.toTime(sdbs.get(0).getSleepDown());
                String endTime = DateUtil.toTime(sdbs.get(sdbs.size() - 1).getSleepUp());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = null, endDate = null;
                try {
                    startDate = format.parse(startTime);
                    endDate = format.parse(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (startDate == null || endDate == null){
                    return;
                }
                stepCount = (int) ((endDate.getTime() - startDate.getTime()) / 1000 / 60);
                Logger.i(tag, "stepCount=" + stepCount);
                eachWidth = (width - 2 * boundWidth) / stepCount; //每分钟占的宽度
                int t;
                float x;
                for (int i = 0; i < sdbs.size(); i++) {
                    SleepDataBean sleep = sdbs.get(i);
                    if (i != 0) { //画间断清醒数据
                        SleepDataBean former = sdbs.get(i - 1);
                        long sto = former.getSleepUp(), sdo = sleep.getSleepDown();
                        int s = (int) ((sdo - sto) / 1000 / 60);  //睡眠清醒时间
                        int w = (int) ((sto - sdbs.get(0).getSleepDown()) / 1000 / 60);
                        awakePaint.setStrokeWidth(eachWidth * s);
                        // Gap bars reach 3.3 tenths here, matching this mode's awake band, and are
                        // recorded as code 4.
                        canvas.drawLine(boundWidth + eachWidth * w + eachWidth * s / 2, topHeight + thumbHeight,
                                boundWidth + eachWidth * w + eachWidth * s / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                        SleepDetail sd = new SleepDetail();
                        sd.setType(4);
                        sd.setCount(s);  //清醒数据  占的时间
                        list.add(sd);
                    }
                    // Same per-minute line format as mode 2, decoded by the same run-length pass.
                    String data = sleep.getSleepLine(); //一个睡眠段数据
                    if (data.isEmpty()) continue;
                    Date curr = new Date();
                    curr.setTime(sleep.getSleepDown()); //当前睡眠段的开始时间
                    t = (int) ((curr.getTime() - startDate.getTime()) / 1000 / 60);
                    x = boundWidth + eachWidth * t;
                    String tag = "-1";
                    int u = 0;
                    for (int j = 0; j < data.length(); j++) {
                        String da = String.valueOf(data.charAt(j));
                        if (j == data.length() - 1) {  //最后一个值
                            if (da.equals(tag)) {
                                u++;
                                // Mode 3 bands: 4 is awake (top to 3.3 tenths), 1 is light (3.3 to
                                // 6.6) and 0 is deep (6.6 to the bottom). Characters 2 and 3 have
                                // no band here; they draw nothing but still take width and a run.
                                switch (da) {
                                    case "1":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "0":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "4":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                                SleepDetail sd = new SleepDetail();
                                sd.setType(Integer.parseInt(da));
                                sd.setCount(u);
                                list.add(sd);
                            } else {
                                switch (tag) {
                                    case "1":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "0":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "4":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                                SleepDetail sd = new SleepDetail();
                                sd.setType(Integer.parseInt(tag));
                                sd.setCount(u);
                                list.add(sd);
                                x += eachWidth * u;  //下一段的x位置
                                u = 1;
                                switch (da) {
                                    case "1":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "0":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "4":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                            }
                            tag = da;
                        } else {
                            // The first character opens a run of length 1 without drawing
                            // anything.
                            if (tag.equals("-1")) {  //第一个值
                                u = 1;
                            } else if (da.equals(tag)) {
                                u++;
                            } else {
                                switch (tag) {
                                    case "1":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "0":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "4":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                                SleepDetail sd = new SleepDetail();
                                sd.setType(Integer.parseInt(tag));
                                sd.setCount(u);
                                list.add(sd);
                                x += eachWidth * u;
                                u = 1;
                            }
                            tag = da;
                        }
                    }
                }
                if (list.size() > 0 && touchPos >= 0) {
                    canvas.drawLine(boundWidth + touchPos * eachWidth, thumbHeight, boundWidth + touchPos * eachWidth, height, thumbBgPaint);
                    int count = 0;
                    for (int i = 0; i < list.size(); i++) {
                        SleepDetail cd = list.get(i);
                        int xx = cd.getCount();
                        count += xx;
                        // The found run gives the start and end minutes for the label, as in mode
                        // 2.
                        if (count > touchPos) {  //找到所在的区间
                            count -= xx;
                            String startTime1 = DateUtil.formatHm(startDate.getTime() + count * 60 * 1000);
                            String endTime1 = DateUtil.formatHm(startDate.getTime() + (count + xx) * 60 * 1000);
                            x = touchPos * eachWidth - thumbWidth / 2;
                            if (x < 0) x = 0;
                            else if (x > width - thumbWidth) x = width - thumbWidth;
                            canvas.drawRoundRect(new RectF(x, 0, x + thumbWidth, thumbHeight), ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                            canvas.drawLine(x + ScreenUtil.dip2px(context, 45), ScreenUtil.dip2px(context, 7), x + ScreenUtil.dip2px(context, 45), ScreenUtil.dip2px(context, 27), thumbTextPaint);
                            canvas.drawLine(x + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 13), x + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 21), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                            canvas.drawText(startTime1, x + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 12), thumbTextPaint);
                            canvas.drawText(endTime1, x + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 28), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                            thumbTextPaint.setTypeface(null);
                            // Mode 3 names: 1 is light, 0 deep, 4 awake; other codes, including 2
                            // and 3, print nothing.
                            canvas.drawText(cd.getType() == 1 ? context.getString(R.string.app_low_sleep) : cd.getType() == 0 ? context.getString(R.string.app_deep_sleep) : cd.getType() == 4 ? context.getString(R.string.app_awake) : "",
                                    x + ScreenUtil.dip2px(context, 52.3f), ScreenUtil.dip2px(context, 12), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                            thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                            String cu = xx + "";
                            float u1 = thumbTextPaint.measureText(cu);
                            canvas.drawText(cu, x + ScreenUtil.dip2px(context, 52.3f), ScreenUtil.dip2px(context, 30), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                            thumbTextPaint.setTypeface(null);
                            canvas.drawText(context.getString(R.string.app_min_unit3), x + u1 + ScreenUtil.dip2px(context, 54.3f), ScreenUtil.dip2px(context, 30), thumbTextPaint);
                            if (listener != null) listener.onTouch(touchPos);
                            break;
                        }
                    }
                }
            } else {
                Logger.i(tag, "type = 3");
                // Any other mode uses the same axis ends, but one step is five minutes.
                String startTime = DateUtil.toTime(sdbs.get(0).getSleepDown());
                String endTime = DateUtil.toTime(sdbs.get(sdbs.size() - 1).getSleepUp());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = null, endDate = null;
                try {
                    startDate = format.parse(startTime);
                    endDate = format.parse(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (startDate == null || endDate == null) {
                    return;
                }
                // Minutes divided by 5 with truncation. Example: 450 minutes give 90 steps, and on
                // a 900 px view eachWidth is 10 px per five minutes.
                stepCount = (int) (((endDate).getTime() - (startDate).getTime()) / 1000 / 60)/5;
                Logger.i(tag, "stepCount=" + stepCount);
                eachWidth = (width - 2 * boundWidth) / stepCount; //每5分钟占的宽度
                int t;
                float x;
                for (int i = 0; i < sdbs.size(); i++) {
                    SleepDataBean sleep = sdbs.get(i);
                    if (i != 0) { //画间断清醒数据
                        SleepDataBean former = sdbs.get(i - 1);
                        long sto = former.getSleepUp(), sdo = sleep.getSleepDown();
                        // The gap and its offset are converted to steps with truncation, so a
                        // 22-minute gap becomes 4 steps.
                        int s = (int) ((sdo - sto) / 1000 / 60)/5;  //睡眠清醒时间
                        int w = (int) ((sto - sdbs.get(0).getSleepDown()) / 1000 / 60)/5;
                        awakePaint.setStrokeWidth(eachWidth * s);
                        canvas.drawLine(boundWidth + eachWidth * w + eachWidth * s / 2, topHeight + thumbHeight,
                                boundWidth + eachWidth * w + eachWidth * s / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                        SleepDetail sd1 = new SleepDetail();
                        // Gap runs use code 2 here, the awake code of this mode's characters.
                        sd1.setType(2);
                        sd1.setCount(s);  //清醒数据  占的时间
                        list.add(sd1);
                    }
                    String data = sleep.getSleepLine(); //一个睡眠段数据
                    if (data.isEmpty()) continue;
                    Date curr = new Date();
                    curr.setTime(sleep.getSleepDown()); //当前睡眠段的开始时间
                    // The offset is in steps, so each record's bars snap to the five-minute grid
                    // that starts at startDate.
                    t = (int) ((curr.getTime() - (startDate).getTime()) / 1000 / 60)/5;
                    x = boundWidth + eachWidth * t;
                    String tag = "-1";
                    int u = 0;
                    // Each character is one five-minute step; the run-length pass is the same as
                    // in mode 2.
                    for (int j = 0; j < data.length(); j++) {
                        String da = String.valueOf(data.charAt(j));
                        if (j == data.length() - 1) {  //最后一个值
                            if (da.equals(tag)) {
                                u++;
                                // Five-minute mode bands: 2 is awake (top to 3.3 tenths), 0 is
                                // light (3.3 to 6.6) and 1 is deep (6.6 to the bottom). The
                                // meanings of 0 and 1 are the reverse of modes 2 and 3.
                                switch (da) {
                                    case "0":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "1":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "2":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                        break;
                                }

                                SleepDetail sd1 = new SleepDetail();
                                sd1.setType(Integer.parseInt(da));
                                sd1.setCount(u);
                                list.add(sd1);
                            } else {
                                switch (tag) {
                                    case "0":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "1":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "2":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                                SleepDetail sd1 = new SleepDetail();
                                sd1.setType(Integer.parseInt(tag));
                                sd1.setCount(u);
                                list.add(sd1);
                                x += eachWidth * u;  //下一段的x位置
                                u = 1;
                                switch (da) {
                                    case "0":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "1":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "2":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                            }
                            tag = da;
                        } else {
                            // The first character opens a run of length 1 without drawing
                            // anything.
                            if (tag.equals("-1")) {  //第一个值
                                u = 1;
                            } else if (da.equals(tag)) {
                                u++;
                            } else {
                                switch (tag) {
                                    case "0":
                                        lowPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "1":
                                        deepPaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 6.6f, x + eachWidth * u / 2, height, deepPaint);
                                        break;
                                    case "2":
                                        awakePaint.setStrokeWidth(eachWidth * u);
                                        canvas.drawLine(x + eachWidth * u / 2, topHeight + thumbHeight, x + eachWidth * u / 2, topHeight + thumbHeight + eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                                SleepDetail sd1 = new SleepDetail();
                                sd1.setType(Integer.parseInt(tag));
                                sd1.setCount(u);
                                list.add(sd1);
                                x += eachWidth * u;
                                u = 1;
                            }
                            tag = da;
                        }
                    }
                }
                if (list.size() > 0 && touchPos >= 0) {
                    canvas.drawLine(boundWidth + touchPos * eachWidth, thumbHeight, boundWidth + touchPos * eachWidth, height, thumbBgPaint);
                    int count = 0;
                    for (int i = 0; i < list.size(); i++) {
                        SleepDetail cd = list.get(i);
                        int xx = cd.getCount();
                        count += xx;
                        if (count > touchPos) {  //找到所在的区间
                            count -= xx;
                            // Counts are in steps, so times are multiplied by five minutes.
                            // Example: count 12 and xx 6 give 60 to 90 minutes after startDate.
                            String startTime1 = DateUtil.formatHm(startDate.getTime() + count * 5 * 60 * 1000);
                            String endTime1 = DateUtil.formatHm(startDate.getTime() + (count + xx) * 5 * 60 * 1000);
                            x = touchPos * eachWidth - thumbWidth / 2;
                            if (x < 0) x = 0;
                            else if (x > width - thumbWidth) x = width - thumbWidth;
                            canvas.drawRoundRect(new RectF(x, 0, x + thumbWidth, thumbHeight), ScreenUtil.dip2px(context, 5.3f), ScreenUtil.dip2px(context, 5.3f), thumbBgPaint);
                            canvas.drawLine(x + ScreenUtil.dip2px(context, 45), ScreenUtil.dip2px(context, 7), x + ScreenUtil.dip2px(context, 45), ScreenUtil.dip2px(context, 27), thumbTextPaint);
                            canvas.drawLine(x + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 13), x + ScreenUtil.dip2px(context, 22.7f), ScreenUtil.dip2px(context, 21), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 9.6f));
                            canvas.drawText(startTime1, x + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 12), thumbTextPaint);
                            canvas.drawText(endTime1, x + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 28), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                            thumbTextPaint.setTypeface(null);
                            // Names in this mode: 0 is light, 1 deep, 2 awake.
                            canvas.drawText(cd.getType() == 0 ? context.getString(R.string.app_low_sleep) : cd.getType() == 1 ? context.getString(R.string.app_deep_sleep) : cd.getType() == 2 ? context.getString(R.string.app_awake) : "",
                                    x + ScreenUtil.dip2px(context, 52.3f), ScreenUtil.dip2px(context, 12), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 17.6f));
                            thumbTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
                            // Converted back to minutes for display, so 6 steps show as 30.
                            String cu = xx * 5 + "";
                            float u1 = thumbTextPaint.measureText(cu);
                            canvas.drawText(cu, x + ScreenUtil.dip2px(context, 52.3f), ScreenUtil.dip2px(context, 30), thumbTextPaint);
                            thumbTextPaint.setTextSize(ScreenUtil.sp2px(context, 8.8f));
                            thumbTextPaint.setTypeface(null);
                            canvas.drawText(context.getString(R.string.app_min_unit3), x + u1 + ScreenUtil.dip2px(context, 54.3f), ScreenUtil.dip2px(context, 30), thumbTextPaint);
                            // The listener still receives the step index, not minutes.
                            if (listener != null) listener.onTouch(touchPos);
                            break;
                        }
                    }
                }
            }
        } else {
            // Centered horizontally by its measured width and placed halfway down the bar area,
            // with 7 dp added to the baseline y.
            String emptyText = context.getResources().getString(R.string.app_empty_sleep);
            float u_ = emptyPaint.measureText(emptyText);
            canvas.drawText(emptyText, width / 2 - u_ / 2, topHeight + thumbHeight + (height - topHeight - thumbHeight) / 2 + ScreenUtil.dip2px(context, 7), emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Mode 1 and the other modes differ only in how x becomes a step index; the arming and
        // hand-off steps are the same.
        if (type == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchFlag = true;
                // Step index from x. The upper clamp at stepCount - 5 keeps the last five steps
                // out of reach. Example: stepCount 95 caps the index at 90.
                int xx = (int) (event.getX() / eachWidth);
                if (xx < 0) xx = 0;
                else if (xx > stepCount - 5) xx = stepCount - 5;
                // A callback is posted only when the index changes. touchPos is set without a
                // redraw, so the label waits for checkMove.
                if (touchPos != xx) {
                    touchPos = xx;
                    postDelayed(runnable, 500);
                }
                // super still sees the press, but returning true keeps the rest of the gesture
                // coming here.
                super.onTouchEvent(event);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int xx = (int) (event.getX() / eachWidth);
                if (xx < 0) xx = 0;
                else if (xx > stepCount - 5) xx = stepCount - 5;
                // Before arming, moving to another step gives up: the parent may intercept again,
                // touchFlag is cleared so the pending callback does nothing, and any label is
                // hidden. After arming, the view keeps the gesture and moves the label.
                if (xx != touchPos) {
                    if (sdbs != null && sdbs.size() > 0) {
                        if (flag) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchPos = xx;
                            invalidate();
                            return true;
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            touchFlag = false;
                            dismissBuoys();
                            return super.onTouchEvent(event);
                        }
                    } else {
                        // With no data, the gesture goes back to the parent and the label is left
                        // as it is.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        touchFlag = false;
                        return super.onTouchEvent(event);
                    }
                } else {
                    // On the same step, the view keeps claiming the gesture only if it is already
                    // armed.
                    if (flag) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    } else {
                        return super.onTouchEvent(event);
                    }
                }
            } else {
                // Any other action, such as up, cancel or a second pointer, ends the gesture: the
                // callback is withdrawn, both flags drop and the label is hidden.
                getParent().requestDisallowInterceptTouchEvent(false);
                removeCallbacks(runnable);
                flag = false;
                touchFlag = false;
                dismissBuoys();
                return super.onTouchEvent(event);
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchFlag = true;
                // Other modes clamp x into the view first, then subtract the margin and cap the
                // index at the last step. Example: a 900 px view with stepCount 450 turns x 900
                // into 450, capped to 449.
                float x = event.getX();
                if (x < 0) x = 0;
                else if (x > width) x = width;
                int xx = (int) ((x - boundWidth) / eachWidth);
                if (xx > stepCount - 1) xx = stepCount - 1;
                // As in mode 1, the label stays hidden until checkMove redraws.
                if (touchPos != xx) {
                    touchPos = xx;
                    postDelayed(runnable, 500);
                }
                super.onTouchEvent(event);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Same mapping as on press, so press and move agree on the index.
                float x = event.getX();
                if (x < 0) x = 0;
                else if (x > width) x = width;
                int xx = (int) ((x - boundWidth) / eachWidth);
                if (xx > stepCount - 1) xx = stepCount - 1;
                // The same hand-off rules as mode 1 apply once the index changes.
                if (xx != touchPos) {
                    if (sdbs != null && sdbs.size() > 0) {
                        if (flag) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchPos = xx;
                            invalidate();
                            return true;
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            touchFlag = false;
                            dismissBuoys();
                            return super.onTouchEvent(event);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        touchFlag = false;
                        return super.onTouchEvent(event);
                    }
                } else {
                    if (flag) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    } else {
                        return super.onTouchEvent(event);
                    }
                }
            } else {
                // Ends the gesture exactly as the mode 1 branch does.
                getParent().requestDisallowInterceptTouchEvent(false);
                removeCallbacks(runnable);
                flag = false;
                touchFlag = false;
                dismissBuoys();
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * Receives the touched step index from onDraw each time a label is drawn.
     */
    public interface TouchListener {
        void onTouch(int xx);
    }
}

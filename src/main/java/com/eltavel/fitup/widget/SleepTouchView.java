/*
 * Draws one night's sleep as a horizontal chart of stage bands and reports the stretch under a
 * touch marker. setData stores a SleepDataBean and a mode. On every pass, onDraw rebuilds a list
 * of SleepDetail runs, either from a JSON duration list (mode 1) or from a string of stage
 * characters (other modes), and draws each run as a line as thick as the run, in a band chosen by
 * its stage. onTouchEvent turns the touch x into a unit index and posts MyRunnable; if the press
 * is still held 500 ms later, checkMove shows the marker, after which moves drag it and lifting
 * hides it. Each draw then hands the listener the run at touchPos, its start and end times and a
 * clamped tooltip offset, or -1 with blank values when no marker is shown.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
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

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * desc: 睡眠View
 */
public class SleepTouchView extends View {

    /**
     * Log tag used by the touch handling; onDraw logs under its own literal tag instead.
     */
    private final String tag = "SleepTouchView";
    /**
     * Kept so onDraw can load the empty-state string from resources.
     */
    private final Context context;

    /**
     * Measured size from onMeasure; every band edge and x position in onDraw is derived from
     * these, so they are zero until the first measure.
     */
    private float height;
    private float width;
    /**
     * Horizontal inset applied on both sides in every mode except 1, and the margin used when
     * clamping the tooltip offset.
     */
    private float boundWidth;
    /**
     * Width of the floating tooltip the listener positions; used only to clamp buoysOffset so the
     * tooltip stays inside the view.
     */
    private float buoysWidth;
    /**
     * Height of the strip reserved at the top; the string modes start their bands below it, and
     * eachHeight divides only the height that remains.
     */
    private float thumbHeight;

    /**
     * Current stage colours; each setter also pushes its value into the matching Paint, and the
     * Paint is what onDraw actually reads.
     */
    private int awakeColor;
    private int deepColor;
    private int lightColor;
    private int eyeMoveColor;
    private int emptyColor;
    private int thumbBgColor;
    /**
     * Chart mode from setData: 1 reads a JSON duration list, 2 and 3 read a stage string at one
     * minute per character with different band layouts, and any other value reads the stage string
     * at five minutes per unit.
     */
    private int type;
    /**
     * Number of horizontal units the drawable width is split into; recomputed on every draw that
     * has data, and replaced by 300 whenever it comes out as zero so eachWidth stays finite.
     */
    private int stepCount;
    /**
     * Pixels per unit, set in onDraw and read by onTouchEvent to turn a touch x into a unit index,
     * so touches are mapped with the layout of the latest draw.
     */
    private float eachWidth;

    /**
     * One Paint per stage; onDraw changes their stroke width for each run, so the width left on
     * them is whatever the last run used.
     */
    private Paint awakePaint;
    private Paint deepPaint;
    private Paint lowPaint;
    private Paint eyeMovePaint;
    private Paint emptyPaint;
    private Paint boundPaint;
    /**
     * Paint for the vertical touch marker; init gives it a 1dp stroke.
     */
    private Paint thumbBgPaint;

    /**
     * Receives the run under the marker after each draw; after release it is null, and onDraw
     * still draws but reports nothing.
     */
    private TouchListener listener;

    /**
     * True while the current gesture belongs to this view; checkMove only shows the marker if this
     * is still true when the 500 ms delay ends.
     */
    private boolean touchFlag;
    /**
     * Unit index of the marker, or -1 when none is shown; setData, dismissBuoys and the end of a
     * gesture all reset it to -1.
     */
    private int touchPos = -1;
    /**
     * Unit index under the finger at the last down or accepted move; checkMove copies it into
     * touchPos.
     */
    private int dIndex;
    /**
     * A single delayed task reused for every press; removing it before each post keeps at most one
     * check pending.
     */
    private MyRunnable runnable;
    /**
     * Set once a held press has shown the marker; while it is true, moves drag the marker instead
     * of giving the gesture to the parent, and it is cleared only when the gesture ends.
     */
    private boolean flag;
    /**
     * Data for the chart; when null, onDraw shows the empty-state text instead.
     */
    private SleepDataBean sdb;
    /**
     * One tenth of the height below thumbHeight; band edges are written as multiples of it, so
     * thumbHeight plus ten eachHeight equals height.
     */
    private float eachHeight;

    /**
     * All three constructors keep the context and run init, so the paints exist before any setter
     * can be called.
     */
    public SleepTouchView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public SleepTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public SleepTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * Updates both the awake paint and boundPaint, then redraws; the other colour setters follow
     * the same pattern for their single paint.
     */
    public void setAwakeColor(int awakeColor) {
        this.awakeColor = awakeColor;
        awakePaint.setColor(awakeColor);
        boundPaint.setColor(awakeColor);
        invalidate();
    }

    /**
     * eyeMovePaint draws both stage 2 and stage 3 in mode 2, so this colour covers both.
     */
    public void setEyeMoveColor(int eyeMoveColor) {
        this.eyeMoveColor = eyeMoveColor;
        eyeMovePaint.setColor(eyeMoveColor);
        invalidate();
    }

    /**
     * lowPaint draws the light-sleep band in every mode.
     */
    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        lowPaint.setColor(lightColor);
        invalidate();
    }

    public void setDeepColor(int deepColor) {
        this.deepColor = deepColor;
        deepPaint.setColor(deepColor);
        invalidate();
    }

    /**
     * emptyPaint draws the empty-state message, so this changes the colour of that text.
     */
    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    /**
     * Colour of the vertical touch marker line.
     */
    public void setThumbBgColor(int thumbBgColor) {
        this.thumbBgColor = thumbBgColor;
        thumbBgPaint.setColor(thumbBgColor);
        invalidate();
    }

    /**
     * Stores the mode and data and clears the marker, so the next draw reports -1 with blank
     * values to the listener until a new touch.
     */
    public void setData(int type, SleepDataBean sdb) {
        this.type = type;
        this.sdb = sdb;
        touchPos = -1;
        invalidate();
    }

    /**
     * Hides the marker; the redraw it triggers sends the -1 callback that lets the listener clear
     * any tooltip.
     */
    private void dismissBuoys() {
        touchPos = -1;
        invalidate();
    }

    /**
     * Drops the listener so later draws stop calling back; drawing and touch handling carry on.
     */
    public void release() {
        listener = null;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Reads colours from the SleepTouchView styleable by index, falling back to colour resources,
     * then builds the paints and the fixed sizes in pixels.
     */
    private void init(final Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.SleepTouchView);
        awakeColor = attr.getColor(0,
                getResources().getColor(R.color.nor_cl_sleep_awake));
        eyeMoveColor = attr.getColor(3,
                getResources().getColor(R.color.nor_cl_sleep_eye_move));
        lightColor = attr.getColor(4,
                getResources().getColor(R.color.nor_cl_sleep_light));
        deepColor = attr.getColor(1,
                getResources().getColor(R.color.nor_cl_sleep_deep));
        emptyColor = attr.getColor(2,
                getResources().getColor(R.color.nor_cl_sleep_empty));
        attr.getColor(5,
                getResources().getColor(R.color.nor_cl_sleep_thumb));
        thumbBgColor = attr.getColor(6,
                getResources().getColor(R.color.nor_cl_sleep_thumb_bg));
        // Recycled after the last read; the TypedArray must not be touched afterwards.
        attr.recycle();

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
        // Text size for the empty-state message, given in sp and converted to pixels.
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));

        boundWidth = ScreenUtil.dip2px(context, 0f);

        boundPaint = new Paint();
        boundPaint.setAntiAlias(true);
        boundPaint.setColor(awakeColor);
        boundPaint.setStrokeWidth(boundWidth);

        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(thumbBgColor);
        // The marker is drawn with drawLine, so this stroke width is its thickness.
        thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1f));
        thumbBgPaint.setStyle(Paint.Style.FILL);

        // Top strip height in pixels, from 10dp.
        thumbHeight = ScreenUtil.dip2px(context, 10f);
        // TypedValue.getFloat reads the value as a plain float, so the dimen resource is expected
        // to hold a unitless float, which is then treated as dp.
        TypedValue floatValue = new TypedValue();
        getResources().getValue(R.dimen.sleep_day_buoys_width, floatValue, true);
        this.buoysWidth = ScreenUtil.dip2px(context, floatValue.getFloat());
        // Created once and reused for every press.
        runnable = new MyRunnable(this);
    }

    /**
     * Runs 500 ms after a down unless it was removed. If the finger still owns the gesture, it
     * arms dragging, shows the marker at the down index and keeps the parent from intercepting;
     * otherwise it lets the parent intercept again.
     */
    private void checkMove() {
        if (touchFlag) {
            flag = true;
            touchPos = dIndex;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Takes the size from each spec as it stands, whatever the mode, so wrap_content fills the
     * space on offer; setMeasuredDimension is required here because super.onMeasure is not called.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
        // Example: height 210 and thumbHeight 10 give eachHeight 20, so in mode 2 the band from
        // 2.5 to 5 units runs from y 60 to y 110.
        eachHeight = (height - thumbHeight) / 10;
    }

    /**
     * Rebuilds sleepDetails from scratch on every pass, draws the bands for the current mode, then
     * draws the marker and calls the listener. Because the callback runs here, every invalidate
     * notifies the listener, including the ones from the setters.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (sdb != null) {
            // Ordered runs of a single stage each, with count in the mode's units; the touch
            // lookup walks them by cumulative count.
            List<SleepDetail> sleepDetails = new ArrayList<>();
            // Mode 1: runs come from a JSON list of typed durations at one unit per minute. They
            // are drawn across the full width with no inset, in three bands measured from y 0.
            if (type == 1) {
                // Reset because the loop below adds into the field.
                stepCount = 0;
                // Turns sleepDown into text and parses it back at minute precision; if parsing
                // fails, downDate stays null, the bands are still drawn and no marker callback is
                // ever made.
                String time = DateUtil.toTime(sdb.getSleepDown());
                SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date downDate = null;
                try {
                    downDate = fm.parse(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // oneSleLine is a JSON array of SleepDurationInfo; a null result from Gson skips
                // all drawing, and malformed JSON throws out of onDraw because nothing catches it.
                String allLine = sdb.getOneSleLine();
                Logger.i("sleepView", "oneSleLine=" + allLine);
                List<SleepDurationInfo> sdis = new Gson().fromJson(allLine,
                        new TypeToken<List<SleepDurationInfo>>() {
                        }.getType());
                if (sdis != null) {
                    // stepCount becomes the total of all durations, so the chart is scaled to the
                    // whole list.
                    for (SleepDurationInfo info : sdis) {
                        stepCount = stepCount + info.getDuration();
                    }
                    Logger.i("sleepView", "mins=" + stepCount);
                    // A zero total would divide by zero below, so 300 is used instead.
                    if (this.stepCount == 0) {
                        this.stepCount = 300;
                    }
                    // No boundWidth inset in this mode. Example: width 500 and durations 30, 60
                    // and 10 give stepCount 100 and eachWidth 5.
                    eachWidth = this.width / stepCount;
                    // Left edge of the next run; runs are laid end to end in list order.
                    float startWidth = 0;
                    for (SleepDurationInfo bean : sdis) {
                        float tempWidth;
                        // Stage code stored in SleepDetail: 2 for types 1, 4 and 5, 1 for type 3,
                        // and the initial 0 for type 2 and for any other type.
                        int sleepType = 0;
                        int duration = bean.getDuration();
                        int type = bean.getType();
                        // Each run is a vertical line as thick as the run and centred on it, so it
                        // fills the strip from startWidth to startWidth plus tempWidth. Continuing
                        // the example, the 30-minute run is 150 wide and centred at x 75, and the
                        // 60-minute run is 300 wide and centred at x 300.
                        switch (type) {
                            case 1:
                                tempWidth = duration * eachWidth;
                                awakePaint.setStrokeWidth(tempWidth);
                                float x = startWidth + tempWidth / 2;
                                // Awake band: from y 0 down to 3.3 units, with no thumbHeight
                                // offset in this mode.
                                canvas.drawLine(x, 0, x, eachHeight * 3.3f, awakePaint);
                                startWidth += tempWidth;
                                sleepType = 2;
                                break;
                            // Light band: from 3.3 to 6.6 units.
                            case 2:
                                tempWidth = duration * eachWidth;
                                lowPaint.setStrokeWidth(tempWidth);
                                float x1 = startWidth + tempWidth / 2;
                                canvas.drawLine(x1, this.eachHeight * 3.3f, x1, this.eachHeight * 6.6f, lowPaint);
                                startWidth += tempWidth;
                                break;
                            // Deep band: from 6.6 units to the bottom of the view, which takes in
                            // the leftover thumbHeight because this mode never offsets by it.
                            case 3:
                                tempWidth = duration * eachWidth;
                                deepPaint.setStrokeWidth(tempWidth);
                                float x2 = startWidth + tempWidth / 2;
                                canvas.drawLine(x2, this.eachHeight * 6.6f, x2, height, deepPaint);
                                startWidth += tempWidth;
                                sleepType = 1;
                                break;
                            // Types 4 and 5 are drawn exactly like type 1.
                            case 4:
                            case 5:
                                tempWidth = duration * eachWidth;
                                awakePaint.setStrokeWidth(tempWidth);
                                float x3 = startWidth + tempWidth / 2;
                                canvas.drawLine(x3, 0, x3, this.eachHeight * 3.3f, awakePaint);
                                startWidth += tempWidth;
                                sleepType = 2;
                                break;
                        }
                        // Added for every entry, including one whose type matched no case; such an
                        // entry draws nothing and takes no width, but its duration still counts in
                        // the sums the touch lookup uses.
                        SleepDetail sd = new SleepDetail();
                        sd.setType(sleepType);
                        sd.setCount(duration);
                        sleepDetails.add(sd);
                    }
                }

                // touchPos is a unit index from onTouchEvent; the time calculation below treats
                // each unit as one minute, and the marker is drawn at the unit's left edge with no
                // inset.
                if (touchPos >= 0) {
                    canvas.drawLine(touchPos * eachWidth, 0, touchPos * eachWidth, height, thumbBgPaint);
                    if (listener != null) {
                        // Picks the first run whose cumulative end reaches touchPos; a touchPos
                        // equal to a run's end picks that run. Example: runs of 30 and 60 with
                        // touchPos 50 give sums 30 then 90, so the second run is chosen, spanning
                        // downDate plus 30 to plus 90 minutes. A touchPos past the total matches
                        // nothing, and no callback is made.
                        int sum = 0;
                        for (SleepDetail sleepDetail : sleepDetails) {
                            int count = sleepDetail.getCount();
                            sum = sum + count;
                            if (sum < touchPos) {
                                continue;
                            }
                            int start = sum - count;
                            if (downDate != null) {
                                String startTime = DateUtil.formatHm(downDate.getTime() + start * 60 * 1000);
                                String endTime = DateUtil.formatHm(downDate.getTime() + sum * 60 * 1000);
                                // Tooltip left edge: centred on the marker, then clamped into the
                                // view. Example with width 500, buoysWidth 100 and boundWidth 10:
                                // a marker at x 40 gives -10, which is below 10, so 10; at x 480
                                // it gives 430, above 390, so 390; at x 200 it stays 150.
                                float bx = touchPos * eachWidth;
                                if (bx - buoysWidth / 2 < boundWidth) {
                                    bx = boundWidth;
                                } else if (bx - buoysWidth / 2 > width - boundWidth - buoysWidth) {
                                    bx = width - boundWidth - buoysWidth;
                                } else {
                                    bx = bx - buoysWidth / 2;
                                }
                                // Mode 1 passes false as the second argument; sleepType is the
                                // mapped stage code and the count is the run's duration.
                                listener.onTouch(touchPos, false, startTime, endTime, sleepDetail.getType(), count, bx);
                                break;
                            }
                        }
                    }
                } else {
                    // With no marker, the listener is still called on every draw, with pos -1 and
                    // blank values.
                    if (listener != null) {
                        listener.onTouch(touchPos, false, "", "", 0, 0, 0);
                    }
                }
            } else if (type == 2) {
                // Both ends go through text and back at minute precision; if either fails to
                // parse, no bands are drawn and sleepDetails stays empty, so a marker line can
                // still appear but no run is reported.
                String startTime = DateUtil.toTime(sdb.getSleepDown());
                String endTime = DateUtil.toTime(sdb.getSleepUp());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = sdf.parse(startTime);
                    d2 = sdf.parse(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (d1 != null && d2 != null) {
                    // Whole minutes between the two ends. Example: 23:00 to 07:00 the next day
                    // gives 480.
                    this.stepCount = (int) ((d2.getTime() - d1.getTime()) / 1000 / 60);
                    if (this.stepCount == 0) {
                        this.stepCount = 300;
                    }
                    // Inset by boundWidth on both sides. Example: width 500, boundWidth 10 and 480
                    // minutes give eachWidth 1.
                    eachWidth = (this.width - 2 * boundWidth) / stepCount;
                    // The line must not be null, because isEmpty is called on it directly; an
                    // empty line draws no bands.
                    String line = sdb.getSleepLine();

                    if (!line.isEmpty()) {
                        Date date = new Date();
                        date.setTime(sdb.getSleepDown());
                        // Whole minutes from d1, the minute-truncated sleepDown, to the exact
                        // sleepDown, divided by 5 and used as the starting unit offset for x.
                        int start = (int) ((date.getTime() - d1.getTime()) / 1000 / 60);
                        start = start / 5;//5 mins a unit
                        float x = boundWidth + eachWidth * start;

                        // Run-length state: lastChar starts at the sentinel -1 so the first
                        // character only opens a run, and count is the length of the open run.
                        String lastChar = "-1";
                        int count = 0;

                        // A run is flushed when the character changes; the last character needs
                        // its own branch because no later change will flush the run still open.
                        for (int i = 0; i < line.length(); i++) {
                            String currentChar = String.valueOf(line.charAt(i));
                            if (i == line.length() - 1) {
                                //2.到头了
                                if (currentChar.equals(lastChar)) {
                                    count++;
                                    // Maps the character to a stage: 0 deep, 1 light, 2 and 3 eye
                                    // movement, 4 awake; any other character leaves -1 and draws
                                    // nothing.
                                    int sleepState = -1;
                                    switch (currentChar) {
                                        case "0"://深睡
                                            sleepState = 0;
                                            break;
                                        case "1"://浅睡
                                            sleepState = 1;
                                            break;
                                        case "2": //眼动
                                            sleepState = 2;
                                            break;
                                        case "3":
                                            sleepState = 3;
                                            break;
                                        case "4":
                                            sleepState = 4;
                                            break;
                                    }
                                    // Four equal bands of 2.5 units below thumbHeight: awake at
                                    // the top, then eye movement, light, and deep down to height.
                                    // Each run is a line as thick as the run, centred on it.
                                    switch (sleepState) {
                                        case 0:
                                            deepPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 7.5f,
                                                    x + (eachWidth * count) / 2, height, deepPaint);
                                            break;
                                        case 1:
                                            lowPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 5,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 7.5f, lowPaint);
                                            break;
                                        case 2:
                                            eyeMovePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 2.5f,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 5, eyeMovePaint);
                                            break;
                                        case 3:
                                            eyeMovePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 2.5f,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 5, eyeMovePaint);
                                            break;
                                        case 4:
                                            awakePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 2.5f, awakePaint);
                                            break;
                                    }
                                    // Integer.parseInt throws for a non-digit character, and that
                                    // exception leaves onDraw; digits outside 0 to 4 are recorded
                                    // even though they are not drawn.
                                    SleepDetail sd = new SleepDetail();
                                    sd.setType(Integer.parseInt(currentChar));
                                    sd.setCount(count);
                                    sleepDetails.add(sd);
                                } else {
                                    int sleepState = -1;
                                    switch (lastChar) {
                                        case "0"://深睡
                                            sleepState = 0;
                                            break;
                                        case "1"://浅睡
                                            sleepState = 1;
                                            break;
                                        case "2": //眼动
                                            sleepState = 2;
                                            break;
                                        case "3":
                                            sleepState = 3;
                                            break;
                                        case "4":
                                            sleepState = 4;
                                            break;
                                    }
                                    switch (sleepState) {
                                        case 0:
                                            deepPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 7.5f,
                                                    x + (eachWidth * count) / 2, height, deepPaint);
                                            break;
                                        case 1:
                                            lowPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 5,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 7.5f, lowPaint);
                                            break;
                                        case 2:
                                            eyeMovePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 2.5f,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 5, eyeMovePaint);
                                            break;
                                        case 3:
                                            eyeMovePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 2.5f,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 5, eyeMovePaint);
                                            break;
                                        case 4:
                                            awakePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 2.5f, awakePaint);
                                            break;
                                    }
                                    SleepDetail sd = new SleepDetail();
                                    sd.setType(Integer.parseInt(lastChar));
                                    sd.setCount(count);
                                    sleepDetails.add(sd);
                                    // Moves past the flushed run so the next block starts at its
                                    // right edge.
                                    x += count * eachWidth;

                                    count = 0;
                                    int nextState = -1;
                                    switch (currentChar) {
                                        case "0"://深睡
                                            nextState = 0;
                                            break;
                                        case "1"://浅睡
                                            nextState = 1;
                                            break;
                                        case "2": //眼动
                                            nextState = 2;
                                            break;
                                        case "3":
                                            nextState = 3;
                                            break;
                                        case "4":
                                            nextState = 4;
                                            break;
                                    }
                                    // Draws the final character as a block one unit wide at the
                                    // new x, with the same band layout.
                                    switch (nextState) {
                                        case 0:
                                            deepPaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 7.5f,
                                                    x + (eachWidth * 1) / 2, height, deepPaint);
                                            break;
                                        case 1:
                                            lowPaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 5,
                                                    x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 7.5f, lowPaint);
                                            break;
                                        case 2:
                                            eyeMovePaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 2.5f,
                                                    x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 5, eyeMovePaint);
                                            break;
                                        case 3:
                                            eyeMovePaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 2.5f,
                                                    x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 5, eyeMovePaint);
                                            break;
                                        case 4:
                                            awakePaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight,
                                                    x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 2.5f, awakePaint);
                                            break;
                                    }
                                    count = 1;
                                    lastChar = currentChar;
                                }
                            } else {//1.没到头
                                // Not the last character: the first one only opens a run, and each
                                // later one either extends the run or flushes it.
                                if (!lastChar.equals("-1")) {
                                    if (currentChar.equals(lastChar)) {
                                        count++;
                                    } else {
                                        // Stage changed: draws the finished run of lastChar,
                                        // records it, moves x past it and opens a run of one for
                                        // the new character.
                                        int sleepState = -1;
                                        switch (lastChar) {
                                            case "0"://深睡
                                                sleepState = 0;
                                                break;
                                            case "1"://浅睡
                                                sleepState = 1;
                                                break;
                                            case "2": //眼动
                                                sleepState = 2;
                                                break;
                                            case "3":
                                                sleepState = 3;
                                                break;
                                            case "4":
                                                sleepState = 4;
                                                break;
                                        }
                                        switch (sleepState) {
                                            case 0:
                                                deepPaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 7.5f,
                                                        x + (eachWidth * count) / 2, height, deepPaint);
                                                break;
                                            case 1:
                                                lowPaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 5,
                                                        x + (eachWidth * count) / 2, thumbHeight + eachHeight * 7.5f, lowPaint);
                                                break;
                                            case 2:
                                                eyeMovePaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 2.5f,
                                                        x + (eachWidth * count) / 2, thumbHeight + eachHeight * 5, eyeMovePaint);
                                                break;
                                            case 3:
                                                eyeMovePaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 2.5f,
                                                        x + (eachWidth * count) / 2, thumbHeight + eachHeight * 5, eyeMovePaint);
                                                break;
                                            case 4:
                                                awakePaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight,
                                                        x + (eachWidth * count) / 2, thumbHeight + eachHeight * 2.5f, awakePaint);
                                                break;
                                        }
                                        SleepDetail sd = new SleepDetail();
                                        sd.setType(Integer.parseInt(lastChar));
                                        sd.setCount(count);
                                        sleepDetails.add(sd);
                                        x += count * eachWidth;
                                        count = 1;
                                        lastChar = currentChar;
                                    }
                                } else {
                                    lastChar = currentChar;
                                    count = 1;
                                }
                            }
                        }

                    }
                }

                // The marker line sits at the left edge of unit touchPos, past the inset.
                if (touchPos >= 0) {
                    canvas.drawLine(boundWidth + touchPos * eachWidth, 0, boundWidth + touchPos * eachWidth, height, thumbBgPaint);
                    if (listener != null) {
                        // Same cumulative lookup as mode 1, but the times count characters as
                        // minutes from d1.
                        int sum = 0;
                        for (SleepDetail sleepDetail : sleepDetails) {
                            int count = sleepDetail.getCount();
                            sum = sum + count;
                            if (sum < touchPos) {
                                continue;
                            }
                            int start = sum - count;
                            if (d1 != null) {
                                String startTimeSubString = DateUtil.formatHm(d1.getTime() + start * 60 * 1000);
                                String endTimeSubString = DateUtil.formatHm(d1.getTime() + sum * 60 * 1000);
                                float bx = boundWidth + touchPos * eachWidth;
                                if (bx - buoysWidth / 2 < boundWidth) {
                                    bx = boundWidth;
                                } else if (bx - buoysWidth / 2 > width - boundWidth - buoysWidth) {
                                    bx = width - boundWidth - buoysWidth;
                                } else {
                                    bx = bx - buoysWidth / 2;
                                }
                                // Mode 2 passes true; count is the run's length in characters.
                                listener.onTouch(touchPos, true, startTimeSubString, endTimeSubString,
                                        sleepDetail.getType(), count, bx);
                                break;
                            }

                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onTouch(touchPos, true, "", "", 0, 0, 0);
                    }
                }
            } else if (type == 3) {
                String startTime = DateUtil.toTime(sdb.getSleepDown());
                String endTime = DateUtil.toTime(sdb.getSleepUp());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = sdf.parse(startTime);
                    d2 = sdf.parse(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (d1 != null && d2 != null) {
                    // Minutes between the minute-precision ends, as in mode 2, with 300 used in
                    // place of zero.
                    this.stepCount = (int) ((d2.getTime() - d1.getTime()) / 1000 / 60);
                    if (this.stepCount == 0) {
                        this.stepCount = 300;
                    }
                    eachWidth = (this.width - 2 * boundWidth) / stepCount;
                    String line = sdb.getSleepLine();

                    if (!line.isEmpty()) {
                        Date date = new Date();
                        date.setTime(sdb.getSleepDown());
                        int start = (int) ((date.getTime() - d1.getTime()) / 1000 / 60);
                        // Starting offset as in mode 2: whole minutes from d1 to the exact
                        // sleepDown, divided by 5.
                        start = start / 5;
                        float x = boundWidth + eachWidth * start;

                        String lastChar = "-1";
                        int count = 0;

                        // Each character is one unit wide, and equal neighbours merge into one
                        // thick line.
                        for (int i = 0; i < line.length(); i++) {
                            String currentChar = String.valueOf(line.charAt(i));
                            if (i == line.length() - 1) {
                                //2.到头了
                                if (currentChar.equals(lastChar)) {
                                    count++;
                                    // Switches on the character itself; only 0, 1 and 4 have bands
                                    // in this mode.
                                    switch (currentChar) {
                                        case "0"://深睡
                                            deepPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 6.6f,
                                                    x + (eachWidth * count) / 2, height, deepPaint);
                                            break;
                                        case "1"://浅睡
                                            lowPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f,
                                                    x + (eachWidth * count) / 2, thumbHeight + this.eachHeight * 6.6f, lowPaint);
                                            break;
                                        case "4":
                                            awakePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f, awakePaint);
                                            break;
                                    }
                                    SleepDetail sd = new SleepDetail();
                                    sd.setType(Integer.parseInt(currentChar));
                                    sd.setCount(count);
                                    sleepDetails.add(sd);
                                } else {
                                    switch (lastChar) {
                                        case "0"://深睡
                                            deepPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 6.6f,
                                                    x + (eachWidth * count) / 2, height, deepPaint);
                                            break;
                                        case "1"://浅睡
                                            lowPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f,
                                                    x + (eachWidth * count) / 2, thumbHeight + this.eachHeight * 6.6f, lowPaint);
                                            break;
                                        case "4":
                                            awakePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f, awakePaint);
                                            break;
                                    }
                                    SleepDetail sd = new SleepDetail();
                                    sd.setType(Integer.parseInt(lastChar));
                                    sd.setCount(count);
                                    sleepDetails.add(sd);
                                    x += count * eachWidth;

                                    count = 0;
                                    switch (currentChar) {
                                        case "0"://深睡
                                            deepPaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 6.6f,
                                                    x + (eachWidth * 1) / 2, height, deepPaint);
                                            break;
                                        case "1"://浅睡
                                            lowPaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 3.3f,
                                                    x + (eachWidth * 1) / 2, thumbHeight + this.eachHeight * 6.6f, lowPaint);
                                            break;
                                        case "4":
                                            awakePaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight,
                                                    x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 3.3f, awakePaint);
                                            break;
                                    }
                                    count = 1;
                                    lastChar = currentChar;
                                }
                            } else {//1.没到头
                                // Flushes on each change, as in mode 2, so sleepDetails holds the
                                // runs in string order.
                                if (!lastChar.equals("-1")) {
                                    if (currentChar.equals(lastChar)) {
                                        count++;
                                    } else {
                                        switch (lastChar) {
                                            case "0"://深睡
                                                deepPaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 6.6f,
                                                        x + (eachWidth * count) / 2, height, deepPaint);
                                                break;
                                            case "1"://浅睡
                                                lowPaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f,
                                                        x + (eachWidth * count) / 2, thumbHeight + this.eachHeight * 6.6f, lowPaint);
                                                break;
                                            case "4":
                                                awakePaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight,
                                                        x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f, awakePaint);
                                                break;
                                        }
                                        SleepDetail sd = new SleepDetail();
                                        sd.setType(Integer.parseInt(lastChar));
                                        sd.setCount(count);
                                        sleepDetails.add(sd);
                                        x += count * eachWidth;
                                        count = 1;
                                        lastChar = currentChar;
                                    }
                                } else {
                                    lastChar = currentChar;
                                    count = 1;
                                }
                            }
                        }

                    }
                }
                // Marker and lookup are the same as in mode 2, including passing true to the
                // listener.
                if (touchPos >= 0) {
                    canvas.drawLine(boundWidth + touchPos * eachWidth, 0, boundWidth + touchPos * eachWidth, height, thumbBgPaint);
                    if (listener != null) {
                        int sum = 0;
                        for (SleepDetail sleepDetail : sleepDetails) {
                            int count = sleepDetail.getCount();
                            sum = sum + count;
                            if (sum < touchPos) {
                                continue;
                            }
                            int start = sum - count;
                            if (d1 != null) {
                                String startTimeSubString = DateUtil.formatHm(d1.getTime() + start * 60 * 1000);
                                String endTimeSubString = DateUtil.formatHm(d1.getTime() + sum * 60 * 1000);
                                float bx = boundWidth + touchPos * eachWidth;
                                if (bx - buoysWidth / 2 < boundWidth) {
                                    bx = boundWidth;
                                } else if (bx - buoysWidth / 2 > width - boundWidth - buoysWidth) {
                                    bx = width - boundWidth - buoysWidth;
                                } else {
                                    bx = bx - buoysWidth / 2;
                                }
                                listener.onTouch(touchPos, true, startTimeSubString, endTimeSubString,
                                        sleepDetail.getType(), count, bx);
                                break;
                            }

                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onTouch(touchPos, true, "", "", 0, 0, 0);
                    }
                }
            } else {
                String startTime = DateUtil.toTime(sdb.getSleepDown());
                String endTime = DateUtil.toTime(sdb.getSleepUp());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = sdf.parse(startTime);
                    d2 = sdf.parse(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (d1 != null && d2 != null) {
                    // Example: 480 minutes give 96 five-minute units; a span under 5 minutes
                    // rounds down to 0 and is replaced by 300.
                    this.stepCount = (int) ((d2.getTime() - d1.getTime()) / 1000 / 60) / 5;
                    if (this.stepCount == 0) {
                        this.stepCount = 300;
                    }
                    // Example: width 500, boundWidth 10 and 96 units give 5 pixels per unit.
                    eachWidth = (this.width - 2 * boundWidth) / stepCount;
                    String line = sdb.getSleepLine();

                    if (!line.isEmpty()) {
                        Date date = new Date();
                        date.setTime(sdb.getSleepDown());
                        // Same offset rule as the other string modes, already expressed in
                        // five-minute units.
                        int start = (int) ((date.getTime() - d1.getTime()) / 1000 / 60);
                        start = start / 5;//5 mins a unit
                        float x = boundWidth + eachWidth * start;

                        String lastChar = "-1";
                        int count = 0;

                        for (int i = 0; i < line.length(); i++) {
                            String currentChar = String.valueOf(line.charAt(i));
                            if (i == line.length() - 1) {
                                //2.到头了
                                if (currentChar.equals(lastChar)) {
                                    count++;
                                    // Characters other than 0, 1 and 2, including 3 and 4, leave
                                    // -1 and draw nothing.
                                    int sleepState = -1;
                                    switch (currentChar) {
                                        case "0":
                                            sleepState = 0;
                                            break;
                                        case "1":
                                            sleepState = 1;
                                            break;
                                        case "2":
                                            sleepState = 2;
                                            break;
                                    }
                                    switch (sleepState) {
                                        case 0:
                                            lowPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f,
                                                    x + (eachWidth * count) / 2, thumbHeight + this.eachHeight * 6.6f, lowPaint);
                                            break;
                                        case 1:
                                            deepPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 6.6f,
                                                    x + (eachWidth * count) / 2, height, deepPaint);
                                            break;
                                        case 2:
                                            awakePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f, awakePaint);
                                            break;
                                    }
                                    SleepDetail sd = new SleepDetail();
                                    sd.setType(Integer.parseInt(currentChar));
                                    sd.setCount(count);
                                    sleepDetails.add(sd);
                                } else {
                                    int sleepState = -1;
                                    switch (lastChar) {
                                        case "0":
                                            sleepState = 0;
                                            break;
                                        case "1":
                                            sleepState = 1;
                                            break;
                                        case "2":
                                            sleepState = 2;
                                            break;
                                    }
                                    switch (sleepState) {
                                        case 0:
                                            lowPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f,
                                                    x + (eachWidth * count) / 2, thumbHeight + this.eachHeight * 6.6f, lowPaint);
                                            break;
                                        case 1:
                                            deepPaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 6.6f,
                                                    x + (eachWidth * count) / 2, height, deepPaint);
                                            break;
                                        case 2:
                                            awakePaint.setStrokeWidth(eachWidth * count);
                                            canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight,
                                                    x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f, awakePaint);
                                            break;
                                    }
                                    SleepDetail sd = new SleepDetail();
                                    sd.setType(Integer.parseInt(lastChar));
                                    sd.setCount(count);
                                    sleepDetails.add(sd);
                                    x += count * eachWidth;

                                    count = 0;
                                    int nextState = -1;
                                    switch (currentChar) {
                                        case "0":
                                            nextState = 0;
                                            break;
                                        case "1":
                                            nextState = 1;
                                            break;
                                        case "2":
                                            nextState = 2;
                                            break;
                                    }
                                    switch (nextState) {
                                        case 0:
                                            lowPaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 3.3f,
                                                    x + (eachWidth * 1) / 2, thumbHeight + this.eachHeight * 6.6f, lowPaint);
                                            break;
                                        case 1:
                                            deepPaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 6.6f,
                                                    x + (eachWidth * 1) / 2, height, deepPaint);
                                            break;
                                        case 2:
                                            awakePaint.setStrokeWidth(eachWidth);
                                            canvas.drawLine(x + (eachWidth * 1) / 2, thumbHeight,
                                                    x + (eachWidth * 1) / 2, thumbHeight + eachHeight * 3.3f, awakePaint);
                                            break;
                                    }
                                    count = 1;
                                    lastChar = currentChar;
                                }
                            } else {//1.没到头
                                if (!lastChar.equals("-1")) {
                                    if (currentChar.equals(lastChar)) {
                                        count++;
                                    } else {
                                        int sleepState = -1;
                                        switch (lastChar) {
                                            case "0":
                                                sleepState = 0;
                                                break;
                                            case "1":
                                                sleepState = 1;
                                                break;
                                            case "2":
                                                sleepState = 2;
                                                break;
                                        }
                                        switch (sleepState) {
                                            case 0:
                                                lowPaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f,
                                                        x + (eachWidth * count) / 2, thumbHeight + this.eachHeight * 6.6f, lowPaint);
                                                break;
                                            case 1:
                                                deepPaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight + eachHeight * 6.6f,
                                                        x + (eachWidth * count) / 2, height, deepPaint);
                                                break;
                                            case 2:
                                                awakePaint.setStrokeWidth(eachWidth * count);
                                                canvas.drawLine(x + (eachWidth * count) / 2, thumbHeight,
                                                        x + (eachWidth * count) / 2, thumbHeight + eachHeight * 3.3f, awakePaint);
                                                break;
                                        }
                                        SleepDetail sd = new SleepDetail();
                                        sd.setType(Integer.parseInt(lastChar));
                                        sd.setCount(count);
                                        sleepDetails.add(sd);
                                        x += count * eachWidth;
                                        count = 1;
                                        lastChar = currentChar;
                                    }
                                } else {
                                    lastChar = currentChar;
                                    count = 1;
                                }
                            }
                        }

                    }
                }

                if (touchPos >= 0) {
                    canvas.drawLine(boundWidth + touchPos * eachWidth, 0, boundWidth + touchPos * eachWidth, height, thumbBgPaint);
                    if (listener != null) {
                        // Lookup as before, but a unit is five minutes, so times step by 5 minutes
                        // and the reported duration is count times 5. Example: runs of 6 and 12
                        // units with touchPos 10 pick the second run, from d1 plus 30 to d1 plus
                        // 90 minutes, with duration 60.
                        int sum = 0;
                        for (SleepDetail sleepDetail : sleepDetails) {
                            int count = sleepDetail.getCount();
                            sum = sum + count;
                            if (sum < touchPos) {
                                continue;
                            }
                            int start = sum - count;
                            if (d1 != null) {
                                String startTimeSubString = DateUtil.formatHm(d1.getTime() + start * 5 * 60 * 1000);
                                String endTimeSubString = DateUtil.formatHm(d1.getTime() + sum * 5 * 60 * 1000);
                                float bx = boundWidth + touchPos * eachWidth;
                                if (bx - buoysWidth / 2 < boundWidth) {
                                    bx = boundWidth;
                                } else if (bx - buoysWidth / 2 > width - boundWidth - buoysWidth) {
                                    bx = width - boundWidth - buoysWidth;
                                } else {
                                    bx = bx - buoysWidth / 2;
                                }
                                // This mode passes false as the second argument.
                                listener.onTouch(touchPos, false, startTimeSubString, endTimeSubString,
                                        sleepDetail.getType(), count * 5, bx);
                                break;
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onTouch(touchPos, false, "", "", 0, 0, 0);
                    }
                }
            }
        } else {
            // With no data, eachWidth is still set by splitting the inset width into 300 units, so
            // touches map to indexes; this branch draws no marker and makes no callback.
            this.eachWidth = (this.width - 2 * boundWidth) / 300.0F;
            String noSleep = context.getResources().getString(R.string.app_empty_sleep);
            float w = emptyPaint.measureText(noSleep);
            float h = height - thumbHeight;
            // Centres the text horizontally; drawText takes a baseline, so the baseline is placed
            // at the middle of the area below the strip and pushed down 7dp.
            canvas.drawText(noSleep, width / 2 - w / 2,
                    thumbHeight + h / 2 + ScreenUtil.dip2px(context, 7f), emptyPaint);
        }


    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Implements press-and-hold. A down turns x into a unit and schedules checkMove after 500 ms.
     * Moving to another unit before then hands the gesture to the parent, while after it the
     * marker follows the finger. Up, cancel or any other action ends the gesture and hides the
     * marker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claims the gesture at once so the parent cannot intercept while the hold is being
            // timed.
            getParent().requestDisallowInterceptTouchEvent(true);
            touchFlag = true;
            float x = event.getX();
            event.getY();
            // Unit index under the finger, using eachWidth from the last draw and truncated toward
            // zero; a negative result is clamped to 0 below.
            dIndex = (int) (x / eachWidth);
            Logger.i(tag, "down pos =" + dIndex);
            if (dIndex < 0) {
                dIndex = 0;
            }
            // Schedules the hold check unless the finger landed on the unit already marked;
            // removing first leaves only one check pending.
            if (dIndex != touchPos) {
                removeCallbacks(runnable);
                postDelayed(runnable, 500);
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Unit index under the finger at this move.
            int x = (int) (event.getX() / eachWidth);
            Logger.i(tag, "move pos =" + x + "dIndex = " + dIndex + "touchPos = " + touchPos);
            // Staying on the down unit or on the marked unit just keeps the gesture; only crossing
            // into another unit changes anything.
            if (x != dIndex) {
                if (x != touchPos) {
                    Logger.i(tag, "flag=" + flag);
                    // Hold already confirmed: the marker follows the finger, and the redraw
                    // reports the new run.
                    if (flag) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        touchFlag = true;
                        touchPos = x;
                        dIndex = x;
                        invalidate();
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        touchFlag = false;
                        dismissBuoys();
                        return super.onTouchEvent(event);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchFlag = true;
                }
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
                touchFlag = true;
            }
            return true;
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
            flag = false;
            touchFlag = false;
            dismissBuoys();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called from onDraw. pos is the marker unit or -1, and flag is true in modes 2 and 3. The
     * times are formatted by DateUtil.formatHm, sleepType is the recorded stage code, and
     * sleepTime is the run length in the mode's units, times 5 in the default mode. buoysOffset is
     * the clamped left x for a tooltip buoysWidth wide. With no marker, pos is -1 and the rest are
     * blank strings and zeros.
     */
    public interface TouchListener {
        void onTouch(int pos, boolean flag, String startTime, String endTime,
                     int sleepType, int sleepTime, float buoysOffset);
    }

    /**
     * Holds the view through a WeakReference, so a queued run does not keep the view reachable,
     * and does nothing once the view has been collected.
     */
    private static class MyRunnable implements Runnable {

        private final WeakReference<SleepTouchView> reference;

        MyRunnable(SleepTouchView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            SleepTouchView sleepView = reference.get();
            if (sleepView != null) {
                sleepView.checkMove();
            }
        }
    }

}

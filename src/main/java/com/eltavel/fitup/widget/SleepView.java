/*
 * Draws a night's sleep as a horizontal strip of colored vertical bars, one color per sleep stage,
 * stacked in height bands so deeper stages sit lower. Callers pass a mode number and a list of
 * SleepDataBean through setData, which stores them and triggers a redraw. onMeasure fixes width,
 * height and eachHeight, the one-tenth height unit that every band boundary is a multiple of, so
 * it must run before onDraw. onDraw then picks one of four drawers by mode, or prints an
 * empty-data message when the list is null or empty. Each drawer turns time into x by a
 * pixels-per-unit scale and paints every run of one stage as a single thick line whose stroke
 * width equals the run's width.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltavel.fitup.R;
import com.eltavel.fitup.deviceopt.model.SleepDurationInfo;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Custom View that owns one Paint per stage; all drawing state lives in the fields below, and the
 * drawers reset each paint's stroke width just before every line they draw.
 */
public class SleepView extends View {

    /**
     * Kept to load the empty-data string in onDraw; init uses the constructor argument directly
     * for the dp and sp conversions.
     */
    private final Context context;
    private int type;   // 1-按时长分段的数据 2、3-按分钟的睡眠线 其他-使用5分钟的睡眠数据
    /**
     * Filled from styled attributes in init and replaced by the public setters; each value is
     * copied into its Paint, which is what drawing actually reads.
     */
    private int awakeColor;
    private int eyeMoveColor;
    private int lightColor;
    private int deepColor;
    private int emptyColor;

    /**
     * Stroke width is not fixed: every drawer sets it to the current bar width right before
     * drawLine, so after a draw it only holds the width of the last bar painted with that paint.
     */
    private Paint awakePaint;
    private Paint eyeMovePaint;
    /**
     * Carries lightColor and is used for light-sleep bars in every mode.
     */
    private Paint lowPaint;
    private Paint deepPaint;
    private Paint emptyPaint;
    /**
     * Taken straight from the measure specs in onMeasure; all x scales and the deepest band's
     * bottom edge are derived from these.
     */
    private float width, height;
    /**
     * One tenth of height; band edges are multiples such as 2.5, 3.3, 5, 6.6 and 7.5 of it.
     */
    private float eachHeight;

    /**
     * Horizontal inset subtracted on both sides before scaling in the three time-based drawers; it
     * comes from 0 dp in init and also serves as boundPaint's stroke width.
     */
    private float boundWidth;
    private Paint boundPaint;
    /**
     * Held by reference as given to setData; onDraw reads it on every redraw, so changes the
     * caller makes to the same list show up on the next invalidate.
     */
    private List<SleepDataBean> sdbs;

    public SleepView(Context context) {
        super(context);
        this.context = context;
        init(context, null);

    }

    public SleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);

    }

    public SleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);

    }

    /**
     * Changes the awake color on both awakePaint and boundPaint, then invalidates so the new color
     * is drawn on the next frame.
     */
    public void setAwakeColor(int awakeColor) {
        this.awakeColor = awakeColor;
        awakePaint.setColor(awakeColor);
        boundPaint.setColor(awakeColor);
        invalidate();
    }

    /**
     * Only the paint's color affects output; the int field is kept in step so the two never
     * disagree.
     */
    public void setEyeMoveColor(int eyeMoveColor) {
        this.eyeMoveColor = eyeMoveColor;
        eyeMovePaint.setColor(eyeMoveColor);
        invalidate();
    }

    /**
     * Light sleep is drawn with lowPaint, so that is the paint recolored here.
     */
    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        lowPaint.setColor(lightColor);
        invalidate();
    }

    /**
     * Recolors deep-sleep bars; takes effect on the redraw that invalidate schedules.
     */
    public void setDeepColor(int deepColor) {
        this.deepColor = deepColor;
        deepPaint.setColor(deepColor);
        invalidate();
    }

    /**
     * emptyPaint is used only for the no-data message, so this changes the message text color.
     */
    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        emptyPaint.setColor(emptyColor);
        invalidate();
    }

    /**
     * @param type 1-按时长分段的数据 2、3-按分钟的睡眠线 其他-使用5分钟的睡眠数据
     * @param data 睡眠数据
     */
    public void setData(int type, List<SleepDataBean> data) {
        // No check is made here; a null or empty list is accepted and simply makes onDraw show the
        // empty-data message.
        this.type = type;
        this.sdbs = data;
        invalidate();
    }


    /**
     * Shared by all three constructors; must finish before any setter runs, because the setters
     * write into the paints it creates.
     */
    private void init(Context context, AttributeSet attrs) {
        // Each color reads the styleable entry at the given index, or falls back to the matching
        // resource color when that attribute is absent, which is the case for every entry when
        // attrs is null from the one-argument constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SleepView);
        awakeColor = a.getColor(0, getResources().getColor(R.color.nor_cl_sleep_awake));
        eyeMoveColor = a.getColor(3, getResources().getColor(R.color.nor_cl_sleep_eye_move));
        lightColor = a.getColor(4, getResources().getColor(R.color.nor_cl_sleep_light));
        deepColor = a.getColor(1, getResources().getColor(R.color.nor_cl_sleep_deep));
        emptyColor = a.getColor(2, getResources().getColor(R.color.nor_cl_sleep_empty));
        // The TypedArray is released right after the five reads and is not touched again.
        a.recycle();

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
        // Text size is converted from 23.1 sp so the empty-data message scales with the user's
        // font setting.
        emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));

        // Converted from 0 dp; it is both the side inset in the drawers and boundPaint's stroke
        // width.
        boundWidth = ScreenUtil.dip2px(context, 0);
        boundPaint = new Paint();
        boundPaint.setAntiAlias(true);
        boundPaint.setColor(awakeColor);
        boundPaint.setStrokeWidth(boundWidth);//设置矩形边框的宽度
    }

    /**
     * The spec mode is ignored, so the view always takes exactly the size the parent offers,
     * whether the spec is EXACTLY or AT_MOST.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        width = widthSize;
        height = heightSize;
        setMeasuredDimension((int) width, (int) height);
        // For a 300 px tall view eachHeight is 30, so a band edge at 3.3 units falls at y = 99 and
        // one at 6.6 units at y = 198.
        eachHeight = height / 10;
    }

    /**
     * Picks the drawer from the type set in setData: 1, 2 and 3 each have their own drawer, and
     * every other value, including the default 0, uses the five-minute drawer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both null and an empty list go to the empty-data branch, so the drawers can read index 0
        // and the last index without checks.
        if (sdbs != null && sdbs.size() > 0) {
            if (type == 1) {
                drawLineForMi(canvas);
            } else if (type == 2) {
                drawLineForHonorAndroid(canvas);
            } else if (type == 3) {
                drawLineForHonorAndroidIos(canvas);
            } else {
                drawLineForFiveMins(canvas);
            }
        } else {
            // The message is centered horizontally by subtracting half its measured width; the 7
            // dp offset moves the baseline below the vertical center.
            String emptyTip = context.getResources().getString(R.string.app_empty_sleep);
            canvas.drawText(emptyTip,
                    width / 2 - emptyPaint.measureText(emptyTip) / 2,
                    height / 2 + ScreenUtil.dip2px(context, 7),
                    emptyPaint);
        }
    }

    /**
     * Reads only the first bean's getOneSleLine JSON, a list of stage and duration pairs, and lays
     * them end to end across the full width with no inset: types 1, 4 and 5 in the top band, 2 in
     * the middle band and 3 from 6.6 units to the bottom.
     */
    private void drawLineForMi(Canvas canvas) {
        // 按时长分段绘制 type=1、4、5是清醒 type=2是浅睡 type=3是深睡
        String hex_data = sdbs.get(0).getOneSleLine();
        Logger.i("sleepView", "oneSleLine="+hex_data);
        Gson gson = new Gson();
        // Gson builds the list from the JSON array; for a null or empty string Gson returns null,
        // which the check below turns into drawing nothing.
        List<SleepDurationInfo> list = gson.fromJson(hex_data, new TypeToken<List<SleepDurationInfo>>() {
        }.getType());
        if (list != null) {
            // Sums every entry's duration, including entries with a type no branch draws, so the
            // scale always spreads the full total over the width.
            int mins = 0;
            for (SleepDurationInfo info : list) {
                mins = mins + info.getDuration();
            }
            Logger.i("sleepView", "mins=" + mins);
            // Example: width 600 with durations 30, 60 and 30 gives mins 120 and 5 px per minute,
            // so the bars are 150, 300 and 150 px wide.
            float perPxForMins = width / mins;
            // Left edge of the next bar; only the matched branches below advance it, so an entry
            // with a type outside 1 to 5 adds no gap and the bars after it move left.
            float nextStart = 0;
            for (SleepDurationInfo info : list) {
                int itemType = info.getType();
                int duration = info.getDuration();
                // A stroke is centered on its line, so x is moved by half the width: with the
                // example above the first bar spans 0 to 150 with its center at 75.
                if (itemType == 1) {
                    float lineWidth = duration * perPxForMins;
                    awakePaint.setStrokeWidth(lineWidth);//设置矩形边框的宽度
                    float startX = nextStart + lineWidth / 2;
                    canvas.drawLine(startX, 0, startX, eachHeight * 3.3f, awakePaint);

                    // The second example bar then starts at 150 and is drawn centered at 150 + 300
                    // / 2 = 300.
                    nextStart = nextStart + lineWidth;
                } else if (itemType == 2) {
                    float lineWidth = duration * perPxForMins;
                    lowPaint.setStrokeWidth(lineWidth);//设置矩形边框的宽度
                    float startX = nextStart + lineWidth / 2;
                    canvas.drawLine(startX, eachHeight * 3.3f, startX, eachHeight * 6.6f, lowPaint);

                    nextStart = nextStart + lineWidth;
                } else if (itemType == 3) {
                    float lineWidth = duration * perPxForMins;
                    deepPaint.setStrokeWidth(lineWidth);//设置矩形边框的宽度
                    float startX = nextStart + lineWidth / 2;
                    canvas.drawLine(startX, eachHeight * 6.6f, startX, height, deepPaint);

                    nextStart = nextStart + lineWidth;
                } else if (itemType == 4) {
                    float lineWidth = duration * perPxForMins;
                    awakePaint.setStrokeWidth(lineWidth);//设置矩形边框的宽度
                    float startX = nextStart + lineWidth / 2;
                    canvas.drawLine(startX, 0, startX, eachHeight * 3.3f, awakePaint);

                    nextStart = nextStart + lineWidth;
                } else if (itemType == 5) {
                    float lineWidth = duration * perPxForMins;
                    awakePaint.setStrokeWidth(lineWidth);//设置矩形边框的宽度
                    float startX = nextStart + lineWidth / 2;
                    canvas.drawLine(startX, 0, startX, eachHeight * 3.3f, awakePaint);

                    nextStart = nextStart + lineWidth;
                }
            }
        }
    }

    /**
     * Four bands with one minute per character: awake 0 to 2.5 units, characters 2 and 3 from 2.5
     * to 5, character 1 from 5 to 7.5, character 0 from 7.5 to the bottom; gaps between
     * consecutive beans are also painted as awake.
     */
    private void drawLineForHonorAndroid(Canvas canvas) {
        // The span runs from the first bean's getSleepDown to the last bean's getSleepUp, so the
        // list is expected to be in time order.
        String dateDown = DateUtil.toTime(sdbs.get(0).getSleepDown());
        String dateUp = DateUtil.toTime(sdbs.get(sdbs.size() - 1).getSleepUp());
        // Parsing with a minute pattern drops seconds, so d1 and d2 fall on whole minutes and the
        // later offsets count from d1's minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(dateDown);
            d2 = format.parse(dateUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d1 != null && d2 != null) {
            long sleepTime = d2.getTime() - d1.getTime();
            // Example: 23:00 to 07:00 is 28 800 000 ms, which gives sleepCount 480 minutes.
            int sleepCount = (int) (sleepTime / 1000 / 60);
            Logger.i("SleepView", "sleepCount=" + sleepCount);
            // Pixels per minute after removing the inset from both sides; with a width of 960 and
            // the 480 minutes above, each minute is 2 px.
            float px = (width - 2 * boundWidth) / sleepCount;
            for (int i = 0; i < sdbs.size(); i++) {
                SleepDataBean sdb = sdbs.get(i);
                // Only from the second bean on is there a previous bean whose end can open a gap.
                if (i != 0) {
                    //绘制清醒  sdb.getSleepDown() - sdbs.get(i - 1).getSleepUp() 两者之间的差值就是清醒毫秒数  /1000/60 之后再把毫秒转化成分钟
                    int aliveMins = (int) ((sdb.getSleepDown() - sdbs.get(i - 1).getSleepUp()) / 1000 / 60);
                    // Minutes from the first bean's start to the previous bean's end give the
                    // gap's left edge; its width is aliveMins, so the bar is centered at lastMins
                    // * px + aliveMins * px / 2 after the inset.
                    int lastMins = (int) ((sdbs.get(i - 1).getSleepUp() - sdbs.get(0).getSleepDown()) / 1000 / 60);
                    awakePaint.setStrokeWidth(aliveMins * px);//设置矩形边框的宽度
                    canvas.drawLine(boundWidth + lastMins * px + aliveMins * px / 2, 0, boundWidth + lastMins * px + aliveMins * px / 2, eachHeight * 2.5f, awakePaint);
                }
                // Each character of getSleepLine is one minute's stage, and consecutive equal
                // characters are merged into one bar.
                String hex_data = sdb.getSleepLine();
                // A bean with an empty line draws no stage bars; only the gap before it, if any,
                // is drawn.
                if (!hex_data.isEmpty()) {
                    Date fmDate = new Date();
                    fmDate.setTime(sdb.getSleepDown());
                    // Offset of this bean's start from d1 in whole minutes, which places its first
                    // bar on the shared time scale.
                    int lastCount = (int) ((fmDate.getTime() - d1.getTime()) / 1000 / 60);
                    float nextStart = boundWidth + lastCount * px;
                    int currentCount = 0;
                    // Sentinel meaning no run has started yet; any real stage character differs
                    // from it.
                    String lastItem = "-1";
                    // Trace for 0011: index 0 starts a run of 0, index 1 makes it 2 long, index 2
                    // draws the 0 run 2 minutes wide and starts a run of 1, and index 3, the last,
                    // extends it to 2 and draws it.
                    for (int j = 0; j < hex_data.length(); j++) {
                        String current = String.valueOf(hex_data.charAt(j));
                        // The last character gets its own branch because no later character exists
                        // to close its run; the loop breaks once it is drawn.
                        if (j == hex_data.length() - 1) {
                            // If the last character continues the open run, the whole run is drawn
                            // at once; otherwise the open run is drawn, nextStart moves past it
                            // and the last character is drawn as a one-minute bar.
                            if (current.equals(lastItem)) {
                                currentCount++;
                                switch (current) {
                                    case "0"://深睡
                                        deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 7.5f, nextStart + currentCount * px / 2, height, deepPaint);
                                        break;
                                    case "1":
                                        lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 5f, nextStart + currentCount * px / 2, eachHeight * 7.5f, lowPaint);
                                        break;
                                    // Characters 2 and 3 share the same band and paint.
                                    case "2"://快速动眼期
                                        eyeMovePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 2.5f, nextStart + currentCount * px / 2, eachHeight * 5f, eyeMovePaint);
                                        break;
                                    case "3":
                                        eyeMovePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 2.5f, nextStart + currentCount * px / 2, eachHeight * 5f, eyeMovePaint);
                                        break;
                                    case "4"://醒着的了
                                        awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 2.5f, awakePaint);
                                        break;
                                }
                            } else {
                                //前一个item 收尾
                                switch (lastItem) {
                                    case "0"://深睡
                                        deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 7.5f, nextStart + currentCount * px / 2, height, deepPaint);
                                        break;
                                    case "1":
                                        lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 5f, nextStart + currentCount * px / 2, eachHeight * 7.5f, lowPaint);
                                        break;
                                    case "2"://快速动眼期
                                        eyeMovePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 2.5f, nextStart + currentCount * px / 2, eachHeight * 5f, eyeMovePaint);
                                        break;
                                    case "3":
                                        eyeMovePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 2.5f, nextStart + currentCount * px / 2, eachHeight * 5f, eyeMovePaint);
                                        break;
                                    case "4"://醒着的了
                                        awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 2.5f, awakePaint);
                                        break;
                                }

                                //下一个新的头
                                nextStart = nextStart + currentCount * px;
                                // With a one-character line the open run is still the sentinel,
                                // which matches no case, so nothing is drawn and nextStart moves
                                // by 0 before that single character is drawn.
                                currentCount = 1;
                                switch (current) {
                                    case "0"://深睡
                                        deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 7.5f, nextStart + currentCount * px / 2, height, deepPaint);
                                        break;
                                    case "1":
                                        lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 5f, nextStart + currentCount * px / 2, eachHeight * 7.5f, lowPaint);
                                        break;
                                    case "2"://快速动眼期
                                        eyeMovePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 2.5f, nextStart + currentCount * px / 2, eachHeight * 5f, eyeMovePaint);
                                        break;
                                    case "3":
                                        eyeMovePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 2.5f, nextStart + currentCount * px / 2, eachHeight * 5f, eyeMovePaint);
                                        break;
                                    case "4"://醒着的了
                                        awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 2.5f, awakePaint);
                                        break;
                                }
                            }
                            // Ends the character loop for this bean after the final bar; the outer
                            // loop then goes on to the next bean.
                            break;
                        }
                        // Opens the first run without drawing anything.
                        if (lastItem.equals("-1")) {
                            //头
                            currentCount = 1;
                            lastItem = current;
                            continue;
                        }
                        // Same stage as before: only the run length grows, and drawing waits until
                        // the stage changes.
                        if (current.equals(lastItem)) {
                            currentCount++;
                            //中间 连续存在
                            lastItem = current;
                            continue;
                        }
                        // The stage changed, so the finished run is drawn now, centered half its
                        // width past nextStart.
                        switch (lastItem) {
                            case "0"://深睡
                                deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 7.5f, nextStart + currentCount * px / 2, height, deepPaint);
                                break;
                            case "1":
                                lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 5f, nextStart + currentCount * px / 2, eachHeight * 7.5f, lowPaint);
                                break;
                            case "2"://快速动眼期
                                eyeMovePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 2.5f, nextStart + currentCount * px / 2, eachHeight * 5f, eyeMovePaint);
                                break;
                            case "3":
                                eyeMovePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 2.5f, nextStart + currentCount * px / 2, eachHeight * 5f, eyeMovePaint);
                                break;
                            case "4"://醒着的了
                                awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 2.5f, awakePaint);
                                break;
                        }
                        //item终结 且记录前一个item的数量
                        nextStart = nextStart + currentCount * px;
                        // The character that ended the old run is the first of the new one, so the
                        // count restarts at 1 rather than 0.
                        currentCount = 1;
                        lastItem = current;
                    }
                }
            }
        }
    }

    /**
     * Same run-merging as drawLineForHonorAndroid, but with three bands split at 3.3 and 6.6
     * units: character 4 is awake at the top, 1 is light in the middle and 0 is deep at the
     * bottom; other characters draw nothing.
     */
    private void drawLineForHonorAndroidIos(Canvas canvas) {
        String dateDown = DateUtil.toTime(sdbs.get(0).getSleepDown());
        String dateUp = DateUtil.toTime(sdbs.get(sdbs.size() - 1).getSleepUp());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(dateDown);
            d2 = format.parse(dateUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d1 != null && d2 != null) {
            long sleepTime = d2.getTime() - d1.getTime();
            int sleepCount = (int) (sleepTime / 1000 / 60);
            Logger.i("SleepView", "sleepCount=" + sleepCount);
            // Same one-minute scale as the four-band drawer; only the band edges differ.
            float px = (width - 2 * boundWidth) / sleepCount;
            for (int i = 0; i < sdbs.size(); i++) {
                SleepDataBean sdb = sdbs.get(i);
                if (i != 0) {
                    //绘制清醒  sdb.getSleepDown() - sdbs.get(i - 1).getSleepUp() 两者之间的差值就是清醒毫秒数  /1000/60 之后再把毫秒转化成分钟
                    int aliveMins = (int) ((sdb.getSleepDown() - sdbs.get(i - 1).getSleepUp()) / 1000 / 60);
                    // The gap between two beans is painted awake in this drawer's top band, down
                    // to 3.3 units instead of 2.5.
                    int lastMins = (int) ((sdbs.get(i - 1).getSleepUp() - sdbs.get(0).getSleepDown()) / 1000 / 60);
                    awakePaint.setStrokeWidth(aliveMins * px);//设置矩形边框的宽度
                    canvas.drawLine(boundWidth + lastMins * px + aliveMins * px / 2, 0, boundWidth + lastMins * px + aliveMins * px / 2, eachHeight * 3.3f, awakePaint);
                }
                // Each character is one minute; a run's width is its length times px.
                String hex_data = sdb.getSleepLine();
                if (!hex_data.isEmpty()) {
                    Date fmDate = new Date();
                    fmDate.setTime(sdb.getSleepDown());
                    // Offset from d1 in minutes, as in the four-band drawer, so bars from all
                    // beans share one time axis.
                    int lastCount = (int) ((fmDate.getTime() - d1.getTime()) / 1000 / 60);
                    float nextStart = boundWidth + lastCount * px;
                    int currentCount = 0;
                    String lastItem = "-1";
                    // Characters other than 0, 1 and 4 still count toward a run, and nextStart
                    // still moves past it, so they leave blank space of their length.
                    for (int j = 0; j < hex_data.length(); j++) {
                        String current = String.valueOf(hex_data.charAt(j));
                        // The final character closes the open run, or draws after it as a
                        // one-minute bar when it differs from the open run.
                        if (j == hex_data.length() - 1) {
                            if (current.equals(lastItem)) {
                                currentCount++;
                                switch (current) {
                                    case "0"://深睡
                                        deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 6.6f, nextStart + currentCount * px / 2, height, deepPaint);
                                        break;
                                    case "1"://浅睡
                                        lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 3.3f, nextStart + currentCount * px / 2, eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "4"://醒着的了
                                        awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                            } else {
                                //前一个item 收尾
                                switch (lastItem) {
                                    case "0"://深睡
                                        deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 6.6f, nextStart + currentCount * px / 2, height, deepPaint);
                                        break;
                                    case "1"://浅睡
                                        lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 3.3f, nextStart + currentCount * px / 2, eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "4"://醒着的了
                                        awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 3.3f, awakePaint);
                                        break;
                                }

                                //下一个新的头
                                nextStart = nextStart + currentCount * px;
                                currentCount = 1;
                                switch (current) {
                                    case "0"://深睡
                                        deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 6.6f, nextStart + currentCount * px / 2, height, deepPaint);
                                        break;
                                    case "1"://浅睡
                                        lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 3.3f, nextStart + currentCount * px / 2, eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "4"://醒着的了
                                        awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                            }
                            break;
                        }
                        // First character: the run starts and nothing is drawn yet.
                        if (lastItem.equals("-1")) {
                            //头
                            currentCount = 1;
                            lastItem = current;
                            continue;
                        }
                        // A repeat of the open run's stage only adds one minute to it.
                        if (current.equals(lastItem)) {
                            currentCount++;
                            //中间 连续存在
                            lastItem = current;
                            continue;
                        }
                        // A new stage closes the previous run, which is drawn here in its band.
                        switch (lastItem) {
                            case "0"://深睡
                                deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 6.6f, nextStart + currentCount * px / 2, height, deepPaint);
                                break;
                            case "1"://浅睡
                                lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 3.3f, nextStart + currentCount * px / 2, eachHeight * 6.6f, lowPaint);
                                break;
                            case "4"://醒着的了
                                awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 3.3f, awakePaint);
                                break;
                        }
                        //item终结 且记录前一个item的数量
                        nextStart = nextStart + currentCount * px;
                        // Restarts the count at the character that began the new run.
                        currentCount = 1;
                        lastItem = current;
                    }
                }
            }
        }
    }

    /**
     * Same run-merging on a coarser axis: each character stands for five minutes and every minute
     * count is divided by 5, with three bands split at 3.3 and 6.6 units.
     */
    private void drawLineForFiveMins(Canvas canvas) {
        // 每个字符代表5分钟 "0"浅睡 "1"深睡 "2"清醒
        String dateDown = DateUtil.toTime(sdbs.get(0).getSleepDown());
        String dateUp = DateUtil.toTime(sdbs.get(sdbs.size() - 1).getSleepUp());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(dateDown);
            d2 = format.parse(dateUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d1 != null && d2 != null) {
            long sleepTime = d2.getTime() - d1.getTime();
            // Minutes are cut down to whole 5-minute slots; 23:00 to 07:00 is 480 minutes, which
            // gives 96 slots.
            int sleepCount = (int) (sleepTime / 1000 / 60) / 5;
            Logger.i("SleepView", "sleepCount=" + sleepCount);
            // Pixels per slot: a width of 960 with 96 slots gives 10 px, so a run of three equal
            // characters is 30 px wide.
            float px = (width - 2 * boundWidth) / sleepCount;
            for (int i = 0; i < sdbs.size(); i++) {
                SleepDataBean sdb = sdbs.get(i);
                if (i != 0) {
                    //绘制两段睡眠之间的清醒
                    int aliveMins = (int) ((sdb.getSleepDown() - sdbs.get(i - 1).getSleepUp()) / 1000 / 60) / 5;
                    int lastMins = (int) ((sdbs.get(i - 1).getSleepUp() - sdbs.get(0).getSleepDown()) / 1000 / 60) / 5;
                    awakePaint.setStrokeWidth(aliveMins * px);//设置矩形边框的宽度
                    canvas.drawLine(boundWidth + lastMins * px + aliveMins * px / 2, 0, boundWidth + lastMins * px + aliveMins * px / 2, eachHeight * 3.3f, awakePaint);
                }
                String hex_data = sdb.getSleepLine();
                if (!hex_data.isEmpty()) {
                    Date fmDate = new Date();
                    fmDate.setTime(sdb.getSleepDown());
                    // This bean's start in whole slots after d1; a bean starting 37 minutes after
                    // d1 starts at slot 7.
                    int lastCount = (int) ((fmDate.getTime() - d1.getTime()) / 1000 / 60) / 5;
                    float nextStart = boundWidth + lastCount * px;
                    int currentCount = 0;
                    String lastItem = "-1";
                    // Each character is one slot, so a run of n characters is n * px wide.
                    for (int j = 0; j < hex_data.length(); j++) {
                        String current = String.valueOf(hex_data.charAt(j));
                        // The last character is handled as in the other drawers: either it extends
                        // the open run or it is drawn as a single slot after that run.
                        if (j == hex_data.length() - 1) {
                            if (current.equals(lastItem)) {
                                currentCount++;
                                switch (current) {
                                    case "0"://浅睡
                                        lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 3.3f, nextStart + currentCount * px / 2, eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "1"://深睡
                                        deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 6.6f, nextStart + currentCount * px / 2, height, deepPaint);
                                        break;
                                    case "2"://醒着的了
                                        awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                            } else {
                                //前一个item 收尾
                                switch (lastItem) {
                                    case "0"://浅睡
                                        lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 3.3f, nextStart + currentCount * px / 2, eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "1"://深睡
                                        deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 6.6f, nextStart + currentCount * px / 2, height, deepPaint);
                                        break;
                                    case "2"://醒着的了
                                        awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 3.3f, awakePaint);
                                        break;
                                }

                                //下一个新的头
                                nextStart = nextStart + currentCount * px;
                                currentCount = 1;
                                switch (current) {
                                    case "0"://浅睡
                                        lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 3.3f, nextStart + currentCount * px / 2, eachHeight * 6.6f, lowPaint);
                                        break;
                                    case "1"://深睡
                                        deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 6.6f, nextStart + currentCount * px / 2, height, deepPaint);
                                        break;
                                    case "2"://醒着的了
                                        awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                        canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 3.3f, awakePaint);
                                        break;
                                }
                            }
                            break;
                        }
                        // Nothing is drawn for the first character; it only opens the run.
                        if (lastItem.equals("-1")) {
                            //头
                            currentCount = 1;
                            lastItem = current;
                            continue;
                        }
                        // A repeat only lengthens the run by one slot.
                        if (current.equals(lastItem)) {
                            currentCount++;
                            //中间 连续存在
                            lastItem = current;
                            continue;
                        }
                        // The finished run is drawn in the band of its stage before the new run
                        // begins.
                        switch (lastItem) {
                            case "0"://浅睡
                                lowPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 3.3f, nextStart + currentCount * px / 2, eachHeight * 6.6f, lowPaint);
                                break;
                            case "1"://深睡
                                deepPaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, eachHeight * 6.6f, nextStart + currentCount * px / 2, height, deepPaint);
                                break;
                            case "2"://醒着的了
                                awakePaint.setStrokeWidth(currentCount * px);//设置矩形边框的宽度
                                canvas.drawLine(nextStart + currentCount * px / 2, 0, nextStart + currentCount * px / 2, eachHeight * 3.3f, awakePaint);
                                break;
                        }
                        //item终结 且记录前一个item的数量
                        nextStart = nextStart + currentCount * px;
                        // The new run already holds the current character, so it starts at one
                        // slot.
                        currentCount = 1;
                        lastItem = current;
                    }
                }
            }
        }
    }
}

/*
 * Draws a week of sleep as seven stacked vertical bars (deep at the bottom, then light,
 * eye-movement and awake up to the total) over an hour axis, with a month-day label under each
 * column. When a column is pressed and held, a rounded "buoy" box appears above that bar showing
 * the total, light and deep times. onMeasure turns the view size into a column width and an hour
 * height, and onDraw places everything from these. Touch handling works through three shared
 * fields: touchFlag (finger down), flag (hold confirmed), and buoysIndex (selected column, -1 for
 * none). A 500 ms delayed MyRunnable links ACTION_DOWN to the hold check, and every draw reports
 * buoysIndex to the TouchListener.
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

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.SleepShortBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 睡眠周
 */
public class SleepWeekView extends View
{

	private final String tag = "SleepWeekView";

	/**
	 * 上下文
	 */
	private final Context context;



	// 开始日期
	private String beginDate = "2017-09-10";

	/**
	 * 控件宽度
	 */
	private float width;

	/**
	 * 控件高度
	 */
	private float height;

	/**
	 * Width of the left label band in px (30dp); it is also the x origin of the first day column.
	 */
	private float leftTextWidth;
	/**
	 * Gap in px (5dp) added with buoysHeight above the chart; the chart's top line, which is the
	 * max-hours line, sits at topHeight + buoysHeight.
	 */
	private float topHeight;
	/**
	 * Band in px (30dp) kept at the bottom for the date labels.
	 */
	private float bottomTextHeight;

	/**
	 * 水位线画笔
	 */
	private Paint linePaint;

	/**
	 * 不同线条的宽度和颜色
	 */
	private float thumbWidth;

	/**
	 * 深睡画笔
	 */
	private Paint deepPaint;
	private int deepColor;

	/**
	 * 低睡画笔
	 */
	private Paint lowPaint;
	private int lowColor;

	/**
	 * 眼动画笔
	 */
	private Paint eyeMovePaint;
	private int eyeMoveColor;

	/**
	 * 清醒画笔
	 */
	private Paint awakePaint;
	private int awakeColor;

	/**
	 * 空数据画笔
	 */
	private Paint emptyPaint;
	private int emptyColor;

	// 左侧文字画笔
	private Paint leftTextPaint;

	private Paint bottomTextPaint;

	// 文字颜色
	private int textColor;

	// 水位线颜色
	private int lineColor;

	/**
	 * Width of one day column: the width right of the label band divided by 7, set in onMeasure.
	 */
	private float itemWidth;

	/**
	 * One entry per column in order, starting at beginDate, with times in minutes; a null or empty
	 * list draws the empty-data message instead of bars.
	 */
	private List<SleepShortBean> ssbs;


	// 每小时高度
	private float itemHeight;

	// 控件触碰标志
	private boolean touchFlag;

	// 控件移动标志
	private boolean flag;

	// 当前触碰控件索引
	private int buoysIndex = -1;

	private Paint buoysBgPaint;

	private int thumbBgColor;

	private float buoysWidth;

	private float buoysHeight;
	private Paint buoysTextPaint;

	private int thumbColor;

	private TouchListener listener;

	/**
	 * 延时检测按住
	 */
	private MyRunnable runnable;

	/**
	 * Hour value at the top of the axis; itemHeight is the chart height divided by it, so it must
	 * be positive for a finite height.
	 */
	private int max = 12;

	/**
	 * Holds the view only through a WeakReference, so a queued post does not keep a discarded view
	 * reachable; if the view has been collected, run does nothing.
	 */
	private static class MyRunnable implements Runnable
	{

		private final WeakReference<SleepWeekView> reference;

		MyRunnable(SleepWeekView SleepWeekView)
		{
			reference = new WeakReference<>(SleepWeekView);
		}

		@Override
		public void run()
		{
			SleepWeekView view = reference.get();
			if (view != null)
			{
				view.checkMove();
			}
		}

	}

	/**
	 * Each color setter updates both the field and the matching Paint, because onDraw reads only
	 * the paints; the stored int is just kept in step.
	 */
	public void setEyeMoveColor(int eyeMoveColor)
	{
		this.eyeMoveColor = eyeMoveColor;
		eyeMovePaint.setColor(eyeMoveColor);
		invalidate();
	}

	public void setAwakeColor(int awakeColor)
	{
		this.awakeColor = awakeColor;
		awakePaint.setColor(awakeColor);
		invalidate();
	}

	public void setLightColor(int lightColor)
	{
		this.lowColor = lightColor;
		lowPaint.setColor(lightColor);
		invalidate();
	}

	public void setDeepColor(int deepColor)
	{
		this.deepColor = deepColor;
		deepPaint.setColor(deepColor);
		invalidate();
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
		leftTextPaint.setColor(textColor);
		bottomTextPaint.setColor(textColor);

		invalidate();
	}

	public void setEmptyColor(int emptyColor)
	{
		this.emptyColor = emptyColor;
		emptyPaint.setColor(emptyColor);
		invalidate();
	}

	public void setLineColor(int lineColor)
	{
		this.lineColor = lineColor;
		linePaint.setColor(lineColor);
		invalidate();
	}

	/**
	 * Colors the buoy's text and the divider line inside the box, which are both drawn with
	 * buoysTextPaint.
	 */
	public void setThumbColor(int thumbColor)
	{
		this.thumbColor = thumbColor;
		buoysTextPaint.setColor(thumbColor);
		invalidate();
	}

	/**
	 * Colors the buoy's rounded box and the connector line down to the bar, which share
	 * buoysBgPaint.
	 */
	public void setThumbBgColor(int thumbBgColor)
	{
		this.thumbBgColor = thumbBgColor;
		buoysBgPaint.setColor(thumbBgColor);
		invalidate();
	}

	public void setListener(TouchListener listener)
	{
		this.listener = listener;
	}

	// 触碰监听
	public interface TouchListener
	{

		/**
		 * Called at the end of every onDraw with the selected column, or -1 when no buoy is shown.
		 */
		void onTouch(int index);

	}

	// 隐藏浮标
	private void dismissBuoys()
	{
		// Clears the selection only when no finger is down, then always resets touchFlag;
		// onTouchEvent sets touchFlag to false before calling it, so from there the buoy is always
		// cleared.
		if (!touchFlag && buoysIndex != -1)
		{
			buoysIndex = -1;
			invalidate();
		}
		touchFlag = false;
	}

	/**
	 * Replaces the data and the axis maximum; hour and min are accepted but not read. A null
	 * beginDate throws on isEmpty, and an empty one keeps the previous start date.
	 */
	public void setData(List<SleepShortBean> ssbs, int max, int hour, int min, String beginDate)
	{
		this.ssbs = ssbs;

		this.max = max;

		if (!beginDate.isEmpty())
			this.beginDate = beginDate;

		// itemHeight stays 0 until the first measure, and onMeasure then derives it from max. Once
		// it is set, it is recomputed here from the new max. For example, a height of 300 px with
		// 5 + 34 + 30 px reserved leaves 231 px, and 231 / 12 gives 19.25 px per hour.
		if (itemHeight != 0)
			itemHeight = (height - topHeight - buoysHeight - bottomTextHeight) / max;

		invalidate();
	}

	/**
	 * Every constructor stores the context and runs init, so the paints exist before any setter or
	 * draw.
	 */
	public SleepWeekView(Context context)
	{
		super(context);
		this.context = context;
		init(context, null);
	}

	public SleepWeekView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	public SleepWeekView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		init(context, attrs);
	}

	/**
	 * 释放内存
	 */
	public void release()
	{
		// 解除循环和顶层上下文引用
		if (runnable != null)
			removeCallbacks(runnable);
		listener = null;
	}

	private void init(Context context, AttributeSet attrs)
	{
		// 绑定屬性
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SleepWeekView);
		// Colors are read by position in the SleepWeekView styleable array, and each falls back to
		// a resource color when the attribute is not set.
		lowColor = ta.getColor(4, getResources().getColor(R.color.nor_cl_sleep_light));
		deepColor = ta.getColor(1, getResources().getColor(R.color.nor_cl_sleep_deep));
		eyeMoveColor = ta.getColor(3, getResources().getColor(R.color.nor_cl_sleep_eye_move));
		awakeColor = ta.getColor(0, getResources().getColor(R.color.nor_cl_sleep_awake));
		textColor = ta.getColor(6, getResources().getColor(R.color.nor_cl_sleep_text2));
		emptyColor = ta.getColor(2, getResources().getColor(R.color.nor_cl_sleep_empty));
		lineColor = ta.getColor(5, getResources().getColor(R.color.nor_cl_sleep_line));
		thumbColor = ta.getColor(7, getResources().getColor(R.color.nor_cl_sleep_thumb));
		thumbBgColor = ta.getColor(8, getResources().getColor(R.color.nor_cl_sleep_thumb_bg));
		ta.recycle();
	
		// Fixed margins and the bar thickness, converted from dp to px once.
		leftTextWidth = ScreenUtil.dip2px(context, 30);
		topHeight = ScreenUtil.dip2px(context, 5f);
		bottomTextHeight = ScreenUtil.dip2px(context, 30);
		thumbWidth = ScreenUtil.dip2px(context, 18.3f);

		// 左侧文字画笔
		leftTextPaint = new Paint();
		leftTextPaint.setAntiAlias(true);
		leftTextPaint.setColor(textColor);
		leftTextPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

		bottomTextPaint = new Paint();
		bottomTextPaint.setAntiAlias(true);
		bottomTextPaint.setColor(textColor);
		bottomTextPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));

		// 水位线画笔
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(lineColor);
		TypedValue tv = new TypedValue();
		// The divider dimen is read as a raw float and then converted as dp, not resolved as a
		// pixel dimension.
		getResources().getValue(R.dimen.height_driver, tv, true);
		linePaint.setStrokeWidth(ScreenUtil.dip2px(context, tv.getFloat()));

		// 深睡画笔
		deepPaint = new Paint();
		deepPaint.setAntiAlias(true);
		deepPaint.setColor(deepColor);
		// The bar paints use thumbWidth as stroke width, so each drawLine in onDraw paints a bar
		// of that width centred on the column.
		deepPaint.setStrokeWidth(thumbWidth);

		// 低睡画笔
		lowPaint = new Paint();
		lowPaint.setAntiAlias(true);
		lowPaint.setColor(lowColor);
		lowPaint.setStrokeWidth(thumbWidth);

		// 眼动画笔
		eyeMovePaint = new Paint();
		eyeMovePaint.setAntiAlias(true);
		eyeMovePaint.setColor(eyeMoveColor);
		eyeMovePaint.setStrokeWidth(thumbWidth);

		// 清醒画笔
		awakePaint = new Paint();
		awakePaint.setAntiAlias(true);
		awakePaint.setColor(awakeColor);
		awakePaint.setStrokeWidth(thumbWidth);

		// 空数据画笔
		emptyPaint = new Paint();
		emptyPaint.setAntiAlias(true);
		emptyPaint.setColor(emptyColor);
		// Only used to draw the empty-data message, so it gets a large text size and no stroke
		// width.
		emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));

		buoysBgPaint = new Paint();
		buoysBgPaint.setAntiAlias(true);
		// FILL so drawRoundRect paints a solid box; the same paint draws the thin connector line
		// with the 1dp stroke.
		buoysBgPaint.setStyle(Paint.Style.FILL);
		buoysBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1));
		buoysBgPaint.setColor(thumbBgColor);

		tv = new TypedValue();
		getResources().getValue(R.dimen.sleep_week_buoys_width, tv, true);
		buoysWidth = ScreenUtil.dip2px(context, tv.getFloat());
		// Fixed 34dp band at the top, reserved for the buoy box.
		buoysHeight = ScreenUtil.dip2px(context, 34);

		buoysTextPaint = new Paint();
		buoysTextPaint.setAntiAlias(true);
		buoysTextPaint.setColor(thumbColor);

		// 延时检测按住
		runnable = new MyRunnable(this);

	}

	/**
	 * 检测手指移动
	 */
	private void checkMove()
	{

		// Runs 500 ms after a press on a bar; if the finger is still down, it switches on drag
		// mode and redraws so the buoy appears.
		if (touchFlag)
		{
			flag = true;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// Takes the spec sizes whatever the mode, so the view fills all the space it is offered.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension((int) width, (int) height);
		// Both sizes are recomputed on every measure, so a re-measure at a new size updates the
		// column width and hour height.
		itemWidth = (width - leftTextWidth) / 7;
		itemHeight = (height - topHeight - buoysHeight - bottomTextHeight) / max;

	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		super.onDraw(canvas);

		// 绘制坐标轴
		float mRight = width; //x线的右边界
		String text;
		// Draws labels and grid lines at 0, 3, 6 and 9 hours; the y of value v is topHeight +
		// buoysHeight + (max - v) * itemHeight. With max 12, itemHeight 19.25, topHeight 5 and
		// buoysHeight 34, the 3-hour line is at 39 + 9 * 19.25 = 212.25.
		for (int i = 0; i < 4; i++)
		{
			text = (i * 3) + context.getString(R.string.app_hour_unit_short);
			// Labels are right-aligned 5.7dp left of the chart and dropped 3dp so they sit roughly
			// centred on their line.
			canvas.drawText(text, leftTextWidth - leftTextPaint.measureText(text) - ScreenUtil.dip2px(context, 5.7f),
					ScreenUtil.dip2px(context, 3) + topHeight + buoysHeight + (max - i * 3) * itemHeight, leftTextPaint);
			canvas.drawLine(leftTextWidth, topHeight + buoysHeight + (max - i * 3) * itemHeight, mRight, topHeight + buoysHeight + (max - i * 3) * itemHeight,
					linePaint);
		}

		// 单独绘制最后一条x轴
		text =max+ context.getString(R.string.app_hour_unit_short);
		canvas.drawText(text, leftTextWidth - leftTextPaint.measureText(text) - ScreenUtil.dip2px(context, 5.7f), ScreenUtil.dip2px(context, 3) + topHeight + buoysHeight,
				leftTextPaint);
		// The top line always matches max, whatever the 3-hour steps reached.
		canvas.drawLine(leftTextWidth, topHeight + buoysHeight, mRight, topHeight + buoysHeight, linePaint);


		// 绘制底部年月日
		for (int i = 0; i < 7; i++)
		{
			text = DateUtil.getMonthDay(beginDate, i);
			// Each date label is centred under its column; the text comes from DateUtil for offset
			// i from beginDate.
			canvas.drawText(text, leftTextWidth + itemWidth * (i + 0.5f) - bottomTextPaint.measureText(text) / 2, height - ScreenUtil.dip2px(context, 2), bottomTextPaint);
		}

		if (ssbs != null && ssbs.size() > 0)
		{
			for (int i = 0; i < ssbs.size(); i++)
			{
				SleepShortBean bean = ssbs.get(i);
				// Minutes become fractional hours so they scale with itemHeight.
				float low = bean.getLowSleep() / 60f;
				float deep = bean.getDeepSleep() / 60f;
				float eye = bean.getEyeMoveSleep() / 60f;
				float awake = bean.getAwakeSleep() / 60f;
				float total = bean.getTotalSleep() / 60f;

				// Centre x of column i: half a column in from its left edge.
				float x = leftTextWidth + itemWidth * (i + 0.5f);
				// Segments stack upward from the zero line: deep, then light, then eye movement,
				// and awake fills from their sum up to total. For example, deep 120, light 180,
				// eye 60 and total 420 minutes give bands 0-2, 2-5, 5-6 and 6-7 h.
				canvas.drawLine(x, topHeight + buoysHeight + (max - deep ) * itemHeight, x, topHeight + buoysHeight + max * itemHeight, deepPaint);
				canvas.drawLine(x, topHeight + buoysHeight + (max - deep - low) * itemHeight, x, topHeight + buoysHeight + (max - deep) * itemHeight, lowPaint);
				canvas.drawLine(x, topHeight + buoysHeight + (max - deep - low - eye) * itemHeight, x, topHeight + buoysHeight + (max - deep - low) * itemHeight, eyeMovePaint);
				canvas.drawLine(x, topHeight + buoysHeight + (max - total) * itemHeight, x, topHeight + buoysHeight + (max - deep - low - eye) * itemHeight, awakePaint);

				// 绘制浮标
				if (i == buoysIndex && bean.getTotalSleep() != 0)
				{
					float thumbTxtWidth;
					// Connector from the bottom of the box down to 1dp above the bar's top.
					canvas.drawLine(leftTextWidth + (i + 0.5f) * itemWidth, buoysHeight, leftTextWidth + (i + 0.5f) * itemWidth,
							topHeight + buoysHeight + (max - total) * itemHeight - ScreenUtil.dip2px(context, 1), buoysBgPaint);
					// 判断浮标x坐标，避免超出左右边界
					if(x<leftTextWidth+buoysWidth/2){
						x=leftTextWidth+buoysWidth/2;
					}else if(x>width-buoysWidth/2){
						x=width-buoysWidth/2;
					}

					// The box spans from y 0 to buoysHeight, inside the band reserved above the
					// chart.
					RectF rect = new RectF(x - buoysWidth / 2, 0, x + buoysWidth / 2, buoysHeight);
					canvas.drawRoundRect(rect, ScreenUtil.dip2px(context, 6.7f), ScreenUtil.dip2px(context, 6.7f), buoysBgPaint);

					// Vertical divider 76.7dp into the box, between the total on the left and the
					// light/deep rows on the right.
					canvas.drawLine(x - buoysWidth / 2 + ScreenUtil.dip2px(context, 76.7f), ScreenUtil.dip2px(context, 4), x - buoysWidth / 2 + ScreenUtil.dip2px(context, 76.7f),
							buoysHeight - ScreenUtil.dip2px(context, 4), buoysTextPaint);

					// Despite its name, thumbTxtWidth holds a text size, and each piece of text
					// resets it before measuring or drawing.
					thumbTxtWidth = ScreenUtil.dip2px(context, 8.8f);
					buoysTextPaint.setTextSize(thumbTxtWidth);

					text = context.getString(R.string.app_total_sleep_time_short);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 14), buoysTextPaint);

					// Total minutes split into hours and remainder; for example, 425 becomes 7 and
					// 5.
					int hour = bean.getTotalSleep() / 60;
					thumbTxtWidth = ScreenUtil.dip2px(context, 17.7f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					// The number typeface stays set on the paint, so later labels and later draws
					// keep using it.
					buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
					text = hour + "";
					// The width of the hour number places the unit after it, and each following
					// piece adds 1dp more to its offset as a gap.
					float temp = buoysTextPaint.measureText(text);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 10), ScreenUtil.dip2px(context, 29), buoysTextPaint);

					thumbTxtWidth = ScreenUtil.dip2px(context, 8.3f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					text = context.getString(R.string.app_hour_unit_short);
					// 小时单位宽度，后续各行共用
					float hourUnitWidth = buoysTextPaint.measureText(text);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 11) + temp, ScreenUtil.dip2px(context, 29), buoysTextPaint);

					int min = bean.getTotalSleep() % 60;
					thumbTxtWidth = ScreenUtil.dip2px(context, 17.7f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
					text = min + "";
					float temp2 = buoysTextPaint.measureText(text);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 12) + temp + hourUnitWidth, ScreenUtil.dip2px(context, 29), buoysTextPaint);

					thumbTxtWidth = ScreenUtil.dip2px(context, 8.3f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					text = context.getString(R.string.app_min_unit_short);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 13) + temp + hourUnitWidth + temp2, ScreenUtil.dip2px(context, 29), buoysTextPaint);

					// 低深睡
					// 低
					thumbTxtWidth = ScreenUtil.dip2px(context, 8.3f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					text = context.getString(R.string.app_low_sleep_short);
					temp = buoysTextPaint.measureText(text);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 85) , ScreenUtil.dip2px(context, 15), buoysTextPaint);

					hour = bean.getLowSleep() / 60;
					thumbTxtWidth = ScreenUtil.dip2px(context, 11.3f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
					text = hour + "";
					temp2 = buoysTextPaint.measureText(text);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 86) + temp, ScreenUtil.dip2px(context, 15), buoysTextPaint);

					thumbTxtWidth = ScreenUtil.dip2px(context, 8f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					canvas.drawText(context.getString(R.string.app_hour_unit_short), x - buoysWidth / 2 + ScreenUtil.dip2px(context, 87) + temp + temp2, ScreenUtil.dip2px(context, 15), buoysTextPaint);

					min = bean.getLowSleep() % 60;
					thumbTxtWidth = ScreenUtil.dip2px(context, 11.3f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
					text = min + "";
					float temp3 = buoysTextPaint.measureText(text);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 88) + temp + temp2 + hourUnitWidth, ScreenUtil.dip2px(context, 15), buoysTextPaint);

					thumbTxtWidth = ScreenUtil.dip2px(context, 8f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					canvas.drawText(context.getString(R.string.app_min_unit_short), x - buoysWidth / 2 + ScreenUtil.dip2px(context, 89) + temp + temp2 + hourUnitWidth + temp3,
							ScreenUtil.dip2px(context, 15), buoysTextPaint);

					// 深
					thumbTxtWidth = ScreenUtil.dip2px(context, 8.3f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					text = context.getString(R.string.app_deep_sleep_short);
					temp = buoysTextPaint.measureText(text);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 85), ScreenUtil.dip2px(context, 28f), buoysTextPaint);

					hour = bean.getDeepSleep() / 60;
					thumbTxtWidth = ScreenUtil.dip2px(context, 11.3f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
					text = hour + "";
					temp2 = buoysTextPaint.measureText(text);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 86) + temp, ScreenUtil.dip2px(context, 28), buoysTextPaint);

					thumbTxtWidth = ScreenUtil.dip2px(context, 8f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					canvas.drawText(context.getString(R.string.app_hour_unit_short), x - buoysWidth / 2 + ScreenUtil.dip2px(context, 87) + temp + temp2, ScreenUtil.dip2px(context, 28),
							buoysTextPaint);

					min = bean.getDeepSleep() % 60;
					thumbTxtWidth = ScreenUtil.dip2px(context, 11.3f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					buoysTextPaint.setTypeface(TypeFaceUtil.getInstance(context).getDiont_medium());
					text = min + "";
					temp3 = buoysTextPaint.measureText(text);
					canvas.drawText(text, x - buoysWidth / 2 + ScreenUtil.dip2px(context, 88) + temp + temp2 + hourUnitWidth, ScreenUtil.dip2px(context, 28), buoysTextPaint);

					thumbTxtWidth = ScreenUtil.dip2px(context, 8f);
					buoysTextPaint.setTextSize(thumbTxtWidth);
					canvas.drawText(context.getString(R.string.app_min_unit_short), x - buoysWidth / 2 + ScreenUtil.dip2px(context, 89) + temp + temp2 + hourUnitWidth + temp3,
							ScreenUtil.dip2px(context, 28), buoysTextPaint);

				}

			}
		}
		else
		{
			// With no data, the message is centred horizontally and placed near the vertical
			// middle of the chart area, 7dp lower as a baseline offset.
			text = context.getResources().getString(R.string.app_empty_sleep);
			float x = width / 2 - emptyPaint.measureText(text) / 2;
			canvas.drawText(text, x, topHeight + buoysHeight + ((height - topHeight - buoysHeight - bottomTextHeight) / 2) + ScreenUtil.dip2px(context, 7), emptyPaint);
		}

		// 外部回调
		if (listener != null)
			listener.onTouch(buoysIndex);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Marks the finger as down so a hold check that fires later knows the press is still
			// going on.
			touchFlag = true;
			float currX = event.getX();
			float currY = event.getY();
			// x is clamped to the chart before the column is computed. For example, with itemWidth
			// 141.43 and leftTextWidth 90, x 400 gives (400 - 90) / 141.43 = 2.19, so column 2.
			if (currX < leftTextWidth)
			{
				currX = leftTextWidth;
			}
			else if (currX > width)
			{
				currX = width;
			}
			int index = (int) ((currX - leftTextWidth) / itemWidth);
			if (ssbs != null && ssbs.size() > 0)
			{
				if (index >= 0 && index < ssbs.size())
				{
					SleepShortBean bean = ssbs.get(index);
					if (bean != null && bean.getTotalSleep() != 0)
					{
						// Selects the column and restarts the 500 ms hold timer only when the
						// press lands on a different column; the buoy shows at the next redraw,
						// usually the one checkMove triggers.
						if (index != buoysIndex)
						{
							buoysIndex = index;
							removeCallbacks(runnable);
							postDelayed(runnable, 500);
						}
					}
				}
			}

		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			float currX = event.getX();
			float currY = event.getY();
			if (currX < leftTextWidth)
			{
				currX = leftTextWidth;
			}
			else if (currX > width)
			{
				currX = width;
			}



			int index = (int) ((currX - leftTextWidth) / itemWidth);

			// Moving to another column before the hold is confirmed releases the parent and clears
			// the buoy, so ordinary scrolling of a parent still works.
			if (index != buoysIndex)
			{
				if (flag)
				{
					// Once the hold is confirmed, the parent is told not to intercept, so dragging
					// moves the buoy across columns instead of scrolling.
					getParent().requestDisallowInterceptTouchEvent(true);
					if (ssbs != null && ssbs.size() > 0)
					{
						if (index >= 0 && index < ssbs.size())
						{
							SleepShortBean bean = ssbs.get(index);
							if (bean != null && bean.getTotalSleep() != 0)
							{
								if (index != buoysIndex)
								{
									buoysIndex = index;
									invalidate();
								}
							}
						}
					}
					// Drag events are consumed here and do not reach View's default handling.
					return true;
				}
				else
				{
					getParent().requestDisallowInterceptTouchEvent(false);
					touchFlag = false;
					dismissBuoys();
				}
			}
			else
			{
				// Staying within the same column during a confirmed hold still keeps the parent
				// from intercepting.
				if (flag)
				{
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
			}

		}
		else
		{
			// Up, cancel and any other action end the gesture: the parent may intercept again,
			// drag mode ends, and the buoy is hidden.
			getParent().requestDisallowInterceptTouchEvent(false);
			flag = false;
			touchFlag = false;
			dismissBuoys();
		}
		// Returning true for ACTION_DOWN makes sure the view receives the move and up events that
		// follow.
		return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;

	}

}

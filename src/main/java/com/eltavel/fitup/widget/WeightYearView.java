/*
 * Draws a horizontally scrollable line chart of average weights, one column per list entry spaced
 * itemWidth apart, with the month number under each column and the year added when the month
 * equals 1. A dashed target line runs behind the data, and a gradient fill lies under the
 * polyline; with no data, a centered message is drawn instead. setData sizes the content from the
 * entry count, then scrolls to its right end after 100 ms and reports the column through
 * TouchListener.onScroll. A press selects the nearest column and arms a 500 ms long press. After
 * that, moves drag the selection; otherwise horizontal moves scroll the chart and vertical moves
 * go to the parent. onDraw reports the selection and a clamped thumb x through onTouch.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.WeightStatics;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeightYearView extends View {
  private final Context context;
  /**
   * Defaults until setData replaces them; max must exceed min, because itemHeight divides by max -
   * min.
   */
  private float max = 75;
  private float min = 30;
  private float target = 50;
  /**
   * Set from the height spec in onMeasure and used by setData to recompute itemHeight.
   */
  private float height;
  // The width to be drawn
  private float tWidth;
  // Visible width
  private float sWidth;
  // All Width
  private float width;
  private float leftWidth;
  private float leftPadding;
  private float topHeight;
  private float bottomHeight;
  private List<WeightStatics> weights;
  /**
   * Horizontal spacing between columns, sized in init so that twelve columns, indices 0 to 11,
   * fill the visible width exactly.
   */
  private float itemWidth;
  /**
   * Pixels per weight unit, so a value's y offset below topHeight is (max - value) * itemHeight.
   */
  private float itemHeight;
  private Paint textPaint;
  private int textColor;
  private Paint linePaint;
  private int lineColor;
  private Paint targetPaint;
  private Paint valuePaint;
  private Paint emptyPaint;
  private Paint shadowPaint;
  private Paint thumbBgPaint;
  private Paint pointPaint;
  private Paint cablePaint;
  private int targetColor;
  private int valueColor;
  private int cableColor;
  private int emptyColor;
  private int shadowColor1;
  private int shadowColor2;
  private int thumbBgColor;
  private int pointColor;
  // Thumb
  private float buoysWidth;
  // 选中项 index
  private int buoysIndex = -1;
  /**
   * Set on ACTION_DOWN and cleared when the chart scrolls or the gesture ends, so the delayed long
   * press only takes effect if neither happened within 500 ms.
   */
  private boolean touchFlag;
  /**
   * Long-press state: once checkMove sets it, ACTION_MOVE drags the selection instead of
   * scrolling; it is reset on any action other than down or move.
   */
  private boolean flag;
  /**
   * Posted 500 ms after a press selects a column; MyRunnable holds the view only through a
   * WeakReference.
   */
  private Runnable runnable;
  /**
   * Point when touched down
   */
  private Point firstPoint;
  /**
   * Receives selection reports from onDraw and column reports from setData and drag scrolling.
   */
  private TouchListener listener;

  public WeightYearView(Context context) {
    this(context, null);
  }

  public WeightYearView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WeightYearView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init(context, attrs);
  }

  /**
   * Get the current position of the slider
   *
   * @return Current position of the slider
   */
  public int getScrollPos() {
    // Converts the scroll offset to the nearest column index, e.g. scrollX 175, leftPadding 18 and
    // itemWidth 87.6 give round(1.79) = 2, then clamps it to 0..size-1, or to 0..11 when there is
    // no data.
    int scrollPos = Math.round((getScrollX() - leftWidth - leftPadding) / itemWidth);
    if (scrollPos < 0) {
      scrollPos = 0;
    }
    if (weights != null) {
      if (scrollPos > weights.size() - 1) {
        scrollPos = weights.size() - 1;
      }
    } else {
      if (scrollPos > 11) {
        scrollPos = 11;
      }
    }
    return scrollPos;
  }

  /**
   * 设置数据
   *
   * @param value Data
   * @param max Max value
   * @param min Min value
   * @param target Target
   * @param symbol Unit
   */
  public void setData(List<WeightStatics> value, float max, float min, float target,
      String symbol) {
    // value must be non-null, since its size is read immediately.
    this.weights = value;
    // Content width spans first to last column plus padding on both sides, e.g. 24 entries with
    // leftPadding 18 and itemWidth 87.6 give 36 + 87.6 * 23 = 2050.8.
    this.tWidth = leftWidth + leftPadding * 2 + itemWidth * (value.size() - 1);
    // A short list still fills at least the visible width, which makes the maximum scroll width -
    // sWidth equal to 0.
    this.width = Math.max(sWidth, tWidth);
    setMeasuredDimension((int) width, (int) height);
    this.max = max;
    this.min = min;
    // Uses the height from the last onMeasure, so the vertical scale follows the new range at
    // once.
    this.itemHeight = (height - topHeight - bottomHeight) / (max - min);
    this.target = target;
    invalidate();
    // After 100 ms, scrolls by the maximum offset so the last entries sit at the right edge, then
    // reports the resulting column to the listener.
    postDelayed(new Runnable() {
      @Override public void run() {
        scrollTo((int) (width - sWidth), 0);
        int scrollPos = Math.round((getScrollX() - leftWidth - leftPadding) / itemWidth);
        if (scrollPos < 0) {
          scrollPos = 0;
        } else if (scrollPos > WeightYearView.this.weights.size() - 1) {
          scrollPos = WeightYearView.this.weights.size() - 1;
        }
        if (listener != null) {
          listener.onScroll(scrollPos);
        }
      }
    }, 100);
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
    textPaint.setColor(textColor);
    invalidate();
  }

  public void setLineColor(int lineColor) {
    this.lineColor = lineColor;
    linePaint.setColor(lineColor);
    invalidate();
  }

  public void setTargetColor(int targetColor) {
    this.targetColor = targetColor;
    targetPaint.setColor(targetColor);
    invalidate();
  }

  public void setValueColor(int valueColor) {
    this.valueColor = valueColor;
    valuePaint.setColor(valueColor);
    invalidate();
  }

  public void setCableColor(int cableColor) {
    this.cableColor = cableColor;
    cablePaint.setColor(cableColor);
    invalidate();
  }

  /**
   * No paint holds the shadow colors; onDraw reads them when it builds each gradient, so
   * invalidating is enough.
   */
  public void setShadowColor1(int shadowColor1) {
    this.shadowColor1 = shadowColor1;
    invalidate();
  }

  public void setShadowColor2(int shadowColor2) {
    this.shadowColor2 = shadowColor2;
    invalidate();
  }

  public void setThumbBgColor(int thumbBgColor) {
    this.thumbBgColor = thumbBgColor;
    thumbBgPaint.setColor(thumbBgColor);
    invalidate();
  }

  public void setEmptyColor(int emptyColor) {
    this.emptyColor = emptyColor;
    emptyPaint.setColor(emptyColor);
    invalidate();
  }

  public void setPointColor(int pointColor) {
    this.pointColor = pointColor;
    pointPaint.setColor(pointColor);
    invalidate();
  }

  public void setListener(TouchListener listener) {
    this.listener = listener;
  }

  @SuppressWarnings("deprecation")
  private void init(Context context, AttributeSet attrs) {
    // Colors are read by raw index into the WeightWeekView attribute array, so each number must
    // match that array's order; absent attributes fall back to the color resources.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeightWeekView);
    textColor = typedArray.getColor(7,
        getResources().getColor(R.color.nor_cl_weight_stat_text));
    lineColor = typedArray.getColor(2,
        getResources().getColor(R.color.nor_cl_weight_stat_line));
    targetColor = typedArray.getColor(6,
        getResources().getColor(R.color.nor_cl_weight_stat_target));
    valueColor = typedArray.getColor(9,
        getResources().getColor(R.color.nor_cl_weight_stat_value));
    cableColor = typedArray.getColor(0,
        getResources().getColor(R.color.nor_cl_weight_stat_cable));
    emptyColor = typedArray.getColor(1,
        getResources().getColor(R.color.nor_cl_weight_stat_empty));
    shadowColor1 = typedArray.getColor(4,
        getResources().getColor(R.color.nor_cl_weight_stat_shadow1));
    shadowColor2 = typedArray.getColor(5,
        getResources().getColor(R.color.nor_cl_weight_stat_shadow2));
    thumbBgColor = typedArray.getColor(8,
        getResources().getColor(R.color.nor_cl_weight_stat_thumb_bg));
    pointColor = typedArray.getColor(3,
        getResources().getColor(R.color.nor_cl_weight_stat_point));
    typedArray.recycle();
    // Get Dimen
    leftWidth = ScreenUtil.dip2px(context, 0);
    topHeight = ScreenUtil.dip2px(context, 10);
    bottomHeight = ScreenUtil.dip2px(context, 40);
    leftPadding = ScreenUtil.dip2px(context, 6);
    // Visible chart width: the screen width less 78 dp.
    sWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 78);
    itemWidth = (sWidth - leftWidth - leftPadding * 2) / 11;
    TypedValue tv = new TypedValue();
    // The thumb width comes from a float dimension resource read as a dp value and converted to
    // pixels.
    getResources().getValue(R.dimen.weight_buoys_width, tv, true);
    buoysWidth = ScreenUtil.dip2px(context, tv.getFloat());
    // Init Paint
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(textColor);
    textPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setColor(lineColor);
    targetPaint = new Paint();
    targetPaint.setAntiAlias(true);
    targetPaint.setColor(targetColor);
    targetPaint.setTextSize(ScreenUtil.sp2px(context, 10.6f));
    valuePaint = new Paint();
    valuePaint.setAntiAlias(true);
    valuePaint.setColor(valueColor);
    valuePaint.setStyle(Paint.Style.FILL);
    cablePaint = new Paint();
    cablePaint.setAntiAlias(true);
    cablePaint.setColor(cableColor);
    cablePaint.setStyle(Paint.Style.FILL);
    cablePaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.5f));
    emptyPaint = new Paint();
    emptyPaint.setAntiAlias(true);
    emptyPaint.setColor(emptyColor);
    emptyPaint.setTextSize(ScreenUtil.sp2px(context, 23.1f));
    shadowPaint = new Paint();
    shadowPaint.setAntiAlias(true);
    shadowPaint.setStyle(Paint.Style.FILL);
    thumbBgPaint = new Paint();
    thumbBgPaint.setAntiAlias(true);
    thumbBgPaint.setColor(thumbBgColor);
    thumbBgPaint.setStrokeWidth(ScreenUtil.dip2px(context, 1.3f));
    thumbBgPaint.setStyle(Paint.Style.FILL);
    pointPaint = new Paint();
    pointPaint.setAntiAlias(true);
    pointPaint.setColor(pointColor);
    pointPaint.setStyle(Paint.Style.FILL);
    // Init Runnable
    runnable = new MyRunnable(this);
  }

  /**
   * Reset touchFlag 和 buoysIndex
   */
  private void dismissBuoys() {
    // Clears the selection only when no touch is in progress; either way touchFlag ends false. The
    // scroll path clears touchFlag first, so scrolling always removes the selection.
    if (!touchFlag) {
      if (buoysIndex != -1) {
        buoysIndex = -1;
        invalidate();
      }
    }
    touchFlag = false;
  }

  /**
   * Check whether you can move thumb
   */
  private void checkMove() {
    // Run by MyRunnable; it enables thumb dragging only if the finger is still down and has not
    // scrolled since the press.
    if (touchFlag) {
      flag = true;
      invalidate();
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width spec is ignored: the view is as wide as its content, and the parent sees only part
    // of it.
    this.width = Math.max(sWidth, tWidth);
    this.height = MeasureSpec.getSize(heightMeasureSpec);
    this.itemHeight = (height - topHeight - bottomHeight) / (max - min);
    setMeasuredDimension((int) width, (int) height);
  }

  @SuppressWarnings("unused") @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Draw the target line
    if (target > min && target < max) {
      // Splits the content into 3 dp segments and draws only the even ones, giving 3 dp dashes
      // with 3 dp gaps; e.g. 2014 px at 9 px per segment gives 223 segments, 112 of them drawn.
      int part = (int) (width - leftWidth - leftPadding * 2) / ScreenUtil.dip2px(context, 3);
      for (int i = 0; i < part; i++) {
        if (i % 2 == 0) {
          canvas.drawLine(leftWidth + leftPadding + ScreenUtil.dip2px(context, 3) * i,
              topHeight + (max - target) * itemHeight,
              leftWidth + leftPadding + ScreenUtil.dip2px(context, 3) * (i + 1),
              topHeight + (max - target) * itemHeight, targetPaint);
        }
      }
    }
    // Draw the coordinate axis and data
    if (weights != null && weights.size() > 0) {
      Point startPoint = null;
      int size = weights.size();
      for (int i = 0; i < size; i++) {
        Path path = new Path();
        final WeightStatics weight = weights.get(i);
        long time = DateUtil.getDate(weight.getDate());
        // Year and month
        int year = DateUtil.getYear(time);
        int month = DateUtil.getMonth(time);
        // Month label
        final String data = month + "";
        canvas.drawText(data,
            leftWidth + leftPadding + itemWidth * i - textPaint.measureText(data) / 2,
            height - bottomHeight + ScreenUtil.dip2px(context, 18), textPaint);
        // The year label starts at the same x as the month label, 15 dp lower.
        if (month == 1) {
          final String currentYear = "| " + year + "";
          canvas
              .drawText(currentYear,
                  leftWidth + leftPadding + itemWidth * i - textPaint.measureText(data) / 2,
                  height - bottomHeight + ScreenUtil.dip2px(context, 33), textPaint);
        }
        final float value = weight.getAvgWeight();
        // Values outside min..max are skipped, and startPoint still holds the last plotted point,
        // so the line bridges straight across the gap.
        if (value >= min && value <= max) {
          Point endPoint = getPoint(i, value);
          // The previous point's circles are drawn again after the connecting line so the line
          // does not cover them.
          if (startPoint != null) {
            // Line
            canvas.drawLine(endPoint.x, endPoint.y, startPoint.x, startPoint.y, cablePaint);
            // The filled circle of the previous point
            canvas.drawCircle(startPoint.x, startPoint.y, ScreenUtil.dip2px(context, 3.7f),
                valuePaint);
            // Previous point
            canvas.drawCircle(startPoint.x, startPoint.y, ScreenUtil.dip2px(context, 2.5f),
                pointPaint);
            // Gradient path
            path.moveTo(startPoint.x, startPoint.y);
            // Closes a trapezoid from the segment down to the baseline at height - bottomHeight,
            // which the gradient then fills.
            path.lineTo(endPoint.x, endPoint.y);
            path.lineTo(endPoint.x, height - bottomHeight);
            path.lineTo(startPoint.x, height - bottomHeight);
            path.lineTo(startPoint.x, startPoint.y);
            // The gradient spans the whole plot height, so the shade depends on y rather than on
            // the segment.
            shadowPaint.setShader(
                new LinearGradient(0, topHeight, 0, height - bottomHeight, shadowColor1,
                    shadowColor2, Shader.TileMode.CLAMP));
            // The gradient coverage area
            canvas.drawPath(path, shadowPaint);
          }
          // The filled circle of the current point
          canvas.drawCircle(endPoint.x, endPoint.y, ScreenUtil.dip2px(context, 3.7f), valuePaint);
          // Current point
          canvas.drawCircle(endPoint.x, endPoint.y, ScreenUtil.dip2px(context, 2.5f), pointPaint);
          startPoint = endPoint;
        }
      }
      // Draw thumb
      if (buoysIndex != -1) {
        // Drawn after the data so the thumb line and marker sit on top.
        final float value = weights.get(buoysIndex).getAvgWeight();
        if (value >= min && value <= max) {
          Point point = getPoint(buoysIndex, value);
          // Thumb Line
          canvas.drawLine(point.x, 0, point.x, height - bottomHeight, thumbBgPaint);
          // Draw current point
          canvas.drawCircle(point.x, point.y, ScreenUtil.dip2px(context, 1), valuePaint);
          // This local width, the screen less 38 dp, shadows the field and sets the right limit
          // for the thumb.
          int sWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 38);
          // Converts the column's content x to on-screen x by subtracting the scroll and centers
          // the thumb on it. The result is clamped between 30 dp and the local width minus
          // buoysWidth.
          float x = leftWidth + leftPadding + buoysIndex * itemWidth - buoysWidth / 2 - getScrollX();
          if (x < ScreenUtil.dip2px(context, 30)) {
            x = ScreenUtil.dip2px(context, 30);
          } else {
            if (x > sWidth - buoysWidth) {
              x = sWidth - buoysWidth;
            }
          }
          // Reported on every redraw, so the listener keeps tracking the selection while it is
          // dragged.
          if (listener != null) {
            listener.onTouch(buoysIndex, value, x);
          }
        }
      } else {
        // Index -1 tells the listener there is no selection.
        if (listener != null) {
          listener.onTouch(-1, 0, 0);
        }
      }
    } else {
      final String noData = context.getString(R.string.app_no_data);
      float x = (width / 2 - emptyPaint.measureText(noData) / 2);
      // Centered horizontally in the content and vertically within the plot area.
      canvas.drawText(noData, x, (height - topHeight - bottomHeight) / 2 + topHeight, emptyPaint);
    }
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Claims the gesture at once; the move branch may later hand it back to the parent.
      getParent().requestDisallowInterceptTouchEvent(true);
      touchFlag = true;
      float eventX = event.getX();
      float eventY = event.getY();
      // Clamping x to the first column's position and the content width keeps the computed index
      // within the content.
      if (eventX < leftWidth + leftPadding) {
        eventX = leftWidth + leftPadding;
      } else {
        if (eventX > width) {
          eventX = width;
        }
      }
      firstPoint = new Point((int) eventX, (int) eventY);
      // Adds the scroll offset so the on-screen touch maps to the nearest content column.
      int newIndex = Math.round((eventX + getScrollX() - leftWidth - leftPadding) / itemWidth);
      if (weights != null && weights.size() > 0) {
        // Only a different, in-range column with a positive weight becomes selected and restarts
        // the long-press timer; pressing the already selected column leaves the timer alone.
        if (newIndex != buoysIndex && newIndex < weights.size()) {
          final WeightStatics weight = weights.get(newIndex);
          if (weight != null && weight.getAvgWeight() > 0) {
            buoysIndex = newIndex;
            removeCallbacks(runnable);
            postDelayed(runnable, 500);
          }
        }
      }
      // Returning true keeps the move and up events coming to this view.
      return true;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      float eventX = event.getX();
      float eventY = event.getY();
      if (eventX < leftWidth + leftPadding) {
        eventX = leftWidth + leftPadding;
      } else {
        if (eventX > width) {
          eventX = width;
        }
      }
      int newIndex = Math.round((eventX + getScrollX() - leftWidth - leftPadding) / itemWidth);
      // Moves that stay over the selected column are absorbed: the position is tracked but nothing
      // scrolls.
      if (newIndex == buoysIndex) {
        getParent().requestDisallowInterceptTouchEvent(true);
        if (firstPoint != null) {
          firstPoint.x = (int) eventX;
          firstPoint.y = (int) eventY;
        }
        return true;
      }
      if (flag) {
        // Move the thumb after a long press
        getParent().requestDisallowInterceptTouchEvent(true);
        touchFlag = true;
        if (weights != null && weights.size() > 0) {
          if (newIndex < weights.size()) {
            final WeightStatics weight = weights.get(newIndex);
            if (weight != null && weight.getAvgWeight() > 0) {
              buoysIndex = newIndex;
              invalidate();
            }
          }
        }
        return true;
      } else {
        // Without a recorded press there is nothing to measure against, so the parent may take the
        // event.
        if (firstPoint == null) {
          getParent().requestDisallowInterceptTouchEvent(false);
          return super.onTouchEvent(event);
        } else {
          // A mostly vertical move is handed to the parent; a mostly horizontal one scrolls the
          // chart.
          if (Math.abs(eventX - firstPoint.x) < Math.abs(eventY - firstPoint.y)) {
            firstPoint.x = (int) eventX;
            firstPoint.y = (int) eventY;
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onTouchEvent(event);
          }
          getParent().requestDisallowInterceptTouchEvent(true);
          // Clearing touchFlag first makes dismissBuoys drop the selection and stops the pending
          // long press from setting flag.
          touchFlag = false;
          dismissBuoys();
          // A finger moving left gives a positive difference, which scrolls the content right.
          int intDiffX = firstPoint.x - (int) eventX;
          // Maximum scroll offset
          int tWidth = (int) (width - sWidth);
          int currentScrollX = getScrollX();
          // Keeps scrollX within 0..width - sWidth, e.g. a maximum of 1050 with scrollX 1000 trims
          // a difference of 80 to 50.
          if (currentScrollX + intDiffX > tWidth) {
            intDiffX = tWidth - currentScrollX;
          } else if (currentScrollX + intDiffX < 0) {
            intDiffX = -currentScrollX;
          }
          scrollBy(intDiffX, 0);
          int scrollPos = Math.round((getScrollX() - leftWidth - leftPadding) / itemWidth);
          if (scrollPos < 0) {
            scrollPos = 0;
          }
          if (weights != null) {
            // The bounds here are size and 12, one higher than those in getScrollPos.
            if (scrollPos > weights.size()) {
              scrollPos = weights.size();
            }
          } else {
            if (scrollPos > 12) {
              scrollPos = 12;
            }
          }
          if (listener != null) {
            listener.onScroll(scrollPos);
          }
          // The reference moves with the finger, so each move scrolls only by its own increment.
          firstPoint.x = (int) eventX;
          firstPoint.y = (int) eventY;
        }
      }
    } else {
      // Up, cancel and any other action end the gesture, so neither the drag mode nor the
      // selection survives it.
      flag = false;
      touchFlag = false;
      dismissBuoys();
    }
    return true;
  }

  /**
   * Get the point for the given item index and weight value
   */
  private Point getPoint(int dayIndex, float value) {
    // x is the column position; y grows downward, so max sits at topHeight and min at height -
    // bottomHeight.
    Point point = new Point();
    point.x = (int) (leftWidth + leftPadding + dayIndex * itemWidth);
    point.y = (int) (topHeight + (max - value) * itemHeight);
    return point;
  }

  /**
   * onTouch is called from onDraw with the selected index, value and thumb x, or -1 and zeros when
   * nothing is selected; onScroll receives a column index.
   */
  public interface TouchListener {
    void onTouch(int index, float value, float buoysX);

    void onScroll(int scrollPos);
  }

  private static class MyRunnable implements Runnable {
    private final WeakReference<WeightYearView> reference;

    MyRunnable(WeightYearView weeklyChart) {
      reference = new WeakReference<>(weeklyChart);
    }

    /**
     * Does nothing once the view has been garbage-collected.
     */
    @Override public void run() {
      WeightYearView view = reference.get();
      if (view != null) {
        view.checkMove();
      }
    }
  }
}

/*
 * Draws a time-series line chart with labelled y grid rows, timestamp x labels, a shaded polyline
 * of string-valued samples, and a popup showing the date and value at a touched sample. onMeasure
 * stores the measured size and calls initSizes to derive padding, steps and the points array.
 * onDraw then draws the x axis, the y axis, the lines (which maps values to pixels through
 * computePoints) and the selection line, in that order. Touch or select stores an index in
 * selectedIndex, and showPopupAt fills and places the popup; dismissing the popup clears the
 * selection. Values equal to SP_Con.UNKNOWFLOAT are gaps, and -1/-2 for SOC or -2 for VOLTAGE are
 * alarm values shown in the alert colors.
 */
package com.dc.js200.util.chart;

import app.helper.DateFormatter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dc.js200.R;
import com.dc.js200.mvp.model.SP_Con;

import java.util.Calendar;

/**
 * 自定义图表
 */
public class ChartView extends View {
    //view大小
    public float viewWidth;
    /**
     * Set from the measured size in onMeasure; initSizes divides the space inside the padding by
     * these.
     */
    public float viewHeight;

    //坐标之间的间隔
    public float xStep;
    /**
     * Pixel spacing between neighbouring xLabels and neighbouring yLabels, both computed in
     * initSizes.
     */
    public float yStep;

    //绘图区域宽高
    public float plotWidth;
    /**
     * plotHeight is yStep times the number of y intervals, so it equals the height inside the top
     * and bottom padding.
     */
    public float plotHeight;

    //填充距离
    public float paddingLeft, paddingTop, paddingRight, paddingBottom;

    //x，y坐标轴填充数据
    public long[] xLabels;    //数据X坐标值(Unix时间戳)
    /**
     * Must be ascending: index 0 is the plot minimum and the last entry the maximum; for VOLTAGE,
     * mapToLevel also reads up to index 4.
     */
    public int[] yLabels;    //数据Y坐标值

    //折线数据
    public String[] dataValues;

    //当前选中的是第几个
    public int selectedIndex = -1;

    //存储映射后的坐标点
    public float[][] points;

    //颜色相关
    public int backgroundColor; //背景色
    public int gridColor;   //网格背景色
    public int textColor;  //文字颜色
    public int dataColor = Color.parseColor("#2cb93c"); //折线颜色
    /**
     * invalidColor colours a line segment whose starting sample is an alarm; alertColor colours
     * the popup value text for alarms.
     */
    public int invalidColor = Color.parseColor("#FF7424");  //无效数据颜色
    public int alertColor = Color.parseColor("#FF7424");  //警告数据颜色

    // 工具相关
    public Paint linePaint;    //画数据折线
    public Paint fillPaint;   //曲线阴影
    public Paint gridPaint;    //画网格
    public Paint textPaint;   //画坐标文字
    public Paint highlightPaint;//画点击时的竖线
    /**
     * Scratch rectangle refilled by getTextBounds before each axis label is placed.
     */
    public Rect textBounds = new Rect();

    //点击弹窗
    public TextView dateView;
    public TextView valueView;
    /**
     * Appended to every y-axis label; the popup value uses popValueUnit instead.
     */
    public String unit = "%";
    //是否显示竖直网格线
    public boolean showGridLines = true;
    //折线阴影的渐变颜色
    public int[] shaders;

    //图表的X轴坐标是多少天
    public DayRange dayRange = DayRange.DAY_1;
    //图表显示的数据是什么(SOC/Voltage)
    public DataType type = DataType.SOC;
    /**
     * drawXAxis takes index modulo this, so it must be non-zero or drawing throws
     * ArithmeticException.
     */
    public int xLabelStep = 1;
    /**
     * Read only for the one-day range, also as a modulo divisor.
     */
    public int hourLabelStep = 1;
    public String popValueUnit = "";
    public PopupWindow popupWindow;
    public boolean showClickPop = true;

    //坐标索引回调
    public PositionClickListener clickListener;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 从TypedArray中获取属性值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        backgroundColor = a.getColor(R.styleable.LineChartView_backgroundColor, Color.parseColor("#ffffff"));
        gridColor = a.getColor(R.styleable.LineChartView_gridColor, Color.parseColor("#e8e8e8"));
        textColor = a.getColor(R.styleable.LineChartView_textColor, Color.parseColor("#ffffff"));
        a.recycle();
        // Must run after the attributes are read, because initPaints applies backgroundColor,
        // gridColor and textColor.
        initPaints();
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        // requestLayout leads to onMeasure and initSizes, which recompute the steps and resize
        // points for the current dataValues; without it, points keep the old length.
        requestLayout();
        postInvalidate();
    }

    /**
     * 数据映射计算
     * 曲线数据 -》 坐标点points数据
     */
    private void computePoints() {
        // Each sample's x is its index times xStep from the left padding; y depends on the data
        // type.
        float originX = paddingLeft;                                    //起点x坐标
        float originY = paddingTop;                                     //起点y坐标
        float maxValue = Float.parseFloat("" + yLabels[yLabels.length - 1]);   //Y轴最大值
        float minValue = Float.parseFloat("" + yLabels[0]);             //Y轴最小值
        // For SOC this divides the mapping, so the first and last y labels must differ.
        float valueRange = maxValue - minValue;               //Y轴值范围

        // Iterates over dataValues, so it must be no longer than points and should match xLabels
        // in length; a non-numeric string throws NumberFormatException here.
        for (int i = 0; i < dataValues.length; i++) {
            points[i][0] = i * xStep + originX;  // 正确计算X坐标
            // 数据点映射到绘图高度范围内
            float value = Float.parseFloat(dataValues[i]);
            if (value > maxValue) value = maxValue;
            if (value < minValue) value = minValue;
            //类型不同，坐标不一样：电压按分层等级映射，SOC按比例映射
            if (type == DataType.SOC) {
                // Example: labels 0..100, plotHeight 200, paddingTop 10, value 25 gives
                // 200*75/100+10 = 160. For VOLTAGE, each of the four label intervals from
                // mapToLevel gets a quarter of plotHeight, whatever its value width.
                points[i][1] = plotHeight * (maxValue - value) / valueRange + originY;
            } else if (type == DataType.VOLTAGE) {
                //把数值变成层级
                points[i][1] = (originY + plotHeight) - ((plotHeight / 4) * mapToLevel(value));
            }
        }
    }

    private void setPopWinData(int index) {
        // 设置提示框内容
        Calendar c = Calendar.getInstance();
        // Reads the x label as epoch milliseconds.
        c.setTimeInMillis(xLabels[index]);
        // The one-day range shows formatHourMinute, longer ranges formatMonthDayTime.
        if (dayRange == DayRange.DAY_1) {
            dateView.setText(DateFormatter.formatHourMinute(c.getTime().getTime()));
        } else {
            dateView.setText(DateFormatter.formatMonthDayTime(c.getTime().getTime()));
        }

        SpanUtils spanUtils = SpanUtils.with(valueView);

        // Alarm codes show a string resource in alertColor; VOLTAGE -1 falls through to the
        // numeric branch, and UNKNOWFLOAT appends nothing.
        if (type == DataType.SOC && Float.parseFloat(dataValues[index]) == -1) {
            spanUtils.append(getContext().getString(R.string.chart_value_minus_one)).setFontSize(20, true);
            valueView.setTextColor(alertColor);
        } else if (type == DataType.SOC && Float.parseFloat(dataValues[index]) == -2) {
            spanUtils.append(getContext().getString(R.string.chart_value_minus_two)).setFontSize(20, true);
            valueView.setTextColor(alertColor);
        } else if (type == DataType.VOLTAGE && Float.parseFloat(dataValues[index]) == -2) {
            spanUtils.append(getContext().getString(R.string.chart_value_minus_two)).setFontSize(20, true);
            valueView.setTextColor(alertColor);
        } else if (Float.parseFloat(dataValues[index]) != SP_Con.UNKNOWFLOAT) {
            spanUtils
                    .append(dataValues[index]).setFontSize(26, true)
                    .append(popValueUnit).setFontSize(18, true);
            valueView.setTextColor(dataColor);
        }

        // Applies the built spans to valueView, the view the builder was bound to.
        spanUtils.create();
    }

    /**
     * 画折线及阴影
     */
    public final void drawLines(Canvas canvas) {

        // Recomputed on every draw so points follow the current data and size.
        computePoints();  //坐标进行转换

        //阴影颜色
        fillPaint.setShader(new LinearGradient(0, paddingTop, 0, paddingTop + plotHeight, shaders[0], shaders[1], Shader.TileMode.CLAMP));
        // The gradient runs from the plot top to its bottom with shaders[0] and shaders[1], so
        // shaders needs two entries; the path is reset and reused for each segment.
        Path fillPath = new Path();
        for (int i = 0; i < dataValues.length - 1; i++) {
            // Each segment takes its colour from its starting sample only.
            linePaint.setColor(isAlarm(i) ? invalidColor : dataColor); // 正常数据用dataColor
            // Clamped values keep UNKNOWFLOAT unchanged, so a gap on either end drops the whole
            // segment.
            float value1 = getClampedValue(i);
            float value2 = getClampedValue(i + 1);
            // 跳过无效数据
            if (value1 == SP_Con.UNKNOWFLOAT || value2 == SP_Con.UNKNOWFLOAT) {
                continue;
            }
            float startX = points[i][0];
            float startY = points[i][1];
            float endX = points[i + 1][0];
            float endY = points[i + 1][1];
            if (value1 < yLabels[0] || value2 < yLabels[0])
                continue;
            // 画折线
            canvas.drawLine(startX, startY, endX, endY, linePaint);

            //画折线下的阴影
            fillPath.reset();
            // Each segment fills its own quadrilateral down to the plot bottom, so the shading
            // breaks where the line breaks.
            fillPath.moveTo(startX, startY);
            fillPath.lineTo(endX, endY);
            fillPath.lineTo(endX, paddingTop + plotHeight);
            fillPath.lineTo(startX, paddingTop + plotHeight);
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);

        }
    }

    /**
     * 绘制选中点
     */
    public final void drawSelection(Canvas canvas) {
        // Forced to white on every call, overriding the dataColor set in initPaints.
        highlightPaint.setColor(Color.WHITE); // 固定点选中颜色
        if (selectedIndex > -1) {//有点选择才画
            canvas.drawLine(paddingLeft + selectedIndex * xStep, paddingTop,
                    paddingLeft + selectedIndex * xStep, paddingTop + plotHeight, highlightPaint);
        }
    }

    //y轴
    public final void drawYAxis(Canvas canvas) {
        // Row i shows yLabels[count-1-i], so the largest label is at the top; text sits at x = 20
        // px and is lowered by half its height to centre on the grid line.
        final int yLabelCount = yLabels.length;
        for (int i = 0; i < yLabelCount; i++) {
            //组成数据节点的文字 10% 100%
            textPaint.getTextBounds(yLabels[yLabelCount - 1 - i] + unit, 0,
                    (yLabels[yLabelCount - 1 - i] + unit).length(), textBounds);
            canvas.drawText(yLabels[yLabelCount - 1 - i] + unit, 20,
                    paddingTop + yStep * i + (textBounds.height() >> 1), textPaint);

            // 水平网格线
            canvas.drawLine(paddingLeft, paddingTop + yStep * i,
                    paddingLeft + plotWidth, paddingTop + yStep * i, gridPaint);
        }
    }



    //x轴
    public final void drawXAxis(Canvas canvas) {
        for (int i = 0; i < xLabels.length; i++) {
            // Skipped indices also get no vertical grid line, because the continue comes first.
            if (i % xLabelStep != 0) continue;
            String time;
            if (dayRange == DayRange.DAY_1) {
                time = DateFormatter.formatHour(xLabels[i]);
                // One leading zero is removed ("08" becomes "8"), and the final one-day label is
                // shown as "24" instead of its formatted hour.
                if (time.startsWith("0"))
                    time = time.replaceFirst("0", "");
                if (i == xLabels.length - 1)
                    time = "24";
            } else {
                time = DateFormatter.formatMonthDay(xLabels[i]);
            }

            //组成数据节点的文字 10点 20点 30点
            textPaint.getTextBounds(time, 0, time.length(), textBounds);
            float xPos;
            // The first label is left-aligned to the plot edge, the last right-aligned, and the
            // others centred on their tick.
            if (i == 0) {
                xPos = paddingLeft;
            } else if (i == xLabels.length - 1) {
                xPos = paddingLeft + xStep * i - textBounds.width();
            } else {
                xPos = paddingLeft + xStep * i - (textBounds.width() >> 1);
            }

            // formatHour output must parse as an integer; for multi-day ranges it picks out the
            // midnight samples.
            int timePos = Integer.parseInt(DateFormatter.formatHour(xLabels[i]));
            if (dayRange == DayRange.DAY_1) {
                //一天按间隔显示小时
                if (timePos % hourLabelStep == 0 || (i == xLabels.length - 1) || (i == 0)) {
                    // The baseline sits one text height plus 20 px below the plot bottom.
                    canvas.drawText(time, xPos, paddingTop + plotHeight + textBounds.height() + 20, textPaint);
                }
            } else {
                //多天只在零点和最后一个点显示
                if (timePos == 0 || (i == xLabels.length - 1)) {
                    canvas.drawText(time, xPos, paddingTop + plotHeight + textBounds.height() + 20, textPaint);
                }
            }

            // 竖直网格线和 X轴刻度
            if (showGridLines) {
                canvas.drawLine(paddingLeft + xStep * i, paddingTop,
                        paddingLeft + xStep * i, paddingTop + plotHeight, gridPaint);
            }
        }
    }

    /**
     * 获取并限制数据值范围
     *
     * @param index 数据点索引
     * @return 限制后的值
     */
    public final float getClampedValue(int index) {
        // Returns UNKNOWFLOAT unchanged so callers can detect gaps; everything else is clamped
        // into the first..last label range, so with labels 0..100, "130" gives 100 and "-2" gives
        // 0.
        int maxValue = yLabels[yLabels.length - 1];
        int minValue = yLabels[0];
        float value = Float.parseFloat(dataValues[index]);
        if (value == SP_Con.UNKNOWFLOAT) {
            return SP_Con.UNKNOWFLOAT;
        }

        if (value < minValue) {
            value = minValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        return value;
    }

    //原始值-》层数(0-4)
    public final Float mapToLevel(Float value) {
        // Piecewise linear: a value between yLabels[k] and yLabels[k+1] becomes k plus the
        // fraction. Example: labels {0,10,11,12,14}, value 13 gives 3 + (13-12)/(14-12) = 3.5;
        // anything at or above yLabels[4] gives 4.
        if (value < yLabels[0]) {
            return 0f;
        } else if (value < yLabels[1]) {
            return 0 + (value - yLabels[0]) / (yLabels[1] - yLabels[0]);
        } else if (value < yLabels[2]) {
            return 1 + (value - yLabels[1]) / (yLabels[2] - yLabels[1]);
        } else if (value < yLabels[3]) {
            return 2 + (value - yLabels[2]) / (yLabels[3] - yLabels[2]);
        } else if (value < yLabels[4]) {
            return 3 + (value - yLabels[3]) / (yLabels[4] - yLabels[3]);
        } else {
            return 4f;
        }
    }

    public final void initPaints() {
        setBackgroundColor(backgroundColor);

        linePaint = new Paint();
        gridPaint = new Paint();
        textPaint = new Paint();

        // 初始化画笔抗锯齿
        linePaint.setAntiAlias(true);
        gridPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);

        // 初始化网格画笔
        gridPaint.setStrokeWidth(ConvertUtils.dp2px(0.5f));  // 网格线的宽度
        gridPaint.setColor(gridColor);

        // 初始化线 画笔
        linePaint.setStrokeWidth(ConvertUtils.dp2px(1f));  //画笔宽度
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setTextSize(ConvertUtils.dp2px(12f));

        // 初始化文字画笔
        textPaint.setStrokeWidth(ConvertUtils.dp2px(1f));
        textPaint.setColor(textColor);
        textPaint.setTextSize(ConvertUtils.dp2px(12f));

        // 点击时的高亮画笔
        highlightPaint = new Paint(linePaint);
        // 设置高亮线的颜色
        highlightPaint.setColor(dataColor);
        highlightPaint.setStrokeWidth(ConvertUtils.dp2px(1f));

        //默认坐标数据
        xLabels = new long[31];
        yLabels = new int[11];
        dataValues = new String[31];
        for (int i = 0; i < xLabels.length; i++) {
            xLabels[i] = i + 1;
        }
        for (int i = 0; i < yLabels.length; i++) {
            yLabels[i] = i * 10;
        }
        for (int i = 0; i < dataValues.length; i++) {
            dataValues[i] = "1001";
        }

        initPopup();

        // The copy of linePaint gets its gradient shader in drawLines.
        fillPaint = new Paint(linePaint);
        shaders = new int[]{Color.parseColor("#662cb93c"), Color.parseColor("#112cb93c")};
    }

    //points 创建大小
    public final void initSizes() {
        // dp values are converted to pixels on each measure pass.
        paddingLeft = ConvertUtils.dp2px(40);
        paddingTop = ConvertUtils.dp2px(10);
        paddingRight = ConvertUtils.dp2px(10);
        paddingBottom = ConvertUtils.dp2px(20);

        //横向 纵向 步长
        xStep = (viewWidth - paddingLeft - paddingRight) / (xLabels.length - 1);
        yStep = (viewHeight - paddingTop - paddingBottom) / (yLabels.length - 1);

        plotWidth = xStep * (xLabels.length - 1);
        plotHeight = yStep * (yLabels.length - 1);
        //给每个数据点创建一个长度 存储xy坐标
        points = new float[dataValues.length][2];
    }

    public final void initPopup() {
        // Repeated calls reuse the one popup and its two text views.
        if (popupWindow != null) return;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_chart, null);
        dateView = contentView.findViewById(R.id.tv_popup_date);
        valueView = contentView.findViewById(R.id.tv_popup_value);

        // 创建弹窗
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景，去除默认背景
        // Not focusable, so touches keep reaching the chart; outside touches can dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // Every dismissal, including one caused by an unknown sample, resets selectedIndex and
        // redraws.
        popupWindow.setOnDismissListener(() -> clearSelection());
    }

    public final boolean isAlarm(int index) {
        float value = Float.parseFloat(dataValues[index]);
        return ((type == DataType.SOC && (value == -1 || value == -2)) || (type == DataType.VOLTAGE && value == -2));
    }

    /**
     * 清除当前选中点
     */
    public final void clearSelection() {
        selectedIndex = -1;
        postInvalidate();
    }

    //外部点击（选中）
    public void select(int index, boolean show) {
        // Passes redraw false, so the highlight appears only when the view is next drawn.
        selectPoint(index, show, false);
    }

    //内部点选中 index 是选中的位置，show为false时不处理，redraw选中后要不要重绘
    public void selectPoint(int index, boolean show, boolean redraw) {
        // With show false the request is ignored and the current selection stays.
        if (!show) {
            return;
        }
        // Negative indexes are ignored; the index must also be below dataValues.length.
        if (index >= 0) {
            // An unknown sample does not change selectedIndex here, but dismissing the popup
            // clears it through the dismiss listener.
            if (Float.parseFloat(dataValues[index]) == SP_Con.UNKNOWFLOAT) {//空数据
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else {//正常数据
                selectedIndex = index;
                showPopupAt(index);
                if (redraw)
                    postInvalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grid and labels go first so the line and selection are painted over them.
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawLines(canvas);
        drawSelection(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算视图的宽度和高度
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        initSizes();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the popup disabled, touches get the default View handling.
        if (!showClickPop) {
            return super.onTouchEvent(event);
        }
        // Any exception, such as an index beyond dataValues or an unparsable value, is printed and
        // the event falls through to the default handling.
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    float touchX = event.getX();
                    // Touches inside the left or right padding are consumed without changing the
                    // selection.
                    if (touchX < paddingLeft || touchX > viewWidth - paddingRight) {
                        return true;
                    }
                    // 找到触摸位置对应的数据点索引
                    int index = (int) ((touchX - paddingLeft) / xStep);
                    if (Float.parseFloat(dataValues[index]) == SP_Con.UNKNOWFLOAT) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        return true;
                    }
                    selectedIndex = index;
                    postInvalidate(); // 触发重新绘制
                    // 显示弹窗
                    showPopupAt(selectedIndex);
                    return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The listener is notified before the popup text is filled.
     */
    public final void showPopupAt(int index) {
        if (popupWindow == null) return;
        if (clickListener != null) {
            clickListener.onPositionClick(index);
        }
        setPopWinData(index);

        // A visible popup is moved with update; otherwise showAsDropDown opens it. The x offset is
        // the sample's x plus 40 px, and the negative y lifts it into the chart: viewHeight 600
        // gives -400.
        if (popupWindow.isShowing()) {
            popupWindow.update(ChartView.this,
                    (int) (paddingLeft + index * xStep + 40), -(int) (viewHeight / 1.5f),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.showAsDropDown(ChartView.this,
                    (int) (paddingLeft + index * xStep + 40), -(int) (viewHeight / 1.5f));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A popup left showing would outlive the screen's window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    //设置坐标索引回调
    public void setClickPosition(PositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the selected sample index from showPopupAt.
     */
    public interface PositionClickListener {
        void onPositionClick(int index);
    }

    public void setData(String[] dataSets) {
        // Only the reference changes; call refresh so initSizes resizes points to the new length.
        this.dataValues = dataSets;
    }

    //Y轴单位
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDay(DayRange day) {
        this.dayRange = day;
    }

    public void setPopValueUnit(String popValueUnit) {
        this.popValueUnit = popValueUnit;
    }

    public void setShaders(int[] shaders) {
        this.shaders = shaders;
    }

    public void setShowGridLines(boolean show) {
        this.showGridLines = show;
    }

    public void setType(DataType type) {
        this.type = type;
    }

    public void setXLabelStep(int step) {
        // Must be positive, since drawXAxis uses it as a modulo divisor.
        this.xLabelStep = step;
    }

    public void setHourLabelStep(int hours) {
        this.hourLabelStep = hours;
    }

    public void setxLabel(long[] xLabels) {
        // Its length sets xStep in initSizes, so call refresh afterwards.
        this.xLabels = xLabels;
    }

    public void setyLabel(int[] yLabels) {
        // Needs at least two entries in ascending order, and five for VOLTAGE.
        this.yLabels = yLabels;
    }

    public void setDataColor(int color) {
        this.dataColor = color;
    }

    public void setShowClickPop(boolean showClickPop) {
        this.showClickPop = showClickPop;
    }

    /**
     * The drawing code only tells DAY_1 apart from the longer ranges.
     */
    public enum DayRange {
        DAY_1(1), DAY_3(3), DAY_5(5);
        private final int day;

        DayRange(int day) {
            this.day = day;
        }

        /**
         * Returns a new array in declaration order on each call.
         */
        public static ChartView.DayRange[] all() {
            return new ChartView.DayRange[]{ChartView.DayRange.DAY_1, ChartView.DayRange.DAY_3, ChartView.DayRange.DAY_5};
        }
    }

    public enum DataType {
        VOLTAGE(1), SOC(2);

        private final int type;

        DataType(int type) {
            this.type = type;
        }

        public static ChartView.DataType[] all() {
            // Returns a new array in declaration order on each call.
            return new ChartView.DataType[]{ChartView.DataType.VOLTAGE, ChartView.DataType.SOC};
        }
    }
}

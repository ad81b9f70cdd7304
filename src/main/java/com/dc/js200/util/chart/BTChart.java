/*
 * A custom Android View that plots two smoothed series over one shared grid: the first against a
 * left axis labelled in "V" and the second against a right axis labelled in "A", with time labels
 * along the bottom. The constructor reads styled attributes and then initPaints builds the paints,
 * default labels and label margins. onSizeChanged stores the content size that every scale method
 * reads, and setData swaps in new points and requests a redraw. onDraw draws the vertical
 * gridlines, then the horizontal gridlines with both sets of side labels, then each curve with its
 * gradient fill. scaleX, scaleY1 and scaleY2 turn data values into pixels for both the curves and
 * the gradients, so positions stay zero-based until a size has been set.
 */
package com.dc.js200.util.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.js200.R;
import com.dc.js200.mvp.model.VoltageType;

import java.util.ArrayList;
import java.util.List;

public class BTChart extends View {
    /**
     * Series 1 is scaled through scaleY1 and series 2 through scaleY2. In both series, x counts
     * label gaps rather than pixels.
     */
    public List<PointF> points1 = new ArrayList<>();
    public List<PointF> points2 = new ArrayList<>();

    /**
     * Chooses which piecewise mapping scaleY1 uses: Volt12, or any other type.
     */
    public VoltageType voltageType = VoltageType.Volt12;

    /**
     * Set only in onSizeChanged, so both stay 0 until the view has been laid out.
     */
    public float contentHeight;
    public float contentWidth;

    public float topMargin;
    public float bottomMargin;
    public float leftLabelWidth;
    public float rightLabelWidth;
    public float inset;

    /**
     * The array lengths set how many columns and rows the grid has. Each array needs at least two
     * entries, because the spacing divides by length - 1.
     */
    public String[] xLabels;
    public int[] voltageLabels;
    public int[] currentLabels;

    public Paint axisPaint;
    public Paint textPaint;
    public Paint linePaint1;
    public Paint linePaint2;
    public Paint fillPaint;
    public Path curvePath1;
    public Path fillPath1;
    public Path curvePath2;
    public Path fillPath2;

    /**
     * Seven alpha steps of each line colour, ordered from faint to strong, for the gradient fills.
     */
    public int[] fillColors1;
    public int[] fillColors2;

    public boolean drawLine1 = true;
    public boolean drawLine2 = true;

    public int axisColor;
    public int textColor;
    public int line1Color;
    public int line2Color;

    public float axisStrokeWidth;
    public float lineStrokeWidth;
    public float textSize;

    /**
     * Takes the largest y, floored at 0, and converts it to a pixel so the gradient ends at the
     * peak. With an empty list it returns the baseline, scaleY1(0).
     */
    private float getMaxCorrectY1() {
        float maxValue = 0f;
        for (PointF point : points1) {
            if (point.y > maxValue) {
                maxValue = point.y;
            }
        }
        return scaleY1(maxValue);
    }

    private float getMaxCorrectY2() {
        float maxValue = 0f;
        for (PointF point : points2) {
            if (point.y > maxValue) {
                maxValue = point.y;
            }
        }
        return scaleY2(maxValue);
    }

    /**
     * The last voltage label marks the top of the left axis. scaleY1 uses it as the upper bound of
     * its final row.
     */
    private float getMaxLines1Y() {
        return voltageLabels[voltageLabels.length - 1];
    }

    private float getMaxLines2Y() {
        return currentLabels[currentLabels.length - 1];
    }

    public BTChart(Context context) {
        this(context, null);
    }

    public BTChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BTChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to the default shown when it is not set. The array is recycled
        // only after every value has been read.
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.BTChart);
        axisColor = styles.getColor(R.styleable.BTChart_axisColor, Color.parseColor("#99FFFFFF"));
        textColor = styles.getColor(R.styleable.BTChart_textColor, Color.parseColor("#99FFFFFF"));
        line1Color = styles.getColor(R.styleable.BTChart_line1Color, Color.parseColor("#2FDEFE"));
        line2Color = styles.getColor(R.styleable.BTChart_line2Color, Color.parseColor("#FE952F"));
        axisStrokeWidth = styles.getDimension(R.styleable.BTChart_axisWidth, 1);
        lineStrokeWidth = styles.getDimension(R.styleable.BTChart_lineWidth, 4);
        textSize = styles.getDimension(R.styleable.BTChart_textSize, ConvertUtils.sp2px(10));

        styles.recycle();

        // Must run after the attribute reads, because the paints take their colours, widths and
        // text size from those fields.
        initPaints();
    }

    public final void initPaints() {
        // Resets all three label arrays to their defaults, so calling this again discards anything
        // passed to setVoltageLabels or setCurrentLabels.
        xLabels = new String[]{"0s", "1s", "2s", "3s", "4s", "5s", "6s"};
        voltageLabels = new int[]{0, 3, 6, 9, 12, 15, 18};
        currentLabels = new int[]{0, 100, 200, 300, 400, 500, 600};

        // 填充渐变颜色
        fillColors1 = new int[]{
                Color.parseColor("#102FDEFE"), //  6%透明度
                Color.parseColor("#252FDEFE"), //  15%透明度
                Color.parseColor("#402FDEFE"), //  25%透明度
                Color.parseColor("#552FDEFE"), //  33%透明度
                Color.parseColor("#702FDEFE"), //  44%透明度
                Color.parseColor("#852FDEFE"), //  52%透明度
                Color.parseColor("#A02FDEFE") //  63%透明度
        };

        fillColors2 = new int[]{
                Color.parseColor("#10FE952F"), //  6%透明度
                Color.parseColor("#25FE952F"), //  15%透明度
                Color.parseColor("#40FE952F"), //  25%透明度
                Color.parseColor("#55FE952F"), //  33%透明度
                Color.parseColor("#70FE952F"), //  44%透明度
                Color.parseColor("#85FE952F"), //  52%透明度
                Color.parseColor("#A0FE952F") //  63%透明度
        };

        // 坐标轴画笔
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(axisColor);
        axisPaint.setStrokeWidth(axisStrokeWidth);

        // 文本画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // 曲线画笔
        linePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint1.setStyle(Paint.Style.STROKE);
        linePaint1.setStrokeWidth(lineStrokeWidth);
        linePaint1.setColor(line1Color);

        // The copy keeps the stroke style and width of linePaint1, so only the colour has to
        // change.
        linePaint2 = new Paint(linePaint1);
        linePaint2.setColor(line2Color);

        // 填充画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        curvePath1 = new Path();
        fillPath1 = new Path();
        curvePath2 = new Path();
        fillPath2 = new Path();

        // Side columns are reserved using the measured widths of wide sample labels. The top and
        // bottom margins are one text line each.
        leftLabelWidth = textPaint.measureText("16.0V");
        rightLabelWidth = textPaint.measureText("1000A");
        topMargin = bottomMargin = textPaint.getTextSize();

        inset = ConvertUtils.dp2px(5);
    }

    /**
     * 应用颜色渐变
     */
    public final void applyGradient1(Paint paint, int[] colors) {
        // With fewer than two colours, any old shader is cleared and the fill uses the paint's
        // plain colour.
        if (colors == null || colors.length <= 1) {
            if (paint.getShader() != null) {
                paint.setShader(null);
            }
            return;
        }

        // 创建渐变位置数组
        float[] positions = new float[colors.length];
        // Positions are spaced 1/n apart from 0. With 7 colours they run 0, 0.143, …, 0.857, so
        // the last colour is reached before the end and CLAMP holds it to the top. With two
        // colours they are simply 0 and 1.
        float step = 1.0f / colors.length;
        if (colors.length > 2) {
            float pos = 0;
            for (int i = 0; i < colors.length; i++, pos += step) {
                positions[i] = pos;
            }
        } else {
            positions[0] = 0;
            positions[1] = 1;
        }

        // The gradient runs vertically from the zero baseline to the pixel of the highest data
        // point, so the fill grows more opaque toward the peak.
        Shader shader = new LinearGradient(
                0, scaleY1(0), 0, getMaxCorrectY1(),
                colors, positions, Shader.TileMode.CLAMP
        );
        paint.setShader(shader);
    }

    /**
     * Same as applyGradient1, except the bounds come from scaleY2 and series 2.
     */
    public final void applyGradient2(Paint paint, int[] colors) {
        if (colors == null || colors.length <= 1) {
            if (paint.getShader() != null) {
                paint.setShader(null);
            }
            return;
        }

        // 创建渐变位置数组
        float[] positions = new float[colors.length];
        float step = 1.0f / colors.length;
        if (colors.length > 2) {
            float pos = 0;
            for (int i = 0; i < colors.length; i++, pos += step) {
                positions[i] = pos;
            }
        } else {
            positions[0] = 0;
            positions[1] = 1;
        }

        Shader shader = new LinearGradient(
                0, scaleY2(0), 0, getMaxCorrectY2(),
                colors, positions, Shader.TileMode.CLAMP
        );
        paint.setShader(shader);
    }

    /**
     * Copies the entries into the view's own lists, keeps xAxis by reference, and calls invalidate
     * so onDraw runs with the new data.
     */
    public void setData(List<PointF> list1, List<PointF> list2, String[] xAxis, VoltageType voltageType) {
        points1.clear();
        points1.addAll(list1);

        points2.clear();
        points2.addAll(list2);

        this.xLabels = xAxis;
        this.voltageType = voltageType;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is drawn first so the curves sit on top of it, and curve 2 is painted over
        // curve 1.
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawCurve1(canvas);
        drawCurve2(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentHeight = h - getPaddingTop() - getPaddingBottom();
        contentWidth = w - getPaddingLeft() - getPaddingRight();
    }

    public final void drawXAxis(Canvas canvas) {
        // The plot width between the two label columns, each with an inset, is split into length -
        // 1 gaps. For example, (600 - 60 - 2*15 - 70) / 6 gives about 73.3 px per gap.
        float xSpacing = (contentWidth - leftLabelWidth - inset * 2 - rightLabelWidth) / (xLabels.length - 1);
        for (int i = 0; i < xLabels.length; i++) {
            // Text is centre-aligned, so the first label is shifted right by half its width and
            // the last shifted left, which keeps both inside the plot edges. Middle labels are
            // centred on their gridline.
            if (i == 0) {
                String str = xLabels[i];
                canvas.drawText(str, leftLabelWidth + inset + i * xSpacing + textPaint.measureText(str) / 2, contentHeight, textPaint);
            } else if (i == xLabels.length - 1) {
                String str = xLabels[i];
                canvas.drawText(str, leftLabelWidth + inset + i * xSpacing - textPaint.measureText(str) / 2, contentHeight, textPaint);
            } else {
                canvas.drawText(xLabels[i], leftLabelWidth + inset + i * xSpacing, contentHeight, textPaint);
            }
            // Each vertical gridline runs from topMargin down to the same baseline that scaleY1(0)
            // returns.
            canvas.drawLine(leftLabelWidth + inset + i * xSpacing, topMargin,
                    leftLabelWidth + inset + i * xSpacing, contentHeight - bottomMargin - inset, axisPaint);
        }
    }

    public final void drawYAxis(Canvas canvas) {
        // Row i sits i * ySpacing above the baseline contentHeight - bottomMargin - inset.
        float ySpacing = (contentHeight - topMargin - bottomMargin - inset) / (voltageLabels.length - 1);
        for (int i = 0; i < voltageLabels.length; i++) {
            if (i == 0) {
                // The zero label sits on its gridline. Higher labels drop half a text line so that
                // they sit roughly centred on their gridline.
                canvas.drawText(voltageLabels[i] + "V", leftLabelWidth / 2, contentHeight - bottomMargin - inset - i * ySpacing, textPaint);
            } else {
                canvas.drawText(voltageLabels[i] + "V", leftLabelWidth / 2, contentHeight - bottomMargin / 2 - inset - i * ySpacing, textPaint);
            }
            canvas.drawLine(inset + leftLabelWidth, contentHeight - bottomMargin - inset - i * ySpacing,
                    contentWidth - rightLabelWidth - inset, contentHeight - bottomMargin - inset - i * ySpacing, axisPaint);
        }
        // The right-hand labels reuse the rows of the left axis and add no gridlines, so they line
        // up only when both arrays have the same length.
        ySpacing = (contentHeight - topMargin - bottomMargin - inset) / (currentLabels.length - 1);
        for (int i = 0; i < currentLabels.length; i++) {
            if (i == 0) {
                canvas.drawText(currentLabels[i] + "A", contentWidth - rightLabelWidth / 1.5f, contentHeight - bottomMargin - inset - i * ySpacing, textPaint);
            } else {
                canvas.drawText(currentLabels[i] + "A", contentWidth - rightLabelWidth / 2, contentHeight - bottomMargin / 2 - inset - i * ySpacing, textPaint);
            }
        }
    }

    /**
     * Returns a pixel x, clamped to the plot's left and right edges.
     */
    public final float scaleX(float x) {
        float xWidth = contentWidth - leftLabelWidth - inset * 2 - rightLabelWidth;
        float xSpacing = xWidth / (xLabels.length - 1);
        // x counts label gaps, not pixels, and is clamped to 0..(xLabels.length - 1), the last
        // label; anything above pins to the right edge.
        if (x <= 0) {
            return leftLabelWidth + inset;
        } else if (x <= xLabels.length - 1) {
            return leftLabelWidth + inset + x * xSpacing;
        }
        return contentWidth - inset - rightLabelWidth;
    }

    /**
     * Only the row count comes from the labels; the value step per row is fixed in code. For
     * Volt12, 0 to 15 rises 3 per row, so y = 9 is 3 rows up. Above 15, the sixth row spans 15 up
     * to the last label: with the default 18, y = 16.5 gives 5 + 1.5/3 = 5.5 rows. Values beyond
     * the last label are not clamped.
     */
    public final float scaleY1(float y) {
        float yHeight = contentHeight - topMargin - bottomMargin - inset;
        float ySpacing = yHeight / (voltageLabels.length - 1);

        if (voltageType == VoltageType.Volt12) {
            if (y <= 0) {
                return contentHeight - inset - bottomMargin;
            } else if (y <= 15) {
                return contentHeight - inset - bottomMargin - y / 3 * ySpacing;
            }
            return contentHeight - inset - bottomMargin - (5 + (y - 15) / (getMaxLines1Y() - 15)) * ySpacing;
        } else {
            // For the other type, 6 per row puts 30 at row 5, and the remainder is spread toward
            // the last voltage label in the same way.
            if (y <= 0) {
                return contentHeight - inset - bottomMargin;
            } else if (y <= 30) {
                return contentHeight - inset - bottomMargin - y / 6 * ySpacing;
            }
            return contentHeight - inset - bottomMargin - (5 + (y - 30) / (getMaxLines1Y() - 30)) * ySpacing;
        }
    }

    /**
     * Rises 100 per row up to 500 at row 5. The last row spans 500 to the final current label:
     * with the default 600, y = 550 gives 5.5 rows.
     */
    public final float scaleY2(float y) {
        float yHeight = contentHeight - topMargin - bottomMargin - inset;
        float ySpacing = yHeight / (currentLabels.length - 1);

        if (y <= 0) {
            return contentHeight - inset - bottomMargin;
        } else if (y <= 500) {
            return contentHeight - inset - bottomMargin - y / 100 * ySpacing;
        }
        return contentHeight - inset - bottomMargin - (5 + (y - 500) / (getMaxLines2Y() - 500)) * ySpacing;
    }

    /**
     * 绘制曲线
     */
    public final void drawCurve1(Canvas canvas) {
        // Each segment is a cubic with both control points at the midpoint x, the first at p1's
        // height and the second at p2's. This gives a flat tangent at every data point.
        if (!drawLine1) return;
        curvePath1.reset();
        fillPath1.reset();
        for (int i = 0; i < points1.size() - 1; i++) {
            PointF p1 = points1.get(i);
            PointF p2 = points1.get(i + 1);

            // The path is empty only before the first segment, so both paths start exactly once at
            // the first point.
            if (curvePath1.isEmpty()) {
                curvePath1.moveTo(scaleX(p1.x), scaleY1(p1.y));
                fillPath1.moveTo(scaleX(p1.x), scaleY1(p1.y));
            }
            float controlX = (p1.x + p2.x) / 2;
            curvePath1.cubicTo(
                    scaleX(controlX), scaleY1(p1.y),
                    scaleX(controlX), scaleY1(p2.y),
                    scaleX(p2.x), scaleY1(p2.y)
            );
            fillPath1.cubicTo(
                    scaleX(controlX), scaleY1(p1.y),
                    scaleX(controlX), scaleY1(p2.y),
                    scaleX(p2.x), scaleY1(p2.y)
            );
        }

        // An empty list stops here, before get(0) is called. The loop above does nothing for fewer
        // than two points.
        if (points1.isEmpty()) return;
        // Drops to the baseline under the last point and runs back under the first. close then
        // joins up to the first curve point, enclosing the area under the curve.
        fillPath1.lineTo(scaleX(points1.get(points1.size() - 1).x), scaleY1(0));
        fillPath1.lineTo(scaleX(points1.get(0).x), scaleY1(0));
        fillPath1.close();

        // Rebuilt on every draw because it depends on the current size and data peak. fillPaint is
        // shared, so drawCurve2 replaces this shader with its own.
        applyGradient1(fillPaint, fillColors1);

        // The translucent fill is drawn after the line, so it overlays the line.
        canvas.drawPath(curvePath1, linePaint1);
        canvas.drawPath(fillPath1, fillPaint);
    }

    /**
     * Mirrors drawCurve1, using points2, scaleY2, linePaint2 and applyGradient2.
     */
    public final void drawCurve2(Canvas canvas) {
        if (!drawLine2) return;
        curvePath2.reset();
        fillPath2.reset();
        for (int i = 0; i < points2.size() - 1; i++) {
            PointF p1 = points2.get(i);
            PointF p2 = points2.get(i + 1);

            if (curvePath2.isEmpty()) {
                curvePath2.moveTo(scaleX(p1.x), scaleY2(p1.y));
                fillPath2.moveTo(scaleX(p1.x), scaleY2(p1.y));
            }

            float controlX = (p1.x + p2.x) / 2;
            curvePath2.cubicTo(
                    scaleX(controlX), scaleY2(p1.y),
                    scaleX(controlX), scaleY2(p2.y),
                    scaleX(p2.x), scaleY2(p2.y)
            );
            fillPath2.cubicTo(
                    scaleX(controlX), scaleY2(p1.y),
                    scaleX(controlX), scaleY2(p2.y),
                    scaleX(p2.x), scaleY2(p2.y)
            );
        }

        if (points2.isEmpty()) return;
        fillPath2.lineTo(scaleX(points2.get(points2.size() - 1).x), scaleY2(0));
        fillPath2.lineTo(scaleX(points2.get(0).x), scaleY2(0));
        fillPath2.close();

        applyGradient2(fillPaint, fillColors2);

        canvas.drawPath(curvePath2, linePaint2);
        canvas.drawPath(fillPath2, fillPaint);
    }

    /**
     * Toggles whether curve 1 is drawn and requests a redraw.
     */
    public void setDrawLine1(boolean visible) {
        drawLine1 = visible;
        invalidate();
    }

    public void setDrawLine2(boolean visible) {
        drawLine2 = visible;
        invalidate();
    }

    /**
     * Does not invalidate, so the change shows at the next draw. The last entry becomes the top
     * bound that scaleY1 uses above its fixed range.
     */
    public void setVoltageLabels(int[] axis) {
        this.voltageLabels = axis;
    }

    /**
     * Does not invalidate either. The last entry becomes the top bound for scaleY2 above 500.
     */
    public void setCurrentLabels(int[] axis) {
        this.currentLabels = axis;
    }
}

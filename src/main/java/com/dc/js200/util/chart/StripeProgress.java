/*
 * Draws a horizontal progress gauge as a custom View: a value label on top, a downward triangle
 * cursor under it, a rounded bar with a vertical gradient fill, and a strip below with two tick
 * marks and a label for a standard range. Defaults are set in code, then overridden from XML
 * attributes through the apply methods, which store a value and redraw only when asked; the public
 * set methods call them with redraw on. onMeasure derives the label, gap and cursor sizes that the
 * draw and gradient methods read, so it must run before drawing. The level picks which colour set
 * is used, and animatedProgress, stepped by a Handler toward drawProgress, positions the label,
 * cursor and fill.
 */
package com.dc.js200.util.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dc.js200.R;

/**
 * Implements Handler.Callback so that its own handler delivers the animation ticks back to
 * handleMessage.
 */
public class StripeProgress extends View implements Handler.Callback {
    /**
     * Severity that selects the border, text, cursor and bar colour sets; declaration order 0, 1,
     * 2 matches the integer codes that setLevel(int) maps.
     */
    public enum ProgressLevel {
        NORMAL, WARNING, SERIOUS;

        /**
         * Builds a new array on each call in declaration order, so a caller changing the result
         * does not affect later calls.
         */
        public static ProgressLevel[] levels() {
            return new ProgressLevel[]{NORMAL, WARNING, SERIOUS};
        }

    }

    /**
     * Target percentage, kept in 0..100 by applyProgress; animateProgress steps animatedProgress
     * toward it.
     */
    public int drawProgress;
    /**
     * Percentage actually drawn by the label, cursor and bar; the initializer copies drawProgress
     * before anything assigns it, so it starts at 0.
     */
    public int animatedProgress = drawProgress;
    /**
     * Built with this view as its callback, so messages sent to it arrive in handleMessage on the
     * thread whose looper was current at construction.
     */
    public Handler handler = new Handler(this);
    /**
     * Label drawn above the cursor; drawText measures it on every draw, so it must be non-null
     * whenever the view draws.
     */
    public String showValue = "--";

    // 底部条纹容器背景色
    public int cornerRadius;
    public int progressBorderWidth;
    public int progressBorderNormalColor;
    public int progressBorderWarningColor;
    public int progressBorderSeriousColor;


    // 紧跟进度条展示
    public int progressBarHeight;
    public int progressBgColorUp;
    public int progressBgColorDown;

    // 紧跟的标准范围
    public int standardAreaHeight;
    public int standardAreaColor;
    public String standardAreaText;
    public int standardAreaTextSize;
    /**
     * Start of the standard range as a percentage of the track width, mapped the same way the
     * cursor maps progress; neither bound is clamped.
     */
    public int standardAreaStart;
    public int standardAreaEnd;

    // 条纹正常/告警/严重颜色
    public int[] progressNormalColors, progressWarningColors, progressSeriousColors;
    // 颜色分界偏移 px
    public int[] colorDivOffset;

    // 居中展示
    public int textNormalColor;
    public int textWarningColor;
    public int textSeriousColor;
    public float gapSize; // 进度条和字距离
    /**
     * Width of "M" measured in onMeasure and used as the height of the label row above the cursor.
     */
    public float capHeight;

    // 正常/告警/严重配置
    // 正常/告警/严重 游标
    public int cursorWidth;
    /**
     * Height of an equilateral triangle with side cursorWidth, set in onMeasure.
     */
    public float cursorHeight;
    public int cursorNormalColor;
    public int cursorWarningColor;
    public int cursorSeriousColor;

    // 等级
    public ProgressLevel level;

    /**
     * Its shader is replaced in onSizeChanged with a vertical gradient between the two background
     * colours.
     */
    public Paint backgroundPaint;
    public Paint borderPaint;
    public Paint progressPaint;
    public Paint highlightPaint;
    public Paint textPaint;
    public Paint cursorPaint;
    public Paint standardAreaPaint;

    /**
     * Changes which colour set every draw step picks and schedules a redraw.
     */
    public void setLevel(ProgressLevel level) {
        this.level = level;
        invalidate();
    }

    /**
     * Maps the integer form of the level attribute: 0 NORMAL, 1 WARNING, 2 SERIOUS, and any other
     * value falls back to NORMAL; it does not redraw, as its one caller runs during construction.
     */
    private void setLevel(int level) {
        switch (level) {
            case 0:
                this.level = ProgressLevel.NORMAL;
                break;
            case 1:
                this.level = ProgressLevel.WARNING;
                break;
            case 2:
                this.level = ProgressLevel.SERIOUS;
                break;
            default:
                this.level = ProgressLevel.NORMAL;
        }
    }

    /**
     * Code-only construction: keeps the built-in defaults, since there are no XML attributes to
     * read.
     */
    public StripeProgress(Context context) {
        super(context);
        initAttributes(null);
    }

    /**
     * Inflation path: attributes from XML override the code defaults inside initAttributes.
     */
    public StripeProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public StripeProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Sets defaults first because each attribute read uses the current field as its fallback, then
     * overrides them from XML, then builds the paints so they pick up the final text size and
     * standard-area colour. The apply calls pass false because the view has not been drawn yet.
     */
    public final void initAttributes(AttributeSet attributeSet) {

        // 禁用硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Dimension defaults go through dpToPx or spToPx, so every size field holds pixels from
        // here on.
        cornerRadius = dpToPx(12);
        progressBorderWidth = dpToPx(1);
        progressBorderNormalColor = 0xff000000;
        progressBorderWarningColor = 0xffff6d00;
        progressBorderSeriousColor = 0xffff001f;

        progressBarHeight = dpToPx(22);
        progressBgColorUp = 0xFF251B18;
        progressBgColorDown = 0xFF494848;

        progressNormalColors = new int[]{0xFF719A71, 0xFF719A71, 0x33ffffff, 0xFF39E24A};
        progressWarningColors = new int[]{0xFF96609A, 0xFF96609A, 0x33ffffff, 0xFFF7931E};
        progressSeriousColors = new int[]{0xFFffffff, 0xFFffffff, 0x33ffffff, 0xFFE94C41};

        // 注意单位是 px
        colorDivOffset = new int[]{dpToPx(12), dpToPx(8)};
        // Kept local until the paints are built; only textPaint reads it, and a textSize attribute
        // replaces it.
        int textSize = spToPx(12);
        textNormalColor = Color.WHITE;
        textWarningColor = 0xFF96609A;
        textSeriousColor = Color.WHITE;

        cursorWidth = dpToPx(12);
        cursorNormalColor = 0xFFffffff;
        cursorWarningColor = 0xFF96609A;
        cursorSeriousColor = 0xFFffffff;

        // 设置默认值
        level = ProgressLevel.NORMAL;

        // 设置默认值
        standardAreaHeight = dpToPx(16);
        standardAreaColor = Color.WHITE;
        standardAreaText = "xxxxx";
        standardAreaTextSize = spToPx(12);
        standardAreaStart = 60;
        standardAreaEnd = 80;

        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.StripeProgress);
            // Clamped to 0..100 and copied into animatedProgress as well, so a progress set in XML
            // shows at once without animation.
            applyProgress(typedArray.getInteger(R.styleable.StripeProgress_progress, 0), false);
            setLevel(typedArray.getInt(R.styleable.StripeProgress_progressLevel, 0));
            applyCornerRadius(typedArray.getDimensionPixelSize(R.styleable.StripeProgress_cornerRadius, cornerRadius), false);
            applyProgressBorderWidth(typedArray.getDimensionPixelSize(R.styleable.StripeProgress_progressBorderWidth, progressBorderWidth), false);
            applyProgressBorderNormalColor(typedArray.getColor(R.styleable.StripeProgress_progressBorderNormalColor, progressBorderNormalColor), false);
            applyProgressBorderWarningColor(typedArray.getColor(R.styleable.StripeProgress_progressBorderWarningColor, progressBorderWarningColor), false);
            applyProgressBorderSeriousColor(typedArray.getColor(R.styleable.StripeProgress_progressBorderSeriousColor, progressBorderSeriousColor), false);
            applyProgressBarHeight(typedArray.getDimensionPixelSize(R.styleable.StripeProgress_progressBarHeight, progressBarHeight), false);
            applyProgressBgColorUp(typedArray.getColor(R.styleable.StripeProgress_progressBgColorUp, progressBgColorUp), false);
            applyProgressBgColorDown(typedArray.getColor(R.styleable.StripeProgress_progressBgColorDown, progressBgColorDown), false);
            applyProgressNormalColors(new int[]{
                    typedArray.getColor(R.styleable.StripeProgress_progressNormalColor0, progressNormalColors[0]),
                    typedArray.getColor(R.styleable.StripeProgress_progressNormalColor1, progressNormalColors[1]),
                    typedArray.getColor(R.styleable.StripeProgress_progressNormalColor2, progressNormalColors[2]),
                    typedArray.getColor(R.styleable.StripeProgress_progressNormalColor3, progressNormalColors[3]),
            }, false);
            applyProgressWarningColors(new int[]{
                    typedArray.getColor(R.styleable.StripeProgress_progressWarningColor0, progressWarningColors[0]),
                    typedArray.getColor(R.styleable.StripeProgress_progressWarningColor1, progressWarningColors[1]),
                    typedArray.getColor(R.styleable.StripeProgress_progressWarningColor2, progressWarningColors[2]),
                    typedArray.getColor(R.styleable.StripeProgress_progressWarningColor3, progressWarningColors[3]),
            }, false);
            applyProgressSeriousColors(new int[]{
                    typedArray.getColor(R.styleable.StripeProgress_progressSeriousColor0, progressSeriousColors[0]),
                    typedArray.getColor(R.styleable.StripeProgress_progressSeriousColor1, progressSeriousColors[1]),
                    typedArray.getColor(R.styleable.StripeProgress_progressSeriousColor2, progressSeriousColors[2]),
                    typedArray.getColor(R.styleable.StripeProgress_progressSeriousColor3, progressSeriousColors[3]),
            }, false);
            applyColorDivOffset(new int[]{typedArray.getDimensionPixelSize(R.styleable.StripeProgress_colorDivOffset0, colorDivOffset[0]), typedArray.getDimensionPixelSize(R.styleable.StripeProgress_colorDivOffset1, colorDivOffset[1])}, false);
            applyTextNormalColor(typedArray.getColor(R.styleable.StripeProgress_textNormalColor, textNormalColor), false);
            applyTextWarningColor(typedArray.getColor(R.styleable.StripeProgress_textWarningColor, textWarningColor), false);
            applyTextSeriousColor(typedArray.getColor(R.styleable.StripeProgress_textSeriousColor, textSeriousColor), false);
            textSize = typedArray.getDimensionPixelSize(R.styleable.StripeProgress_textSize, textSize);
            applyCursorWidth(typedArray.getDimensionPixelSize(R.styleable.StripeProgress_cursorWidth, cursorWidth), false);
            applyCursorNormalColor(typedArray.getColor(R.styleable.StripeProgress_cursorNormalColor, cursorNormalColor), false);
            applyCursorWarningColor(typedArray.getColor(R.styleable.StripeProgress_cursorWarningColor, cursorWarningColor), false);
            applyCursorSeriousColor(typedArray.getColor(R.styleable.StripeProgress_cursorSeriousColor, cursorSeriousColor), false);
            applyStandardAreaHeight(typedArray.getDimensionPixelSize(R.styleable.StripeProgress_standardAreaHeight, standardAreaHeight), false);
            applyStandardAreaColor(typedArray.getColor(R.styleable.StripeProgress_standardAreaColor, standardAreaColor), false);
            // getString yields null when the attribute is absent; applyStandardAreaText keeps the
            // current text in that case.
            applyStandardAreaText(typedArray.getString(R.styleable.StripeProgress_standardAreaText), false);
            applyStandardAreaTextSize(typedArray.getDimensionPixelSize(R.styleable.StripeProgress_standardAreaTextSize, standardAreaTextSize), false);
            applyStandardAreaStart(typedArray.getInteger(R.styleable.StripeProgress_standardAreaStart, standardAreaStart), false);
            applyStandardAreaEnd(typedArray.getInteger(R.styleable.StripeProgress_standardAreaEnd, standardAreaEnd), false);
            // Returns the TypedArray to the pool; every value needed has already been copied into
            // fields above.
            typedArray.recycle();
        }

        // 初始化画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);

        standardAreaPaint = new Paint();
        standardAreaPaint.setAntiAlias(true);
        standardAreaPaint.setColor(standardAreaColor);
        standardAreaPaint.setTextSize(standardAreaTextSize);
        // Stroke width in pixels of the two tick lines drawn by drawStandardArea.
        standardAreaPaint.setStrokeWidth(2);
    }

    /**
     * Rounds to nearest by adding 0.5 before truncation: 12 dp at density 2.75 gives 33.0 + 0.5 =
     * 33.5, stored as 33; 1 dp at density 1.5 gives 2.
     */
    public final int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding as dpToPx but with scaledDensity, so the user's font scale also applies.
     */
    public final int spToPx(float sp) {
        return (int) (sp * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Looks up the border colour for the current level, in the same way the text, cursor and bar
     * colour getters do.
     */
    private int getProgressBorderColor() {
        int progressBorder = progressBorderNormalColor;
        switch (level) {
            case SERIOUS:
                progressBorder = progressBorderSeriousColor;
                break;
            case WARNING:
                progressBorder = progressBorderWarningColor;
                break;
            case NORMAL:
                progressBorder = progressBorderNormalColor;
                break;
        }
        return progressBorder;
    }

    /**
     * Derives the shared sizes that drawing reads, then either sizes the view to its content or
     * sizes the bar to the given height. In the exact case super.onMeasure has already set the
     * dimensions and progressBarHeight is overwritten: exact height 100 px, no padding, capHeight
     * 18, gapSize 6, cursorHeight 20.78, standardAreaHeight 32 gives 100 - 18 - 6 - 20.78 - 6 - 32
     * = 17.22, stored as 17.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Recomputed on each measure pass and read by every draw method and by createGradient.
        gapSize = dpToPx(3);
        capHeight = textPaint.measureText("M");
        // Sine of 60 degrees times the side: with cursorWidth 24 px, cursorHeight is about 20.78
        // px.
        cursorHeight = (float) Math.sin(60 * Math.PI / 180) * cursorWidth;

        // Content height stacks padding, label row, gap, cursor, gap, bar and standard strip; the
        // width is taken as given.
        if ((heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED)) {
            // 高度未确定时，按内容计算控件高度
            setMeasuredDimension(widthSize, (int) (getPaddingTop() + getPaddingBottom() + capHeight + gapSize + cursorHeight + gapSize + progressBarHeight + standardAreaHeight));
        } else if (heightMode == MeasureSpec.EXACTLY) {
            // 高度确定时，按剩余空间计算进度条高度
            progressBarHeight = (int) (heightSize - getPaddingTop() - getPaddingBottom() - capHeight - gapSize - cursorHeight - gapSize - standardAreaHeight);
        }
    }

    /**
     * The background gradient is built only here, from the sizes measured earlier and the two
     * background colours at this moment; the fill shader, by contrast, is rebuilt on every draw.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        backgroundPaint.setShader(createGradient(progressBgColorUp, progressBgColorDown));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Label and cursor come first as they lie above the bar; the fill is drawn after the
        // background so it covers it, and the standard strip goes last below the bar.
        drawText(canvas);

        drawCursor(canvas);

        drawBackground(canvas);

        drawProgressBar(canvas);

        drawStandardArea(canvas);
    }

    /**
     * Bar track: inset by half a cursor width on each side so the cursor tip at 0 and 100 percent
     * falls on the track ends; its top sits below the label row, the cursor and two gaps, and its
     * bottom stops above the standard strip.
     */
    private RectF getRectWithoutCursor() {
        return new RectF(getPaddingStart() + cursorWidth / 2, getPaddingTop() + capHeight + cursorHeight + gapSize * 2, getWidth() - getPaddingEnd() - cursorWidth / 2, getHeight() - getPaddingBottom() - standardAreaHeight);
    }

    /**
     * Rounded outline of the track, used both to fill the background and to clip the progress
     * fill.
     */
    private Path getBackgroundPath() {
        Path path = new Path();
        path.addRoundRect(getRectWithoutCursor(), cornerRadius, cornerRadius, Path.Direction.CCW);
        return path;
    }

    /**
     * Centres the label over the cursor tip, then keeps it inside the view. Example: width 300, no
     * padding, cursorWidth 24 and progress 50 give 12 + 276 * 0.5 = 150, so a 40 px label starts
     * at 130.
     */
    public final void drawText(Canvas canvas) {
        textPaint.setColor(getTextColor());
        float textWidth = textPaint.measureText(showValue);
        float textX = getPaddingStart() + cursorWidth / 2f + (getWidth() - getPaddingStart() - getPaddingEnd() - cursorWidth) * (animatedProgress / 100f) - textWidth / 2;
        // Baseline one label-row height below the top padding.
        float textY = getPaddingTop() + capHeight;

        // 边界修正
        if (textX < 0) {
            textX = 0;
        }

        if (textX + textWidth > getWidth()) {
            textX = getWidth() - textWidth;
        }

        canvas.drawText(showValue, textX, textY, textPaint);
    }

    private int getTextColor() {
        int textColor = textNormalColor;
        switch (level) {
            case SERIOUS:
                textColor = textSeriousColor;
                break;
            case WARNING:
                textColor = textWarningColor;
                break;
            case NORMAL:
                textColor = textNormalColor;
                break;
        }
        return textColor;
    }

    /**
     * Builds a downward triangle whose tip sits at the progress x one gap above the bar top, and
     * whose base, cursorWidth wide, lies one gap below the label row.
     */
    public final void drawCursor(Canvas canvas) {
        cursorPaint.setColor(getCursorColor());
        float x = getPaddingStart() + cursorWidth / 2f + (getWidth() - getPaddingStart() - getPaddingEnd() - cursorWidth) * (animatedProgress / 100f);
        float y = getPaddingTop() + capHeight + cursorHeight + gapSize;
        Path cursorPath = new Path();
        cursorPath.moveTo(x, y);
        cursorPath.lineTo(x - cursorWidth / 2f, y - cursorHeight);
        cursorPath.lineTo(x - cursorWidth / 2f + cursorWidth, y - cursorHeight);
        cursorPath.close();
        canvas.drawPath(cursorPath, cursorPaint);
    }

    private int getCursorColor() {
        int cursorColor = cursorNormalColor;
        switch (level) {
            case SERIOUS:
                cursorColor = cursorSeriousColor;
                break;
            case WARNING:
                cursorColor = cursorWarningColor;
                break;
            case NORMAL:
                cursorColor = cursorNormalColor;
                break;
        }
        return cursorColor;
    }

    public final void drawBackground(Canvas canvas) {
        canvas.drawPath(getBackgroundPath(), backgroundPaint);
    }

    /**
     * Clamps the drawn percentage in place, then fills a rectangle from the track start across the
     * progress width, clipped to the rounded track so the fill follows its corners. Example: a 276
     * px track at 25 percent gives a fill 69 px wide.
     */
    public final void drawProgressBar(Canvas canvas) {
        if (animatedProgress > 100) {
            animatedProgress = 100;
        }

        if (animatedProgress < 0) {
            animatedProgress = 0;
        }

        // At 0 nothing is filled, leaving only the background.
        if (animatedProgress > 0) {
            int[] progressColors = getProgressColors();
            Path path = new Path();
            float y = getPaddingTop() + capHeight + cursorHeight + gapSize * 2;
            float x = getPaddingStart() + cursorWidth / 2;
            float width = (getWidth() - getPaddingStart() - getPaddingEnd() - cursorWidth) * (animatedProgress / 100f);
            path.addRoundRect(new RectF(x, y, x + width, getHeight() - getPaddingBottom() - standardAreaHeight), cornerRadius, 0, Path.Direction.CCW);

            // save and restore bracket the clips so they do not reach the standard strip drawn
            // next.
            canvas.save();
            canvas.clipPath(getBackgroundPath(), Region.Op.INTERSECT);
            // Only the first two entries of the level's colour array feed the vertical gradient.
            progressPaint.setShader(createGradient(progressColors[0], progressColors[1]));
            canvas.drawPath(path, progressPaint);
            canvas.clipPath(path, Region.Op.INTERSECT);
            canvas.restore();
        }
    }

    private int[] getProgressColors() {
        int[] colors = progressNormalColors;
        switch (level) {
            case SERIOUS:
                colors = progressSeriousColors;
                break;
            case WARNING:
                colors = progressWarningColors;
                break;
            case NORMAL:
                colors = progressNormalColors;
                break;
        }
        return colors;
    }

    /**
     * Vertical gradient starting at the bar top and spanning progressBarHeight; REPEAT restarts
     * the pattern if the painted area runs past that height.
     */
    public final Shader createGradient(int startColor, int endColor) {
        float gradientX = getPaddingStart() + cursorWidth / 2f;
        float gradientY = getPaddingTop() + capHeight + cursorHeight + gapSize * 2;
        return new LinearGradient(gradientX, gradientY, gradientX, gradientY + progressBarHeight, startColor, endColor, Shader.TileMode.REPEAT);
    }

    /**
     * Returns the clamped target, not the value currently drawn.
     */
    public int getDrawProgress() {
        return drawProgress;
    }

    /**
     * Draws two ticks at the start and end percentages along the same track the cursor uses and
     * centres the label between them. Example: a 276 px track starting at x 12 with start 60 and
     * end 80 gives ticks at 177.6 and 232.8 and a label centred on 205.2.
     */
    public final void drawStandardArea(Canvas canvas) {
        // A zero or negative strip height skips the strip entirely.
        if (standardAreaHeight <= 0) {
            return;
        }
        // Colour and text size are taken at each draw, so their setters show on the redraw.
        standardAreaPaint.setColor(standardAreaColor);
        standardAreaPaint.setTextSize(standardAreaTextSize);

        // The width of "M" stands in for the label height when centring it vertically.
        float textHeight = standardAreaPaint.measureText("M");
        float progressWidth = getWidth() - getPaddingStart() - getPaddingEnd() - cursorWidth;
        float progressLeft = getPaddingStart() + cursorWidth / 2f;

        float startX = progressLeft + standardAreaStart / 100f * progressWidth;
        float top = getHeight() - getPaddingBottom() - standardAreaHeight;

        // Each tick runs down a quarter of the strip height from the strip's top.
        float tickBottom = top + standardAreaHeight / 4f;
        canvas.drawLine(startX, top, startX, tickBottom, standardAreaPaint);

        float endX = progressLeft + progressWidth * (standardAreaEnd / 100f);
        canvas.drawLine(endX, top, endX, tickBottom, standardAreaPaint);

        // Baseline half the label height below the strip's middle line, which centres the label on
        // it.
        float textY = top + standardAreaHeight / 2f + textHeight / 2;
        float textX = startX + (endX - startX) / 2 - standardAreaPaint.measureText(standardAreaText) / 2;
        canvas.drawText(standardAreaText, textX, textY, standardAreaPaint);

    }

    /**
     * Raises animatedProgress by 3 toward drawProgress every 25 ms through the handler; it only
     * counts upward, so at or above the target it just redraws. Because applyProgress sets both
     * values, a caller has to lower animatedProgress first for any steps to occur. Example from 0
     * to 10: 3, 6, 9, then 10, after which the next tick only redraws.
     */
    public final void animateProgress() {
        // Drops any pending tick so repeated calls keep a single chain of messages.
        handler.removeMessages(1);
        if (animatedProgress < drawProgress) {
            // Define how much to increase the progress per frame
            int step = 3;
            animatedProgress += step;
            if (animatedProgress > drawProgress) {
                animatedProgress = drawProgress; // Ensure progress doesn't exceed the drawProgress
            }
            // Post delayed to update the progress with a slight delay
            handler.sendEmptyMessageDelayed(1, 25); // 25 ms delay between each increment
        } else {
            invalidate();
        }
    }

    /**
     * Message code 1 advances one step and redraws; any other code is ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                animateProgress();
                invalidate();
                break;
        }
        // Returning false lets the Handler fall through to its own handleMessage, which a plain
        // Handler leaves empty.
        return false;
    }

    // --------------------------------------------------------------------- 外部调用方法
    public void applyProgress(int progress, boolean invalidate) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0; animatedProgress jumps to the
        // same value, so the new value shows at once.
        drawProgress = progress > 100 ? 100 : Math.max(progress, 0);
        animatedProgress = drawProgress;
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * Public entry that clamps and redraws immediately.
     */
    public void setProgress(int progress) {
        applyProgress(progress, true);
    }

    /**
     * Each apply method stores its value and redraws only when invalidate is true; the matching
     * set method passes true.
     */
    public void applyCornerRadius(int cornerRadius, boolean invalidate) {
        this.cornerRadius = cornerRadius;
        if (invalidate) {
            invalidate();
        }
    }

    public void setCornerRadius(int cornerRadius) {
        applyCornerRadius(cornerRadius, true);
    }

    public void applyProgressBorderWidth(int progressBorderWidth, boolean invalidate) {
        this.progressBorderWidth = progressBorderWidth;
        if (invalidate) {
            invalidate();
        }
    }

    public void setProgressBorderWidth(int progressBorderWidth) {
        applyProgressBorderWidth(progressBorderWidth, true);
    }

    public void applyProgressBorderNormalColor(int progressBorderNormalColor, boolean invalidate) {
        this.progressBorderNormalColor = progressBorderNormalColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setProgressBorderNormalColor(int progressBorderNormalColor) {
        applyProgressBorderNormalColor(progressBorderNormalColor, true);
    }

    public void applyProgressBorderWarningColor(int progressBorderWarningColor, boolean invalidate) {
        this.progressBorderWarningColor = progressBorderWarningColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setProgressBorderWarningColor(int progressBorderWarningColor) {
        applyProgressBorderWarningColor(progressBorderWarningColor, true);
    }

    public void applyProgressBorderSeriousColor(int progressBorderSeriousColor, boolean invalidate) {
        this.progressBorderSeriousColor = progressBorderSeriousColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setProgressBorderSeriousColor(int progressBorderSeriousColor) {
        applyProgressBorderSeriousColor(progressBorderSeriousColor, true);
    }

    /**
     * Only triggers a redraw, although the height feeds layout; onMeasure replaces this value
     * whenever the view's height is given exactly.
     */
    public void applyProgressBarHeight(int progressHeight, boolean invalidate) {
        this.progressBarHeight = progressHeight;
        if (invalidate) {
            invalidate();
        }
    }

    public void setProgressBarHeight(int progressHeight) {
        applyProgressBarHeight(progressHeight, true);
    }

    public void applyProgressBgColorUp(int progressBgColorUp, boolean invalidate) {
        this.progressBgColorUp = progressBgColorUp;
        if (invalidate) {
            invalidate();
        }
    }

    public void setProgressBgColorUp(int progressBgColorUp) {
        applyProgressBgColorUp(progressBgColorUp, true);
    }

    public void applyProgressBgColorDown(int progressBgColorDown, boolean invalidate) {
        this.progressBgColorDown = progressBgColorDown;
        if (invalidate) {
            invalidate();
        }
    }

    public void setProgressBgColorDown(int progressBgColorDown) {
        applyProgressBgColorDown(progressBgColorDown, true);
    }

    /**
     * Accepts only a non-null four-entry array; anything else keeps the current colours and skips
     * the redraw. The array is stored as passed, not copied.
     */
    public void applyProgressNormalColors(int[] progressNormalColors, boolean invalidate) {
        if (progressNormalColors != null && progressNormalColors.length == 4) {
            this.progressNormalColors = progressNormalColors;
            if (invalidate) {
                invalidate();
            }
        }
    }

    public void setProgressNormalColors(int[] progressNormalColors) {
        applyProgressNormalColors(progressNormalColors, true);
    }

    public void applyProgressWarningColors(int[] progressWarningColors, boolean invalidate) {
        if (progressWarningColors != null && progressWarningColors.length == 4) {
            this.progressWarningColors = progressWarningColors;
            if (invalidate) {
                invalidate();
            }
        }
    }

    public void setProgressWarningColors(int[] progressWarningColors) {
        applyProgressWarningColors(progressWarningColors, true);
    }

    public void applyProgressSeriousColors(int[] progressSeriousColors, boolean invalidate) {
        if (progressSeriousColors != null && progressSeriousColors.length == 4) {
            this.progressSeriousColors = progressSeriousColors;
            if (invalidate) {
                invalidate();
            }
        }
    }

    public void setProgressSeriousColors(int[] progressSeriousColors) {
        applyProgressSeriousColors(progressSeriousColors, true);
    }

    /**
     * Stores the array as given; only setColorDivOffset checks for two entries before calling it.
     */
    public void applyColorDivOffset(int[] colorDiv, boolean invalidate) {
        this.colorDivOffset = colorDiv;
        if (invalidate) {
            invalidate();
        }
    }

    public void setColorDivOffset(int[] colorDiv) {
        if (colorDiv != null && colorDiv.length == 2) {
            applyColorDivOffset(colorDiv, true);
        }
    }

    public void applyTextNormalColor(int textNormalColor, boolean invalidate) {
        this.textNormalColor = textNormalColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setTextNormalColor(int textNormalColor) {
        applyTextNormalColor(textNormalColor, true);
    }

    public void applyTextWarningColor(int textWarningColor, boolean invalidate) {
        this.textWarningColor = textWarningColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setTextWarningColor(int textWarningColor) {
        applyTextWarningColor(textWarningColor, true);
    }

    public void applyTextSeriousColor(int textSeriousColor, boolean invalidate) {
        this.textSeriousColor = textSeriousColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setTextSeriousColor(int textSeriousColor) {
        applyTextSeriousColor(textSeriousColor, true);
    }

    /**
     * Changes the cursor size and the track inset at the next draw; cursorHeight is recomputed
     * only in onMeasure, so the triangle height follows at the next measure pass.
     */
    public void applyCursorWidth(int cursorWidth, boolean invalidate) {
        this.cursorWidth = cursorWidth;
        if (invalidate) {
            invalidate();
        }
    }

    public void setCursorWidth(int cursorWidth) {
        applyCursorWidth(cursorWidth, true);
    }

    public void applyCursorNormalColor(int cursorNormalColor, boolean invalidate) {
        this.cursorNormalColor = cursorNormalColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setCursorNormalColor(int cursorNormalColor) {
        applyCursorNormalColor(cursorNormalColor, true);
    }

    public void applyCursorWarningColor(int cursorWarningColor, boolean invalidate) {
        this.cursorWarningColor = cursorWarningColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setCursorWarningColor(int cursorWarningColor) {
        applyCursorWarningColor(cursorWarningColor, true);
    }

    public void applyCursorSeriousColor(int cursorSeriousColor, boolean invalidate) {
        this.cursorSeriousColor = cursorSeriousColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setCursorSeriousColor(int cursorSeriousColor) {
        applyCursorSeriousColor(cursorSeriousColor, true);
    }

    /**
     * The strip height is part of the content height in onMeasure; zero or less hides the strip in
     * drawStandardArea.
     */
    public void applyStandardAreaHeight(int standardAreaHeight, boolean invalidate) {
        this.standardAreaHeight = standardAreaHeight;
        if (invalidate) {
            invalidate();
        }
    }

    public void setStandardAreaHeight(int standardAreaHeight) {
        applyStandardAreaHeight(standardAreaHeight, true);
    }

    public void applyStandardAreaColor(int standardAreaColor, boolean invalidate) {
        this.standardAreaColor = standardAreaColor;
        if (invalidate) {
            invalidate();
        }
    }

    public void setStandardAreaColor(int standardAreaColor) {
        applyStandardAreaColor(standardAreaColor, true);
    }

    public void applyStandardAreaText(String standardAreaText, boolean invalidate) {
        // A null keeps the previous text, which lets the constructor pass a missing attribute
        // straight through.
        this.standardAreaText = standardAreaText == null ? this.standardAreaText : standardAreaText;
        if (invalidate) {
            invalidate();
        }
    }

    public void setStandardAreaText(String standardAreaText) {
        applyStandardAreaText(standardAreaText, true);
    }

    public void applyStandardAreaTextSize(int standardAreaTextSize, boolean invalidate) {
        this.standardAreaTextSize = standardAreaTextSize;
        if (invalidate) {
            invalidate();
        }
    }

    public void setStandardAreaTextSize(int standardAreaTextSize) {
        applyStandardAreaTextSize(standardAreaTextSize, true);
    }

    /**
     * Percentage of the track for the left tick; values outside 0..100 are not clamped and place
     * the tick beyond the track.
     */
    public void applyStandardAreaStart(int standardAreaStart, boolean invalidate) {
        this.standardAreaStart = standardAreaStart;
        if (invalidate) {
            invalidate();
        }
    }

    public void setStandardAreaStart(int standardAreaStart) {
        applyStandardAreaStart(standardAreaStart, true);
    }

    /**
     * Percentage of the track for the right tick; the label is centred halfway between the two
     * ticks.
     */
    public void applyStandardAreaEnd(int standardAreaEnd, boolean invalidate) {
        this.standardAreaEnd = standardAreaEnd;
        if (invalidate) {
            invalidate();
        }
    }

    public void setStandardAreaEnd(int standardAreaEnd) {
        applyStandardAreaEnd(standardAreaEnd, true);
    }

    /**
     * The label is stored as passed; drawText needs it non-null at draw time.
     */
    public void applyShowValue(String showValue, boolean invalidate) {
        this.showValue = showValue;
        if (invalidate) {
            invalidate();
        }
    }

    public void setShowValue(String showValue) {
        applyShowValue(showValue, true);
    }
}

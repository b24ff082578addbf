/*
 * Image span that draws a text label on top of its drawable, sized to fit the text. initMetrics
 * sets a text size shared by all instances and must run before any span is built, because each
 * constructor copies that size into its own bold black paint. The constructor widens the drawable
 * to the text width plus its horizontal padding, and draw paints the image first and the text over
 * it.
 */
package com.duowan.orz.danmaku.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.funbox.lang.utils.BoxLog;

/**
 * 在图片上绘制文字的ImageSpan
 * 
 */
public class TextImageSpan extends ImageSpan {

    private String text;

    /**
     * Set once by initMetrics and shared by every span; it stays 0 until then.
     */
    private static float textSize;
    private static float textHeight;

    private float textWidth;

    private Paint paint;

    Rect padding;

    /**
     * 
     * @param drawable
     *            图片
     * @param text
     *            要绘制的文字
     */
    public TextImageSpan(Drawable drawable, String text) {
        super(drawable, ALIGN_BASELINE);
        this.text = text;
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        padding = new Rect();
        drawable.getPadding(padding);

        textWidth = paint.measureText(text);
        // Width is truncated to int. For a text measured at 42.5 with left and right padding of
        // 10, the bounds are 62 wide and as tall as the drawable's intrinsic height.
        int width = (int) (textWidth + padding.left + padding.right);
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);

        BoxLog.a("dfm", padding.toString() + "|" + textWidth + "|" + textHeight + "|" + width + "|" + height);
    }

    /**
     * Draws the image through ImageSpan, then the text starting after the left padding. Its
     * baseline is (top + bottom + bottom - y) / 2 in integer math, the line's midpoint pushed down
     * by half the descent: top 0, baseline y 40 and bottom 50 give 30.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {

        // draw bitmap
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);

        BoxLog.a("dfm", start + "|" + end + "|" + x + "|" + top + "|" + y + "|" + bottom);

        // draw text
        canvas.drawText(this.text, x + padding.left,
                // 因为img有padding
                (top + bottom + bottom - y) / 2, this.paint);
    }

    /**
     * 初始化尺寸信息
     * 
     * @param size
     *            文字大小
     */
    public static void initMetrics(float size) {
        // Only the first call with a non-zero size takes effect, and later calls are ignored.
        if (textSize == 0) {
            textSize = size;

            Paint tmpPaint = new Paint();
            tmpPaint.setTextSize(textSize);
            Paint.FontMetrics fontMetrics = tmpPaint.getFontMetrics();

            textHeight = fontMetrics.descent - fontMetrics.ascent;
        }
    }
}

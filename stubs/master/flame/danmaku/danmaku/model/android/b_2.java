// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (obfuscated master.flame.danmaku.danmaku.model.android.b, named b_2 by callers).
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Measures an item's text and draws it: first the stroke (through the drawStroke hook a(...)), then
 * the text itself.
 */
public abstract class b_2 {

    /** Proxy: told before an item is first drawn and when the view lets go of it. */
    public static abstract class a_2 {
        /** prepareDrawing */
        public abstract void a(master.flame.danmaku.danmaku.model.d danmaku, boolean fromWorkerThread);

        /** releaseResource */
        public abstract void a(master.flame.danmaku.danmaku.model.d danmaku);
    }

    /** Sets paintWidth and paintHeight of the item for the given paint (size and colour already set). */
    public void measure(master.flame.danmaku.danmaku.model.d danmaku, TextPaint paint) {
        String text = danmaku.h == null ? "" : danmaku.h.toString();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        danmaku.paintWidth = paint.measureText(text);
        danmaku.paintHeight = metrics.descent - metrics.ascent;
    }

    /** drawStroke: draws the outline of one line, top being its baseline. */
    public void a(master.flame.danmaku.danmaku.model.d danmaku, String lineText, Canvas canvas,
            float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    /** drawText: draws one line in the fill paint, top being its baseline. */
    public void drawText(master.flame.danmaku.danmaku.model.d danmaku, String lineText, Canvas canvas,
            float left, float top, TextPaint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    /** Draws the item with its top-left corner at (left, top). */
    public void drawDanmaku(master.flame.danmaku.danmaku.model.d danmaku, Canvas canvas, float left, float top,
            TextPaint paint, Paint strokePaint) {
        String lineText = danmaku.h == null ? "" : danmaku.h.toString();
        if (strokePaint != null) {
            a(danmaku, lineText, canvas, left, top - strokePaint.ascent(), strokePaint);
        }
        drawText(danmaku, lineText, canvas, left, top - paint.ascent(), paint);
    }

    /** Lets go of what measure built for the item. */
    public void releaseResource(master.flame.danmaku.danmaku.model.d danmaku) {
        danmaku.j = null;
    }
}

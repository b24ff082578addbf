// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (obfuscated master.flame.danmaku.danmaku.model.android.i).
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Like the base stuffer, but spanned text (with image spans) is laid out in a StaticLayout kept in
 * the item's obj field (j) and drawn through it; the stroke hook then draws nothing for it.
 */
public class i extends b_2 {

    public i() {
    }

    @Override
    public void measure(master.flame.danmaku.danmaku.model.d danmaku, TextPaint paint) {
        if (!(danmaku.h instanceof Spanned)) {
            danmaku.j = null;
            super.measure(danmaku, paint);
            return;
        }
        TextPaint layoutPaint = new TextPaint(paint);
        int width = (int) Math.ceil(Layout.getDesiredWidth(danmaku.h, layoutPaint));
        StaticLayout layout = new StaticLayout(danmaku.h, layoutPaint, width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, true);
        danmaku.j = layout;
        danmaku.paintWidth = layout.getWidth();
        danmaku.paintHeight = layout.getHeight();
    }

    @Override
    public void a(master.flame.danmaku.danmaku.model.d danmaku, String lineText, Canvas canvas,
            float left, float top, Paint paint) {
        if (danmaku.j == null) {
            super.a(danmaku, lineText, canvas, left, top, paint);
        }
    }

    @Override
    public void drawText(master.flame.danmaku.danmaku.model.d danmaku, String lineText, Canvas canvas,
            float left, float top, TextPaint paint) {
        if (!(danmaku.j instanceof StaticLayout)) {
            super.drawText(danmaku, lineText, canvas, left, top, paint);
            return;
        }
        StaticLayout layout = (StaticLayout) danmaku.j;
        layout.getPaint().setColor(paint.getColor());
        canvas.save();
        canvas.translate(left, top + paint.ascent());
        layout.draw(canvas);
        canvas.restore();
    }
}

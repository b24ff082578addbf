package com.duowan.orz.danmaku;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DanmakuRenderer extends master.flame.danmaku.danmaku.model.android.i {

    Paint.FontMetrics metrics = new Paint.FontMetrics();
    Paint outlinePaint = new Paint();

    public DanmakuRenderer() {
        super();
        outlinePaint.setColor(0xFFFFA800);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
    }


    @Override
    public void a(master.flame.danmaku.danmaku.model.d danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        // The base drawing runs first, so the extra text and the outline paint over it.
        super.a(danmaku, lineText, canvas, left, top, paint);
        if (danmaku.j != null) {
            paint.getFontMetrics(metrics);
            canvas.drawText(danmaku.h.toString(), left, top + (paint.descent() / 2), paint);
        }
        // Only the user's own posts whose text is longer than two characters get the outline. Its
        // width leaves out the two trailing characters from appendIconSpan, plus 4 pixels.
        if (danmaku.h.length() > 2 && danmaku.k != null && ((DanmakuFactory.DanmakuData) danmaku.k).ownPost) {
            canvas.drawRect(left, top + paint.ascent(), left + paint.measureText(danmaku.h.subSequence(0, danmaku.h.length() - 2).toString()) + 4, top + paint.descent() + 4, outlinePaint);
        }
    }

}

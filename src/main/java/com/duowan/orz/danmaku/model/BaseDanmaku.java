package com.duowan.orz.danmaku.model;

import com.duowan.orz.danmaku.DanmakuFactory;

import master.flame.danmaku.danmaku.model.m;
import master.flame.danmaku.danmaku.model.q;

/**
 * Own danmaku item (a special item, type 7, so that DanmakuFactory can keep it with the special
 * items). It scrolls from the right edge to the left one over its duration, in a row of its area
 * that it takes from DanmakuFactory's roll pool when it is first laid out (again after the clock
 * went back).
 */
public class BaseDanmaku extends q {
    /** top of the row, or -1 before it has one */
    private float rowTop = -1;
    private long lastLayoutTime;

    public BaseDanmaku() {
    }

    /** Top of the area whose rows this item may take: the whole view. */
    protected float areaTop(m displayer) {
        return 0f;
    }

    /** Bottom of the area whose rows this item may take. */
    protected float areaBottom(m displayer) {
        return displayer.f();
    }

    private float leftAt(m displayer, long currTime) {
        long dur = h();
        if (dur <= 0) {
            return -paintWidth;
        }
        return displayer.e() - (currTime - t()) * (displayer.e() + paintWidth) / dur;
    }

    @Override
    public float[] a(m displayer, long currTime) {
        if (!isMeasured()) {
            return null;
        }
        float left = leftAt(displayer, currTime);
        return new float[]{left, y, left + paintWidth, y + paintHeight};
    }

    @Override
    public void layout(m displayer, float x, float y) {
        long now = timer != null ? timer.currMillisecond : t();
        if (rowTop < 0 || now < lastLayoutTime) {
            rowTop = DanmakuFactory.getRollPool().obtainRow(displayer, this, now, areaTop(displayer),
                    areaBottom(displayer));
        }
        lastLayoutTime = now;
        this.y = rowTop;
        this.x = leftAt(displayer, now);
    }
}

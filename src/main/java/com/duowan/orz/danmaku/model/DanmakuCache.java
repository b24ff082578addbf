package com.duowan.orz.danmaku.model;

import com.duowan.orz.danmaku.DanmakuCollision;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.m;

/**
 * The rows of the scrolling own items (the "roll pool"): for each row, by its top in pixels, the
 * last item placed in it. A new item takes the first row of its area whose last item is at least
 * the spacing ahead of the new one and will not be caught up before it leaves.
 */
public class DanmakuCache {
    private final Map<Integer, d> rows = new HashMap<Integer, d>();
    private float spacing;

    public DanmakuCache() {
    }

    /** The least gap in pixels between two neighbours in a row. */
    public synchronized void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public synchronized void clear() {
        rows.clear();
    }

    /**
     * Gives the item the top of a row between areaTop and areaBottom. When every row is taken, the
     * row whose last item has gone furthest left is shared.
     */
    public synchronized float obtainRow(m displayer, d item, long now, float areaTop, float areaBottom) {
        float rowHeight = Math.max(1f, item.paintHeight);
        float best = areaTop;
        float bestRight = Float.MAX_VALUE;
        for (float top = areaTop; top == areaTop || top + rowHeight <= areaBottom; top += rowHeight) {
            d last = rows.get((int) top);
            if (last == null || last == item || isClear(displayer, last, item, now)) {
                rows.put((int) top, item);
                return top;
            }
            float right = last.a(displayer, now)[2];
            if (right < bestRight) {
                best = top;
                bestRight = right;
            }
        }
        rows.put((int) best, item);
        return best;
    }

    private boolean isClear(m displayer, d last, d item, long now) {
        if (now < last.t() || now - last.t() >= last.h()) {
            return true;
        }
        float[] rect = last.a(displayer, now);
        float[] own = item.a(displayer, now);
        if (rect == null || own == null) {
            return true;
        }
        if (rect[2] + spacing > own[0]) {
            return false;
        }
        return !DanmakuCollision.isOverlapping(displayer, last, item, last.h(), now);
    }
}

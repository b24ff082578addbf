/*
 * Decides whether two danmaku items of the same p() value would collide. isOverlapping rules out
 * different p() values and an item1 whose e() is true, then treats an item2 whose t() is not later
 * than item1's as overlapping. Otherwise it checks the t() gap and the f() flags. It then asks
 * isOverlappingAtTime, which takes the float arrays from a(disp, time) and hands them to
 * isOverlapRange. That method applies one comparison rule per p() value.
 */
package com.duowan.orz.danmaku;

import com.duowan.orz.danmaku.model.BaseDanmaku;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.m;

public class DanmakuCollision {

    /**
     * Returns true only when both items share the same p() value and item1.e() is false. Then
     * either item2.t() is not later than item1.t(), or the positive gap is below maximumTime with
     * neither item's f() set, and the per-p() checks succeed.
     */
    public static boolean isOverlapping(m disp, d item1, d item2,
            long maximumTime, long currentTime) {
        boolean isOverlap = false;
        final int type1 = item1.p();
        final int type2 = item2.p();
        if (type1 != type2 || item1.e()) {
            return false;
        }
        // Covers equal and reversed t() order. On the next branch the gap is positive, so Math.abs
        // leaves it unchanged.
        if (item2.t() - item1.t() <= 0) {
            isOverlap = true;
        } else if (Math.abs(item2.t() - item1.t()) < maximumTime && !item1.f() && !item2.f()) {
            // Types 5 and 4 share a slot, so being close in time is enough. Other types are tested
            // at currentTime and at item1.t() + item1.h().
            if (type1 == 5 || type1 == 4) {
                // same interval,overlapping directly
                isOverlap = true;
            } else if (isOverlappingAtTime(disp, item1, item2, currentTime)
                    || isOverlappingAtTime(disp, item1, item2, (item1.t() + item1
                            .h()))) {
                isOverlap = true;
            }
        }
        return isOverlap;
    }

    /**
     * Returns false when either item gives a null array for the time. Otherwise the arrays decide
     * through isOverlapRange.
     */
    private static boolean isOverlappingAtTime(final m disp,
            final d item1, final d item2, long time) {
        boolean isOverlap = false;
        float[] rect1 = item1.a(disp, time);
        float[] rect2 = item2.a(disp, time);
        if (rect1 == null || rect2 == null) {
            return false;
        }
        // The preset flag is true only when both items are BaseDanmaku instances, and only the p()
        // value 7 rule reads it.
        if (item1 instanceof BaseDanmaku && item2 instanceof BaseDanmaku) {
            isOverlap = true;
        }
        return isOverlapRange(item1.p(), item2.p(), rect1, rect2, isOverlap);
    }

    /**
     * For p() 1 and 7 it compares item2's index 0 with item1's index 2, e.g. 250 < 300 overlaps
     * but 300 < 300 does not. For 6 it compares item2's index 2 with item1's index 0. Every other
     * value, or differing values, gives false.
     */
    private static boolean isOverlapRange(final int type1, final int type2, float[] rect1, float[] rect2, boolean isOverlap) {
        if (type1 != type2) {
            isOverlap = false;
        } else if (type1 == 1) {
            if (rect2[0] < rect1[2]) {
                isOverlap = true;
            } else {
                isOverlap = false;
            }
        } else if (type1 == 6) {
            if (rect2[2] > rect1[0]) {
                isOverlap = true;
            } else {
                isOverlap = false;
            }
        } else if (isOverlap && type1 == 7) {
            if (rect2[0] < rect1[2]) {
                isOverlap = true;
            } else {
                isOverlap = false;
            }
        } else {
            isOverlap = false;
        }
        return isOverlap;
    }
}

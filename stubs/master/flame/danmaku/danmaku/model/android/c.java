// Stand-in for DanmakuFlameMaster's DanmakuFactory (obfuscated master.flame.danmaku.danmaku.model.android.c).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.g;
import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.danmaku.model.p;
import master.flame.danmaku.danmaku.model.q;

/**
 * Builds items and keeps the viewport size, the durations and the list of special items.
 */
public class c {
    public static final long COMMON_DANMAKU_DURATION = 3800L;

    /** CURRENT_DISP_WIDTH, CURRENT_DISP_HEIGHT */
    public int a;
    public int b;
    /** REAL_DANMAKU_DURATION */
    public long c_3 = COMMON_DANMAKU_DURATION;
    public long maxDanmakuDuration = COMMON_DANMAKU_DURATION;
    /** MAX_Duration_Scroll_Danmaku, MAX_Duration_Fix_Danmaku */
    public g e;
    public g f;
    /** sSpecialDanmakus */
    public l h = new d();

    private float viewportSizeFactor = 1f;

    /** updateViewportState: true when the size changed. */
    public boolean a(float viewportWidth, float viewportHeight, float viewportSizeFactor) {
        boolean changed = false;
        if (a != (int) viewportWidth || b != (int) viewportHeight || this.viewportSizeFactor != viewportSizeFactor) {
            changed = true;
            a = (int) viewportWidth;
            b = (int) viewportHeight;
            this.viewportSizeFactor = viewportSizeFactor;
        }
        return changed;
    }

    /** updateMaxDanmakuDuration */
    public void c() {
        long scroll = e == null ? 0 : e.value;
        long fix = f == null ? 0 : f.value;
        maxDanmakuDuration = Math.max(Math.max(scroll, fix), Math.max(COMMON_DANMAKU_DURATION, c_3));
    }

    /** createDanmaku: type 1 scrolls right to left, type 7 is special; other types give null. */
    public master.flame.danmaku.danmaku.model.d a(int type, DanmakuContext context) {
        if (context == null) {
            return null;
        }
        a(context.b().e(), context.b().f(), 1f);
        if (e == null) {
            e = new g(c_3);
            e.a(context.k);
        }
        if (f == null) {
            f = new g(COMMON_DANMAKU_DURATION);
        }
        switch (type) {
            case 1:
                return new p(e);
            case 7:
                q item = new q();
                item.a(e);
                h.a(item);
                return item;
            // Types 4, 5 and 6 (bottom, top and left-to-right items), which the library's factory
            // builds, give null in this stub.
            default:
                return null;
        }
    }

    /** fillTranslationData: only special items move by translation data. */
    public void a(master.flame.danmaku.danmaku.model.d item, float beginX, float beginY, float endX, float endY,
            long translationDuration, long translationStartDelay, float scaleX, float scaleY) {
        if (!(item instanceof q)) {
            return;
        }
        ((q) item).setTranslationData(beginX * scaleX, beginY * scaleY, endX * scaleX, endY * scaleY,
                translationDuration, translationStartDelay);
    }

    /** fillLinePathData */
    public static void a(master.flame.danmaku.danmaku.model.d item, float[][] points, float scaleX, float scaleY) {
        if (!(item instanceof q) || points == null) {
            return;
        }
        float[][] scaled = new float[points.length][];
        for (int i = 0; i < points.length; i++) {
            scaled[i] = new float[]{points[i][0] * scaleX, points[i][1] * scaleY};
        }
        ((q) item).setLinePathData(scaled);
    }
}

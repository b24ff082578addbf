// Stand-in for DanmakuFlameMaster's BaseDanmaku (obfuscated master.flame.danmaku.danmaku.model.d).
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku item: text and style, the time it appears (t()) and how long it stays (h()), and its
 * place on screen once the view has measured and laid it out.
 *
 * The view measures an item (paintWidth, paintHeight) before it first calls layout(displayer, x, y)
 * and then calls layout every frame while the item is inside its time window; getLeft/getTop give
 * the place to draw it. A scrolling item (type 1) is given the top of the row the view chose; a
 * special item (type 7) is called with (0, 0) and places itself.
 */
public abstract class d {
    /** text */
    public CharSequence h;
    /** obj: what the cache stuffer built for the text (a StaticLayout for spanned text), or null */
    public Object j;
    /** tag */
    public Object k;
    /** textColor */
    public int l;
    /** textShadowColor: non-zero lets the stroke be drawn */
    public int o;
    /** textSize */
    public float q = -1;
    /** priority */
    public int t;
    /** flags shared with the context */
    public GlobalFlagValues M;
    /** requestFlags; 2 = invalidate (measure again) */
    public int N;

    public long time;
    public g duration;
    public f timer;

    public float paintWidth = -1;
    public float paintHeight = -1;
    /** Set by the view once the item has a place on screen for its current showing. */
    public boolean laidOut;

    /** The top-left corner layout last gave the item. */
    protected float x;
    protected float y;

    /** setTag */
    public void a(Object tag) {
        this.k = tag;
    }

    /** setTimer */
    public void a(f timer) {
        this.timer = timer;
    }

    /** setDuration */
    public void a(g duration) {
        this.duration = duration;
    }

    /** setTime */
    public void d(long time) {
        this.time = time;
    }

    /** getActualTime */
    public long t() {
        return time;
    }

    /** getDuration */
    public long h() {
        return duration != null ? duration.value : 0;
    }

    /** isTimeOut: the item's time on screen is over. */
    public boolean f() {
        return timer == null || timer.currMillisecond - t() >= h();
    }

    /** isOutside: the timer is before the item's time or past its end. */
    public boolean e() {
        if (timer == null) {
            return true;
        }
        long dtime = timer.currMillisecond - t();
        return dtime <= 0 || dtime >= h();
    }

    public boolean isMeasured() {
        return paintWidth >= 0 && paintHeight >= 0;
    }

    /** getType */
    public abstract int p();

    /** getRectAtTime: {left, top, right, bottom} at the given time, or null when not measured. */
    public abstract float[] a(m displayer, long currTime);

    public abstract void layout(m displayer, float x, float y);

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getRight() {
        return getLeft() + paintWidth;
    }

    public float getBottom() {
        return getTop() + paintHeight;
    }
}

// Stand-in for DanmakuFlameMaster's R2LDanmaku (obfuscated master.flame.danmaku.danmaku.model.p).
package master.flame.danmaku.danmaku.model;

/**
 * A scrolling item (type 1): enters at the right edge at its time and has left the screen on the
 * left when its duration is over. The row (y) comes from the view.
 */
public class p extends d {
    public p(g duration) {
        this.duration = duration;
    }

    @Override
    public int p() {
        return 1;
    }

    private float leftAt(m displayer, long currTime) {
        long elapsed = currTime - t();
        long dur = h();
        float distance = displayer.e() + paintWidth;
        if (dur <= 0) {
            return -paintWidth;
        }
        return displayer.e() - elapsed * distance / dur;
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
        this.y = y;
        this.x = timer != null ? leftAt(displayer, timer.currMillisecond) : x;
    }
}

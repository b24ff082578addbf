// Stand-in for DanmakuFlameMaster's Duration (obfuscated master.flame.danmaku.danmaku.model.g).
package master.flame.danmaku.danmaku.model;

/**
 * How long an item stays on screen: an initial value scaled by a factor (the scroll speed factor).
 */
public class g {
    private long initialDuration;
    private float factor = 1f;
    public long value;

    public g(long initialDuration) {
        this.initialDuration = initialDuration;
        this.value = initialDuration;
    }

    /** setValue */
    public void a(long initialDuration) {
        this.initialDuration = initialDuration;
        this.value = (long) (initialDuration * factor);
    }

    /** setFactor */
    public void a(float factor) {
        this.factor = factor;
        this.value = (long) (initialDuration * factor);
    }
}

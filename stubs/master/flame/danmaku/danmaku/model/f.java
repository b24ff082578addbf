// Stand-in for DanmakuFlameMaster's DanmakuTimer (obfuscated master.flame.danmaku.danmaku.model.f).
package master.flame.danmaku.danmaku.model;

/**
 * The renderer's clock in milliseconds. The view advances it; items read it to know where they are.
 */
public class f {
    public volatile long currMillisecond;

    public void update(long curr) {
        currMillisecond = curr;
    }
}

// Stand-in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku.danmaku.model.android, setters under their obfuscated names).
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.GlobalFlagValues;
import master.flame.danmaku.danmaku.model.m;

/**
 * Settings shared by the factory, the parser and the view: text style, speed, text scale, the
 * stuffer that draws the items, and the per-type line limits and overlap rule.
 */
public class DanmakuContext {
    /** style ids as setDanmakuStyle takes them */
    public static final int STYLE_STROKEN = 2;

    /** scrollSpeedFactor */
    public float k = 1.0f;
    /** global flags handed to the items */
    public GlobalFlagValues s = new GlobalFlagValues();
    /** the item factory */
    public c u = new c();

    public int styleType = -1;
    public float[] styleValues = new float[0];
    public boolean duplicateMergingEnabled;
    public float scaleTextSize = 1.0f;
    public b_2 cacheStuffer = new i();
    public b_2.a_2 cacheStufferProxy;
    public Map<Integer, Integer> maxLinesPair = new HashMap<>();
    public Map<Integer, Boolean> preventOverlappingPair = new HashMap<>();

    private final m displayer = new m();

    /** create */
    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** setDanmakuStyle: 2 = stroke, values[0] its width. */
    public DanmakuContext a(int style, float... values) {
        styleType = style;
        styleValues = values == null ? new float[0] : values;
        return this;
    }

    /** setDuplicateMergingEnabled */
    public DanmakuContext a(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /** setScrollSpeedFactor */
    public DanmakuContext b(float factor) {
        k = factor;
        if (u.e != null) {
            u.e.a(factor);
        }
        return this;
    }

    /** setScaleTextSize */
    public DanmakuContext a(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** setCacheStuffer */
    public DanmakuContext a(b_2 stuffer, b_2.a_2 proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    /** setMaximumLines: type to the most rows it may use. */
    public DanmakuContext a(Map<Integer, Integer> pairs) {
        maxLinesPair = pairs == null ? new HashMap<Integer, Integer>() : pairs;
        return this;
    }

    /** preventOverlapping: type to true when its items must not overlap (they are dropped instead). */
    public DanmakuContext b(Map<Integer, Boolean> pairs) {
        preventOverlappingPair = pairs == null ? new HashMap<Integer, Boolean>() : pairs;
        return this;
    }

    /** getDisplayer */
    public m b() {
        return displayer;
    }

    public float strokeWidth() {
        return styleType == STYLE_STROKEN && styleValues.length > 0 ? styleValues[0] : 0f;
    }
}

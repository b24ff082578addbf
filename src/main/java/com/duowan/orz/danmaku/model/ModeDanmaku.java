package com.duowan.orz.danmaku.model;

import master.flame.danmaku.danmaku.model.m;

/**
 * A team item of a PK video: mode 100 (team 1, blue) scrolls in the upper half of the view, mode
 * 101 (team 2, yellow) in the lower half; any other mode uses the whole view.
 */
public class ModeDanmaku extends BaseDanmaku {
    public static final int MODE_UP = 100;
    public static final int MODE_DOWN = 101;

    private final int mode;

    public ModeDanmaku(int mode) {
        this.mode = mode;
    }

    @Override
    protected float areaTop(m displayer) {
        return mode == MODE_DOWN ? displayer.f() / 2f : 0f;
    }

    @Override
    protected float areaBottom(m displayer) {
        return mode == MODE_UP ? displayer.f() / 2f : displayer.f();
    }
}

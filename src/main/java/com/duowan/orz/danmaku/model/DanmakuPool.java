package com.duowan.orz.danmaku.model;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.d;

/**
 * Items kept for reuse; DanmakuFactory clears it when the danmaku view is released.
 */
public class DanmakuPool {
    private final List<d> items = new ArrayList<d>();

    public DanmakuPool() {
    }

    public synchronized void clear() {
        items.clear();
    }
}

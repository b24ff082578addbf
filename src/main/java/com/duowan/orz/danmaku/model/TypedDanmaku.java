package com.duowan.orz.danmaku.model;

/**
 * The own item DanmakuFactory builds for mode 110; it scrolls over the whole view like BaseDanmaku.
 */
public class TypedDanmaku extends BaseDanmaku {
    public TypedDanmaku() {
    }
}

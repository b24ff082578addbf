package com.duowan.orz.danmaku;

/**
 * Each color is stored as a sign-extended long. COLOR_PARTITION_UP and COLOR_75 hold the same
 * value.
 */
public enum DanmakuColor {
    COLOR_FAVORED((long) -22528),
    // 赞过的
    COLOR_PARTITION_UP_FAVORED((long) -16741633),
    COLOR_PARTITION_DOWN_FAVORED((long) -20992),

    // 板块定制颜色

    COLOR_PARTITION_UP((long) -16726273),
    COLOR_PARTITION_DOWN((long) -8704),

    COLOR_0((long) -1),
    COLOR_25((long) -16725380),
    COLOR_50((long) -9596929),
    COLOR_75((long) -16726273),
    COLOR_100((long) -6068);
    
    private long value;
    
    DanmakuColor(long value){
        this.value = value;
    }
    
    public long getValue(){
        return this.value;
    }
}

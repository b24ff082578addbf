/*
 * Named long constants, each returned unchanged by getValue. COLOR_PARTITION_UP and COLOR_75 hold
 * the same value, so a value cannot be mapped back to one constant.
 */
package com.duowan.orz.danmaku;

public enum DanmakuColor {
    COLOR_FAVORED(-22528L),
    // 赞过的
    COLOR_PARTITION_UP_FAVORED(-16741633L),
    COLOR_PARTITION_DOWN_FAVORED(-20992L),

    // 板块定制颜色

    COLOR_PARTITION_UP(-16726273L),
    COLOR_PARTITION_DOWN(-8704L),

    COLOR_0(-1L),
    COLOR_25(-16725380L),
    COLOR_50(-9596929L),
    COLOR_75(-16726273L),
    COLOR_100(-6068L);
    
    private long value;
    
    DanmakuColor(long value){
        this.value = value;
    }
    
    public long getValue(){
        return this.value;
    }
}

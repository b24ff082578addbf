package com.duowan.orz.event;

/**
 * 该类不用于传递信息，仅用于通知数据变化
 */
public class EmptyEvent {
}

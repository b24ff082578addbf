package com.duowan.orz.video;

/**
 * Told when the user favours a video in a list, to play the favour burst.
 */
public interface DanmakuStartListener {

    void startDanmaku();
}

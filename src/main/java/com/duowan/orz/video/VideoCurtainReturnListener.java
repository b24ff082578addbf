package com.duowan.orz.video;

/**
 * Told when the user leaves the curtain (a tap outside the video or its turn-on icon).
 */
public interface VideoCurtainReturnListener {

    void onCurtainReturn();
}

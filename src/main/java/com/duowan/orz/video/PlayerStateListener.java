package com.duowan.orz.video;

/**
 * The player's reports as YYMediaController hands them on (message types of BasePlayer).
 */
public interface PlayerStateListener {

    /** 1: playing started. */
    void onPlaying();

    /** 2: the player stopped at position (ms). */
    void onPaused(long position);

    /** 5: buffering, 0 when it starts and 100 when it is done. */
    void onPlayBuffering(int percent);

    /** The first buffering of a play is done, so frames are on the surface. */
    void onRenderStart();

    /** 6: the play ended at position of length (ms); completed false when it is retried. */
    void onPlayStop(long position, long length, boolean completed);

    /** 7: the play failed and no retry is left. */
    void onPlayError(int error);
}

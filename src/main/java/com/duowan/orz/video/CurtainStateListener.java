package com.duowan.orz.video;

/**
 * Told by YYMediaController while the user drags its progress bar.
 */
public interface CurtainStateListener {

    /**
     * true when the drag starts, false when it ends.
     */
    void onSeekStateChanged(boolean seeking);

    /**
     * position in ms. closeSegment true ends the segment played so far at that position, false
     * starts the next one there.
     */
    void onSeekPosition(long position, boolean closeSegment);
}

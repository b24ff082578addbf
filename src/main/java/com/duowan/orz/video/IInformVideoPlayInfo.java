package com.duowan.orz.video;

/**
 * Collects what was played of a video and reports it (InformVideoPlayedRequest).
 */
public interface IInformVideoPlayInfo {

    /**
     * ADD ends a played segment at the position; UPDATE moves the start of the next one there.
     */
    enum PositionType {
        ADD, UPDATE
    }

    void sendStartInfo(VideoPlayReporter.PlayStartInfo playInfo);

    void sendPosition(long playId, long position, PositionType type);

    void sendStop();
}

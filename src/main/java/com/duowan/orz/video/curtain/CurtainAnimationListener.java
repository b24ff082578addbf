/*
 * Reacts to the curtain's opening animation by moving the layout from showing a cover to playing
 * the video. On start it makes the layout and the animation cover visible and loads coverUrl at
 * the layout's scaled video size. On a normal end it shows the loading view and plays videoUri.
 * setVideoUri and setCoverUrl must be called before the animator starts, because the callbacks
 * read those fields when they fire.
 */
package com.duowan.orz.video.curtain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class CurtainAnimationListener extends AnimatorListenerAdapter {
    private OrzVideoCurtainLayout layout;
    /**
     * Reset on every start, so a listener reused after a cancelled run can still start playback on
     * its next run.
     */
    private boolean cancelled;
    private String videoUri;
    private String coverUrl;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public CurtainAnimationListener(OrzVideoCurtainLayout orzVideoCurtainLayout) {
        this.layout = orzVideoCurtainLayout;
        cancelled = false;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        setCancelled(false);
        if (animation.isStarted()) {
            layout.setVisibility(View.VISIBLE);
            layout.getMediaController().getCover().setVisibility(View.GONE);
            layout.getMediaController().showCover(coverUrl, layout.getScaledVideoWidth(), layout.getScaledVideoHeight());
            layout.getVideoAnimationCoverSdv().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationCancel before onAnimationEnd when an animator is cancelled, so
        // the flag set there stops playback from starting here.
        if (!isCancelled()) {
            layout.getLoadingView().setVisibility(View.VISIBLE);
            layout.getMediaController().setVideoUri(videoUri);
            layout.getMediaController().playVideo(videoUri);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        setCancelled(true);
        // The animation cover stays visible after a cancel, because the hand-off to the player
        // never happens.
        layout.getVideoAnimationCoverSdv().setVisibility(View.VISIBLE);
    }
}

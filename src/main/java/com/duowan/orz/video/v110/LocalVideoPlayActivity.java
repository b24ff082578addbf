/*
 * Plays locally stored videos one at a time in a full-screen vertical pager, where a vertical
 * swipe or the end of a video slides to the next or previous item. loadData fetches the items on a
 * background thread, and onWindowFocusChanged measures the screen and builds the slide animators;
 * playCurrentVideo runs only after both have happened and only when the list holds at least 10
 * items. Two cover layouts take turns as the on-screen page and the parked page, and their int
 * tags plus topTranslation and bottomTranslation track where each one sits. switchVideo stops
 * playback, moves currentIndex and starts a hide, slide, show animator set, and the end of the
 * slide starts the new video. The favor button posts a request and updates the item's checked flag
 * when the reply arrives.
 */
package com.duowan.orz.video.v110;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.freedown.FreeVideoChecker;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.PostFavorRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.video.FavorDanmakuSurfaceView;
import com.duowan.orz.video.PlayerDisplayUtils;
import com.duowan.orz.video.PlayerStateListener;
import com.duowan.orz.video.YYMediaController;
import com.duowan.orz.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;
import com.umeng.analytics.MobclickAgent;
import com.ycloud.playersdk.YYPlayer;

import java.util.List;

/**
 * 上下滚梯播放活动
 *
 */
public class LocalVideoPlayActivity extends BaseActivity implements View.OnClickListener, PlayerStateListener {
    private FrameLayout alignLayout, videoLayout, topAnimLayout, bottomAnimLayout;
    private LinearLayout emptyLl, favorAndShareLl;
    private RelativeLayout mainPlayLayout;
    /**
     * Created in initActivity to draw into videoSurfaceView, and released and set to null in
     * onDestroy.
     */
    private YYPlayer player;
    private ImageView returnIv, favorIv, shareIv, guideIv, actionIv, actionIv1, topPlayIv, bottomPlayIv;
    /**
     * Null until the main-thread half of loadData assigns it, so every path that indexes it must
     * run after data has loaded.
     */
    private List<VideoItem> videoList;
    private ObjectAnimator guideIvAnim;
    private FavorDanmakuSurfaceView danmakuSurfaceView;
    private RelativeLayout pageLayout;
    private SimpleDraweeView topCoverView, bottomCoverView;
    private TextView videoTitleTv, pageIndicatorTv;
    private FrameLayout guideFl;
    /**
     * Set only when the list is big enough, e.g. "%1$d / 12"; while empty, playCurrentVideo leaves
     * the indicator text unchanged.
     */
    private String pageIndicatorFormat;
    // 当前索引
    private int currentIndex;
    /**
     * Height of the window's visible frame; one slide moves each cover layout by exactly this many
     * pixels.
     */
    private int visibleHeight;
    private SurfaceView videoSurfaceView;
    private YYMediaController mediaController;
    /**
     * Built once in onWindowFocusChanged and null before that, which switchVideo checks before
     * starting either set.
     */
    private AnimatorSet nextSwitchSet, prevSwitchSet;
    private ValueAnimator nextHideAnim, nextSlideAnim, nextShowAnim;
    private ValueAnimator prevHideAnim, prevSlideAnim, prevShowAnim;
    /**
     * Zero until adjustLayoutSizes runs, so a zero value also marks that the screen has not been
     * measured yet.
     */
    private int viewWidth, viewHeight;
    /**
     * Base offset each slide update adds to the animated value; switchVideo captures it from the
     * layout, and onAnimationStart may overwrite it when a parked layout is moved to the other
     * side.
     */
    private float topTranslation, bottomTranslation;

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setupContentViewById(R.layout.activity_local_video_play, false);

        danmakuSurfaceView = (FavorDanmakuSurfaceView) findView(R.id.favor_danmaku_surface_view);
        topAnimLayout = (FrameLayout) findView(R.id.animation_fl);
        topCoverView = (SimpleDraweeView) findView(R.id.cover_sdv);
        topPlayIv = (ImageView) findView(R.id.center_play_iv);
        bottomAnimLayout = (FrameLayout) findView(R.id.animation_fl1);
        bottomCoverView = (SimpleDraweeView) findView(R.id.cover_sdv1);
        bottomPlayIv = (ImageView) findView(R.id.center_play_iv1);
        mainPlayLayout = (RelativeLayout) findView(R.id.main_play_rl);
        alignLayout = (FrameLayout) findView(R.id.align_layout);
        returnIv = (ImageView) findView(R.id.return_iv);
        pageLayout = (RelativeLayout) findView(R.id.page_layout);
        videoLayout = (FrameLayout) findView(R.id.video_layout);
        videoSurfaceView = (SurfaceView) findView(R.id.video_surface_view);

        // The player renders into the surface view found above; bindCover later resizes that
        // surface to fit each video.
        player = new YYPlayer(this, null, videoSurfaceView);

        mediaController = (YYMediaController) findView(R.id.media_controller);
        videoTitleTv = (TextView) findView(R.id.video_title_tv);
        pageIndicatorTv = (TextView) findView(R.id.page_indicator_tv);
        favorAndShareLl = (LinearLayout) findView(R.id.favor_and_share_ll);
        favorIv = (ImageView) findView(R.id.favor_iv);
        shareIv = (ImageView) findView(R.id.share_iv);
        guideFl = (FrameLayout) findView(R.id.guide_fl);
        guideIv = (ImageView) findView(R.id.guide_iv);
        actionIv = (ImageView) findView(R.id.action_iv);
        actionIv1 = (ImageView) findView(R.id.action_iv1);
        emptyLl = (LinearLayout) findView(R.id.empty_ll);

        mediaController.showFullScreenButton(false);
        // The guide starts its looping hint here, before any data or sizes exist, because it
        // depends only on a stored preference.
        updateGuide();

        // Tag 0 marks the layout that shows the current item, 1 one parked below the screen, and
        // -1 one parked above it; the slide listeners read and rotate these values.
        topAnimLayout.setTag(0);
        bottomAnimLayout.setTag(1);

        // 0.3 is the resting alpha of both action icons; slides raise them to 1 and restore 0.3
        // when they end.
        actionIv.setAlpha(0.3f);
        actionIv1.setAlpha(0.3f);

        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 获得焦点
        if (hasFocus) {
            // 如果窗口大小为０
            if (viewWidth == 0 || viewHeight == 0) {
                // Sizes must come first because both animator builders read visibleHeight into
                // their slide distances; this branch runs only once, since adjustLayoutSizes makes
                // viewWidth non-zero.
                adjustLayoutSizes();
                createNextAnimators();
                createPrevAnimators();

                // If loadData has not finished yet, videoList is null and this call does nothing;
                // loadData then starts playback itself once it sees the non-zero sizes.
                playCurrentVideo();
            }
        }
    }

    /**
     * Fixes every page layout to the screen width and a 4:3 height, and places the bottom cover
     * layout just below the visible frame so it can slide in.
     */
    private void adjustLayoutSizes() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        viewWidth = metrics.widthPixels;
        // Integer 4:3 height, e.g. a 1080 px wide screen gives 1080 * 3 / 4 = 810 px.
        viewHeight = viewWidth * 3 / 4;

        FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) topAnimLayout.getLayoutParams();
        FrameLayout.LayoutParams videoLp = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();
        FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) bottomAnimLayout.getLayoutParams();
        RelativeLayout.LayoutParams alignLp = (android.widget.RelativeLayout.LayoutParams) alignLayout.getLayoutParams();
        Rect rect = new Rect();
        mainPlayLayout.getWindowVisibleDisplayFrame(rect);
        // Taken from the window's visible frame rather than the display, so it excludes areas such
        // as the status bar.
        visibleHeight = rect.height();

        topLp.width = viewWidth;
        topLp.height = viewHeight + topAnimLayout.getPaddingTop();
        topAnimLayout.setLayoutParams(topLp);

        videoLp.width = viewWidth;
        videoLp.height = viewHeight + videoLayout.getPaddingTop();
        videoLayout.setLayoutParams(videoLp);

        bottomLp.width = viewWidth;
        bottomLp.height = viewHeight + bottomAnimLayout.getPaddingTop();
        // Top margin of one visible height parks this layout just below the screen while its
        // translation is zero.
        bottomLp.topMargin = visibleHeight;
        bottomAnimLayout.setLayoutParams(bottomLp);

        alignLp.width = viewWidth;
        alignLp.height = viewHeight + alignLayout.getPaddingTop();
        alignLayout.setLayoutParams(alignLp);

    }

    /**
     * Sizes the given cover to the fitted size of the video at index and shows its cover image;
     * the video surface gets the same size so the cover and the playing frame line up.
     */
    private void bindCover(SimpleDraweeView cover, int index) {
        VideoItem videoItem = videoList.get(index);
        Pair<Integer, Integer> pair = PlayerDisplayUtils.getInstance().fitSize(viewWidth, viewHeight, videoItem.getWidth(),
                videoItem.getHeight());

        FrameLayout.LayoutParams coverLp = (FrameLayout.LayoutParams) cover.getLayoutParams();
        FrameLayout.LayoutParams playerLp = (FrameLayout.LayoutParams) videoSurfaceView.getLayoutParams();
        coverLp.width = pair.first;
        coverLp.height = pair.second;

        cover.setLayoutParams(coverLp);
        // The surface is reset and resized only when the fitted size changes, so consecutive
        // videos with the same shape keep the existing surface.
        if (playerLp.width != pair.first || playerLp.height != pair.second) {
            playerLp.width = pair.first;
            playerLp.height = pair.second;
            player.resetSurfaceView();
            videoSurfaceView.setLayoutParams(playerLp);
        }

        cover.setImageURI(Uri.parse(videoItem.getCoverUrl()));
    }

    /**
     * 播放当前的视频
     */
    @SuppressWarnings("deprecation")
    private void playCurrentVideo() {
        // The same minimum of 10 items as loadData, so playback never starts for a list that shows
        // the empty view.
        if (videoList != null && !videoList.isEmpty() && videoList.size() >= 10) {

            bindCover(topCoverView, currentIndex);

            VideoItem video = videoList.get(currentIndex);
            if (TextUtils.isEmpty(video.getTitle())) {
                videoTitleTv.setVisibility(View.GONE);

            } else {
                videoTitleTv.setText(video.getTitle());
                videoTitleTv.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(pageIndicatorFormat)) {
                // The one-based position fills the format, e.g. currentIndex 4 in a list of 12
                // shows "5 / 12".
                pageIndicatorTv.setText(String.format(pageIndicatorFormat, currentIndex + 1));
            }

            if (video.isChecked()) {
                favorIv.setImageResource(R.mipmap.orz_favor_8);
            } else {
                favorIv.setImageResource(R.mipmap.local_video_favor);
            }
            // Stores this id so the next loadData can reopen the list at the same item through
            // findVideoIndex.
            AppPrefs.setLocalVideoPlayedId(video.getId());
            MobclickAgent.onEvent(this, "local_video_play_number");
            // Plays the item's local file path, not its play URL.
            player.playUrl(video.localPath);
            mediaController.setPlaying(true);
        }
    }

    /**
     * Builds the next-item sequence: fade the overlay texts out over 300 ms, slide both cover
     * layouts up by one visible height over 500 ms, then fade the texts back in over 200 ms, about
     * one second in all.
     */
    private void createNextAnimators() {
        // next switch animation
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationY", 0, -100);
        // hide text in 300 milliseconds
        nextHideAnim = ObjectAnimator.ofPropertyValuesHolder(alphaHolder, translationHolder);
        nextHideAnim.setDuration(300);
        // The animator has no target view, so this listener applies the values itself, fading the
        // texts and lifting actionIv by up to 100 px.
        nextHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (Float) animator.getAnimatedValue("alpha");
                float translationY = (Float) animator.getAnimatedValue("translationY");
                videoTitleTv.setAlpha(alpha);
                pageIndicatorTv.setAlpha(alpha);
                favorAndShareLl.setAlpha(alpha);
                actionIv.setAlpha(alpha);
                actionIv.setTranslationY(translationY);
            }
        });

        nextHideAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts actionIv back in place after it was lifted, ready for the fade-in step.
                actionIv.setTranslationY(0);
            }

        });

        // slide view up
        PropertyValuesHolder slideHolder = PropertyValuesHolder.ofFloat("translationY", 0, -visibleHeight);
        // visibleHeight is read now, so this must be built after adjustLayoutSizes has set it.
        nextSlideAnim = ValueAnimator.ofPropertyValuesHolder(slideHolder).setDuration(500);
        nextSlideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue("translationY");
                // Each layout moves from its own base offset, so one layout leaves the top while
                // the other rises into view.
                topAnimLayout.setTranslationY(topTranslation + translationY);
                bottomAnimLayout.setTranslationY(translationY + bottomTranslation);
            }
        });

        nextSlideAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // A layout parked above the screen (-1) is moved below it by setting its
                // translation and base to one visible height, then takes the new item and becomes
                // current; e.g. a layout at -visibleHeight jumps to +visibleHeight and slides up
                // to 0.
                if ((Integer) topAnimLayout.getTag() == -1) {
                    topAnimLayout.setTranslationY(visibleHeight);
                    topTranslation = visibleHeight;
                    bindCover(topCoverView, currentIndex);
                    topAnimLayout.setTag(0);

                } else if ((Integer) topAnimLayout.getTag() == 1) {
                    // A layout already parked below (1) only needs the new item's cover before it
                    // slides up into view.
                    bindCover(topCoverView, currentIndex);
                    topAnimLayout.setTag(0);

                } else {
                    // The layout that was current slides off the top and is marked as parked
                    // above.
                    topAnimLayout.setTag(-1);
                }

                // The bottom layout has a top margin of one visible height, so translation 0
                // already puts it just below the screen.
                if ((Integer) bottomAnimLayout.getTag() == -1) {
                    bottomAnimLayout.setTranslationY(0);
                    bottomTranslation = 0;
                    bindCover(bottomCoverView, currentIndex);
                    bottomAnimLayout.setTag(0);

                } else if ((Integer) bottomAnimLayout.getTag() == 1) {
                    bindCover(bottomCoverView, currentIndex);
                    bottomAnimLayout.setTag(0);

                } else {
                    bottomAnimLayout.setTag(-1);
                }

                // The action icons are shown at full alpha only while the pages move.
                actionIv.setAlpha(1f);
                actionIv1.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // currentIndex was already advanced in switchVideo, so this reads the item that
                // just slid into view.
                VideoItem video = videoList.get(currentIndex);
                mediaController.showCover(video.getCoverUrl(), video.getWidth(), video.getHeight());
                // Playback of the new item starts only after the slide, because resetForSwitch
                // stopped the player before the sequence began.
                playCurrentVideo();
                actionIv.setAlpha(0.3f);
                actionIv1.setAlpha(0.3f);
            }

        });

        // fade in the text
        nextShowAnim = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", 0f, 1f)).setDuration(200);
        nextShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (Float) animator.getAnimatedValue("alpha");
                videoTitleTv.setAlpha(alpha);
                pageIndicatorTv.setAlpha(alpha);
                favorAndShareLl.setAlpha(alpha);
                // actionIv fades back only to its resting alpha of 0.3, not to full alpha.
                actionIv.setAlpha(alpha * 0.3f);
            }
        });

        // play the sequence
        nextSwitchSet = new AnimatorSet();
        // Each step starts only after the one before it ends, so the slide listeners fire between
        // the two fades.
        nextSwitchSet.play(nextHideAnim);
        nextSwitchSet.play(nextSlideAnim).after(nextHideAnim);
        nextSwitchSet.play(nextShowAnim).after(nextSlideAnim);
    }

    /**
     * Mirror of the next-item sequence: fade out over 300 ms, slide both layouts down by one
     * visible height over 500 ms, fade in over 200 ms; unlike the next sequence it does not move
     * actionIv.
     */
    private void createPrevAnimators() {
        // previous switch animation
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        // hide text in 300 milliseconds
        prevHideAnim = ObjectAnimator.ofPropertyValuesHolder(alphaHolder).setDuration(300);
        prevHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (Float) animator.getAnimatedValue("alpha");
                videoTitleTv.setAlpha(alpha);
                pageIndicatorTv.setAlpha(alpha);
                favorAndShareLl.setAlpha(alpha);
            }
        });

        // slide view down
        PropertyValuesHolder slideHolder = PropertyValuesHolder.ofFloat("translationY", 0, visibleHeight);
        prevSlideAnim = ValueAnimator.ofPropertyValuesHolder(slideHolder).setDuration(500);
        prevSlideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue("translationY");
                topAnimLayout.setTranslationY(topTranslation + translationY);
                bottomAnimLayout.setTranslationY(translationY + bottomTranslation);
            }
        });

        prevSlideAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // A layout parked above (-1) only needs the new cover, since sliding down brings
                // it into view.
                if ((Integer) topAnimLayout.getTag() == -1) {
                    bindCover(topCoverView, currentIndex);
                    topAnimLayout.setTag(0);

                } else if ((Integer) topAnimLayout.getTag() == 1) {
                    // A layout parked below (1) is moved to one visible height above the screen,
                    // so it slides down from -visibleHeight to 0.
                    topTranslation = -visibleHeight;
                    topAnimLayout.setTranslationY(topTranslation);
                    bindCover(topCoverView, currentIndex);
                    topAnimLayout.setTag(0);

                } else {
                    // The layout that was current slides off the bottom and is marked as parked
                    // below.
                    topAnimLayout.setTag(1);
                }

                if ((Integer) bottomAnimLayout.getTag() == -1) {
                    bindCover(bottomCoverView, currentIndex);
                    bottomAnimLayout.setTag(0);

                } else if ((Integer) bottomAnimLayout.getTag() == 1) {
                    // The bottom layout's top margin is one visible height, so a translation of
                    // minus two visible heights puts it one height above the screen; e.g. with
                    // visibleHeight 1800 its top sits at 1800 - 3600 = -1800, and the slide brings
                    // it to 0.
                    bottomTranslation = (-visibleHeight * 2);
                    bottomAnimLayout.setTranslationY(bottomTranslation);
                    bindCover(bottomCoverView, currentIndex);
                    bottomAnimLayout.setTag(0);

                } else {
                    bottomAnimLayout.setTag(1);
                }

                actionIv.setAlpha(1f);
                actionIv1.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                VideoItem video = videoList.get(currentIndex);
                mediaController.showCover(video.getCoverUrl(), video.getWidth(), video.getHeight());
                playCurrentVideo();
                actionIv.setAlpha(0.3f);
                actionIv1.setAlpha(0.3f);
            }
        });

        // fade in the text
        prevShowAnim = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", 0f, 1f)).setDuration(200);
        prevShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (Float) animator.getAnimatedValue("alpha");
                videoTitleTv.setAlpha(alpha);
                pageIndicatorTv.setAlpha(alpha);
                favorAndShareLl.setAlpha(alpha);
            }
        });

        // play the sequence
        prevSwitchSet = new AnimatorSet();
        // Same ordering as the next set: hide, then slide, then show.
        prevSwitchSet.play(prevHideAnim);
        prevSwitchSet.play(prevSlideAnim).after(prevHideAnim);
        prevSwitchSet.play(prevShowAnim).after(prevSlideAnim);
    }

    /**
     * Shows the swipe hint and loops it only until the stored flag says it has been seen;
     * switchVideo sets that flag on the first swipe to the next item.
     */
    private void updateGuide() {
        if (!AppPrefs.isLocalVideoGuideShown()) {
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationY", 0, -100);
            guideIvAnim = ObjectAnimator.ofPropertyValuesHolder(guideIv, alphaHolder, translationHolder);
            // The hint fades and rises 100 px once a second with no end, until switchVideo or
            // onDestroy cancels it.
            guideIvAnim.setRepeatCount(ValueAnimator.INFINITE);
            guideIvAnim.setRepeatMode(ValueAnimator.RESTART);
            guideIvAnim.setDuration(1000);
            guideIvAnim.start();
            guideFl.setVisibility(View.VISIBLE);
        } else {
            guideFl.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the item list and the last played id off the main thread, then publishes them on the
     * main thread; the finishing and destroyed checks on both threads stop work for an activity
     * that is closing.
     */
    @Override
    public void loadData() {
        showLoadingDefault();
        AsyncUtils.runInBackground(new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                final List<VideoItem> videoItems = FreeVideoChecker.getInstance().getVideoItems();
                final long playedId = AppPrefs.getLocalVideoPlayedId();
                AsyncUtils.runOnMainThread(new Runnable() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        hideLoading();
                        videoList = videoItems;
                        // Fewer than 10 items, or none, shows the empty view instead of the pager.
                        if (videoList != null && !videoList.isEmpty() && videoList.size() >= 10) {
                            emptyLl.setVisibility(View.GONE);
                            pageLayout.setVisibility(View.VISIBLE);
                            pageIndicatorFormat = "%1$d / " + videoList.size();
                            // A stored id not found in the list, or no stored id, gives -1 and
                            // falls back to the first item.
                            currentIndex = findVideoIndex(playedId);
                            if (currentIndex == -1) {
                                currentIndex = 0;
                            }

                            // Starts playback here only when onWindowFocusChanged has already
                            // measured the screen; otherwise that callback starts it.
                            if (viewWidth != 0 && viewHeight != 0) {
                                playCurrentVideo();
                            }

                        } else {
                            emptyLl.setVisibility(View.VISIBLE);
                            pageLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 找到该视频ID在视频列表里的位置
     */
    private int findVideoIndex(long videoId) {
        // A videoId of -1 is treated as no stored id and returns -1 at once; otherwise the scan
        // returns the first match or -1.
        if (videoList == null || videoList.isEmpty() || videoId == -1) {
            return -1;
        }

        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getId() == videoId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 为切换动画重置
     */
    private void resetForSwitch() {
        // Stops the current video and blanks the surface, and makes both covers visible so the
        // slide shows covers rather than the surface.
        player.stopPlay();
        clearVideoSurface();
        topAnimLayout.setVisibility(View.VISIBLE);
        bottomAnimLayout.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindEvents() {
        mediaController.setMediaPlayer(player);
        mediaController.addPlayerStateListener(this);

        // Scroll gestures on the page layout drive switchVideo; the detector uses the constructor
        // without a Context, which needs the deprecation suppression above.
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the first touch lets the page layout keep receiving the rest
                // of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
                // distanceY is the movement since the previous scroll event, positive when the
                // finger moves up; more than 36 px up asks for the next item, more than 36 px down
                // for the previous one.
                boolean toNext = (distanceY > 36);
                boolean toPrevious = distanceY < -36;
                // Only scrolls that are more vertical than horizontal switch items; switchVideo
                // ignores calls made while a sequence is running, so one long drag switches once
                // per sequence.
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    switchVideo(toNext, toPrevious);
                }
                return super.onScroll(event1, event2, distanceX, distanceY);
            }

        });

        pageLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        returnIv.setOnClickListener(this);
        favorIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);

        topAnimLayout.setOnClickListener(this);
        bottomAnimLayout.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pausePlay();
        // Covers are shown again so the paused screen shows the cover instead of a stale frame.
        topAnimLayout.setVisibility(View.VISIBLE);
        bottomAnimLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Cancels the animators before the player is released, so no slide end can call
        // playCurrentVideo on a released player.
        if (prevSwitchSet != null) {
            prevSwitchSet.cancel();
        }
        if (nextSwitchSet != null) {
            nextSwitchSet.cancel();
        }
        if (guideIvAnim != null) {
            guideIvAnim.cancel();
        }
        if (danmakuSurfaceView != null) {
            danmakuSurfaceView.release();
        }
        if (mediaController != null) {
            mediaController.unbind();
        }

        if (player != null) {
            player.releasePlayer();
            // Set to null after release so the check above skips a second release.
            player = null;
        }

        super.onDestroy();
    }

    /**
     * Paints the video surface black; lockCanvas gives null while the surface is not ready, and
     * then the surface is left as it is.
     */
    private void clearVideoSurface() {
        Canvas canvas = videoSurfaceView.getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            videoSurfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /**
     * 切换视频
     *
     * @param toNext
     *            true - next video
     * @param toPrevious
     *            true - previous video
     */
    private void switchVideo(boolean toNext, boolean toPrevious) {
        // Does nothing until both sets exist and the list has loaded, or while either sequence is
        // running, which keeps currentIndex and the layout tags consistent.
        if (nextSwitchSet != null && prevSwitchSet != null && videoList != null && !nextSwitchSet.isRunning()
                && !prevSwitchSet.isRunning()) {
            // Captures where each layout sits now as the base offsets the slide animators add to.
            topTranslation = topAnimLayout.getTranslationY();
            bottomTranslation = bottomAnimLayout.getTranslationY();
            // The last item cannot move to a next one and item 0 cannot move back, so such calls
            // return without stopping playback.
            if (toNext && currentIndex < videoList.size() - 1) {
                resetForSwitch();
                currentIndex++;
                // The first swipe to a next item ends the hint for good by storing the shown flag.
                if (guideIvAnim != null) {
                    guideIvAnim.cancel();
                    guideFl.setVisibility(View.GONE);
                    guideIvAnim = null;
                    AppPrefs.setLocalVideoGuideShown(true);
                }
                nextSwitchSet.start();

            } else if (toPrevious && currentIndex > 0) {
                resetForSwitch();
                currentIndex--;
                prevSwitchSet.start();
            }
        }
    }

    @Override
    public void onPlaying() {
        // Covers are hidden 100 ms after playback reports it is playing, so the surface takes over
        // only once it has begun to play.
        topAnimLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                topAnimLayout.setVisibility(View.GONE);
                bottomAnimLayout.setVisibility(View.GONE);
            }
        }, 100);
        // Reads the item at currentIndex at the moment playback starts.
        VideoItem video = videoList.get(currentIndex);
        if (video != null) {
            // The played video's id and play URL are written on a background thread.
            AsyncUtils.runInBackground(new PlayedVideoWriter(video.getId(), video.getPlayUrl()));
        }
    }

    @Override
    public void onPaused(long position) {
        // Pausing and buffering both blank the surface, while the covers stay as set by other
        // callbacks.
        clearVideoSurface();
    }

    @Override
    public void onPlayStop(long position, long length, boolean completed) {
        clearVideoSurface();
        topAnimLayout.setVisibility(View.VISIBLE);
        bottomAnimLayout.setVisibility(View.VISIBLE);
        // The end of playback advances to the next item; on the last item switchVideo does
        // nothing, so playback stays stopped with the covers shown.
        switchVideo(true, false);
    }

    @Override
    public void onPlayBuffering(int percent) {
        clearVideoSurface();
    }

    @Override
    public void onPlayError(int error) {
    }

    @Override
    public void onRenderStart() {
        // DO NOTHING
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        // Favoring needs a logged-in user and otherwise opens the login screen; the other views
        // share, close the screen, or resume playback when a cover is tapped.
        if (view == favorIv) {
            if (!LoginClient.getInstance().isLoggedIn()) {
                AppNavigator.openLogin(this, "source", null);

            } else {
                final VideoItem video = videoList.get(currentIndex);
                // The icon plays a frame animation until the reply sets it back to a fixed image.
                AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.orz_animation);
                favorIv.setImageDrawable(anim);
                anim.start();

                // 0 removes the favor and 1 adds it. The value is decided from the state before
                // the request and read again by the callback.
                int favorState;
                if (video.isChecked()) {
                    favorState = 0;
                } else {
                    favorState = 1;
                }

                // Floating danmaku effects start only when adding a favor, not when removing one.
                if (!video.isChecked()) {
                    danmakuSurfaceView.start(30, 200);
                }

                // The request carries the item's id, deliver time and deliver source along with
                // the new state.
                WupRequest request = new PostFavorRequest(video.getId(), video.getDeliverTime(), favorState, video.getDeliverSrc());
                WupClient.create(new WupRequest[]{request}).execute(new WupCallback() {

                    @Override
                    public void onResponse(WupResponse response) {
                        ResponseCode responseCode = response.getResponseCode();
                        int ret = response.getResultCode(PostFavorRequest.class);
                        // The user may have swiped while the request was in flight, so the icon is
                        // touched only if the replied item is still the one on screen.
                        VideoItem curVideo = videoList.get(currentIndex);
                        if (responseCode == ResponseCode.SUCCESS && ret == 0) {
                            // A reply counts as success only when the transport code is SUCCESS
                            // and the request's own result code is 0.
                            if (favorState == 0) {
                                video.setChecked(false);
                                if (video.getId() == curVideo.getId()) {
                                    favorIv.setImageResource(R.mipmap.local_video_favor);
                                }

                            } else {
                                video.setChecked(true);
                            }

                            // Copies the new checked flag into the checker's data so the change is
                            // kept beyond this screen.
                            FreeVideoChecker.getInstance().setVideoProfileFlag(video.getId(), video.isChecked());

                        } else {
                            // On failure the icon shows the unfavored image when the replied item
                            // is still on screen, and an error toast is shown.
                            if (video.getId() == curVideo.getId()) {
                                favorIv.setImageResource(R.mipmap.local_video_favor);
                            }

                            ToastHelper.error("操作失败");
                        }
                    }
                });
            }

        } else if (view == shareIv) {
            VideoItem video = videoList.get(currentIndex);
            AppNavigator.shareVideoItem(this, video);

        } else if (view == returnIv) {
            finish();

        } else if (view == topAnimLayout || view == bottomAnimLayout) {
            // Tapping a cover resumes the player, which fires onPlaying and hides the covers
            // again.
            player.play();
        }

    }

}

/*
 * Hosts a video player "curtain": a frame layout that inflates the player surface, media
 * controller, danmaku area, cover image and top and bottom bars, owns a YYPlayer, and registers
 * itself as the listener for its children and the controller. bindParam loads a VCurtainParam and
 * sizes the surface and cover. In list mode it starts a cover-shrink animation whose listener
 * receives the video and cover URLs; in independent or preview mode it plays at once. Player
 * callbacks then drive danmaku pause and resume, per-video position records and play reports.
 * closeCurtain stops and hides the view, release tears it down and leaves EventBus, and for
 * videoType 1 team info fetched over Wup gates danmaku sending through teamInfoReady.
 */
package com.duowan.orz.video.curtain;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.common.utils.CommUtils;
import com.duowan.common.utils.DensityUtil;
import com.duowan.common.utils.DisplayHelper;
import com.duowan.common.utils.filecache.FileCacheUtil;
import com.duowan.orz.Orz.PKVideoTeamInfoRsp;
import com.duowan.orz.Orz.VideoPlayActivity;
import com.duowan.orz.Orz.VideoPlayInfo;
import com.duowan.orz.R;
import com.duowan.orz.danmaku.ParamComment;
import com.duowan.orz.danmaku.dialog.ChooseTeamDialog;
import com.duowan.orz.danmaku.dialog.TeamChoiceListener;
import com.duowan.orz.danmaku.view.DanmakuEditPopup;
import com.duowan.orz.danmaku.view.DanmakuNumberView;
import com.duowan.orz.danmaku.view.DanmakuOnOffView;
import com.duowan.orz.event.FlagEvent;
import com.duowan.orz.event.PostCommentEvent;
import com.duowan.orz.event.RemoveCommentEvent;
import com.duowan.orz.event.VideoIdFlagEvent;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.proto.InformVideoErrorRequest;
import com.duowan.orz.proto.InformVideoPlayedRequest;
import com.duowan.orz.proto.PKVideoTeamInfoRequest;
import com.duowan.orz.proto.PostFavorRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.DateTextFormatter;
import com.duowan.orz.video.CurtainController;
import com.duowan.orz.video.DebugLinearLayout;
import com.duowan.orz.video.IInformVideoPlayInfo;
import com.duowan.orz.video.PlayerDisplayUtils;
import com.duowan.orz.video.PlayerStateListener;
import com.duowan.orz.video.VideoCurtainReturnListener;
import com.duowan.orz.video.VideoLoadingView;
import com.duowan.orz.video.VideoPlayReporter;
import com.duowan.orz.video.YYMediaController;
import com.duowan.orz.video.v110.PlayedVideoLoader;
import com.duowan.orz.view.IndicatorLoadingView;
import com.duowan.orz.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;
import com.ycloud.playersdk.BasePlayer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves as click, popup-dismiss, danmaku-toggle, controller playback and
 * player-state listener, so every handler below tells its sources apart by view id or identity.
 */
public class OrzVideoCurtainLayout extends FrameLayout implements View.OnClickListener, PopupWindow.OnDismissListener,
        DanmakuOnOffView.OnToggleListener, YYMediaController.PlaybackCallback, PlayerStateListener, CurtainController<VCurtainParam> {

    /**
     * The rotated sizes fit the video to the screen and are used in full screen; videoWidth and
     * videoHeight keep the raw size from the param, where 0 means the size is unknown.
     */
    private int rotatedVideoWidth, rotatedVideoHeight, videoWidth, videoHeight;
    /**
     * True from a successful bindParam until closeCurtain; onResume, onPause and the popup's
     * onDismiss act only while it is set.
     */
    private boolean curtainShown;
    /**
     * The video fitted into the default inline area. It sizes the surface and the cover, and it is
     * the target size of the hide animation.
     */
    private int scaledVideoWidth, scaledVideoHeight;
    private CurtainController.CurtainListener curtainChangeListener;
    private VideoCurtainReturnListener curtainReturnListener;
    /**
     * Set by the caller through setCurtainHeight and read only when building the hide animator, so
     * it must be set before a list-mode bind.
     */
    private int curtainHeight;
    /**
     * Base top margin of the cover in pixels; applyCoverTopMargin adds the list item offset to it.
     */
    private int coverTopMargin;

    public FrameLayout videoLayout;
    public SurfaceView surfaceView;
    public YYMediaController mediaController;
    private IndicatorLoadingView indicatorLoadingView;
    public VideoLoadingView loadingView;
    public View anchorView;

    public LinearLayout topBar;
    private LinearLayout bottomBar;
    public ImageView turnOnIv;
    public DanmakuOnOffView danmakuOnOffView;
    private ImageView fakerPlayBtn;
    public DanmakuNumberView danmakuNumberView;
    private TextView danmakuEditTv;
    public DanmakuEditPopup danmakuEditPopup;
    private ImageView favorIv, shareIv;
    public SimpleDraweeView videoCoverView;
    private Context context;
    private DanmakuController danmakuController;
    private VCurtainParam curtainParam;
    public BasePlayer player;
    /**
     * Set by bindParam and cleared by the first onPlaying or by closeCurtain, so the position
     * restore and surface clear in onPlaying run once per bind.
     */
    private boolean paramLoaded = false;
    /**
     * Outer callback that receives full-screen enter and exit only after this view has changed its
     * own window flags and layout.
     */
    private YYMediaController.PlaybackCallback mediaControllerCallback;

    private DebugLinearLayout danmakuWrapper;
    private String blueTeamHint, yellowTeamHint;
    private ChooseTeamDialog chooseTeamDialog;
    /**
     * A new animator is built on each list-mode bind; the two listeners are created once and
     * reused.
     */
    private ValueAnimator hideAnimator;
    private CurtainAnimationListener animatorListener;
    private CoverAnimatorUpdateListener animatorUpdateListener;

    public OrzVideoCurtainLayout(Context context) {
        this(context, null);
    }

    public OrzVideoCurtainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setYMCCallback(YYMediaController.PlaybackCallback callback) {
        this.mediaControllerCallback = callback;
    }

    /**
     * The order matters: listeners need the inflated views, and the danmaku controller needs the
     * wrapper, popup and controller. Several handlers cast context to Activity, and display
     * metrics are initialized only for an Activity context.
     */
    public OrzVideoCurtainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
        initListeners();
        initDanmakuController();
        if (this.context instanceof Activity)
            PlayerDisplayUtils.initialize((Activity) this.context);
    }


    private void initViews(Context context) {
        // Inflating with this as root attaches the layout directly, so the findViewById calls
        // below search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.video_curtain_layout, this);
        anchorView = findViewById(R.id.danmaku_edit_window_anchor_view);
        videoLayout = (FrameLayout) findViewById(R.id.video_layout);
        surfaceView = (SurfaceView) findViewById(R.id.video_surface_view);
        mediaController = (YYMediaController) findViewById(R.id.video_controller);
        loadingView = (VideoLoadingView) findViewById(R.id.video_loading_view);
        videoCoverView = (SimpleDraweeView) findViewById(R.id.video_animation_cover_sdv);
        danmakuWrapper = (DebugLinearLayout) findViewById(R.id.danmaku_wrapper_ll);
        topBar = (LinearLayout) findViewById(R.id.vertical_screen_top_ll);
        turnOnIv = (ImageView) findViewById(R.id.turn_on_iv);
        danmakuOnOffView = (DanmakuOnOffView) findViewById(R.id.danmaku_on_off_view);
        danmakuNumberView = (DanmakuNumberView) findViewById(R.id.danmaku_number_view);
        bottomBar = (LinearLayout) findViewById(R.id.vertical_screen_bottom_rl);
        danmakuEditTv = (TextView) findViewById(R.id.danmaku_edit_tv);
        indicatorLoadingView = (IndicatorLoadingView) findViewById(R.id.indicator_loading_view);
        favorIv = (ImageView) findViewById(R.id.favor_iv);
        shareIv = (ImageView) findViewById(R.id.share_iv);
        // The player draws into surfaceView, and its statistics take the uid that is logged in
        // when the view is constructed.
        player = new com.ycloud.playersdk.YYPlayer(context, null, surfaceView);
        player.initPlayerStatistics(1, LoginClient.getInstance().getUid(), "YOUR_PLAYER_APP_ID", 0, CommUtils.getDeviceId());
        // Only when app logging is on, the player core writes a log named by a compact timestamp
        // into the SD temp cache directory.
        if (AppPrefs.isLogEnabled()) {
            String playerLogPath = FileCacheUtil.getInstance().getCacheDir(FileCacheUtil.CacheFileType.SdTemp).getAbsolutePath();
            player.initPlayerLog(playerLogPath, DateTextFormatter.compactDateFormat.format(System.currentTimeMillis()) + "_playercore.txt", true, 0);
        }
        mediaController.setMediaPlayer(player);
        danmakuEditPopup = new DanmakuEditPopup(context);
        // The popup's own team listener passes false, so choosing a team there updates the popup
        // without reopening it; the dialog path passes true.
        danmakuEditPopup.setTeamListener(new CampSelectListener(false));
        danmakuEditPopup.setSendListener(new DanmakuEditPopup.SendListener() {
            @Override
            public void onSend() {
                danmakuController.sendComment();
            }
        });
        // 44 dp converted to pixels; at density 3 this gives 132 px.
        coverTopMargin = DensityUtil.dip2px(context, 44f);
        // The cover starts at the full content size so the hide animation can scale it down from 1
        // to the inline video size.
        ViewGroup.LayoutParams params = videoCoverView.getLayoutParams();
        params.width = PlayerDisplayUtils.getContentWidth();
        params.height = PlayerDisplayUtils.getContentHeight();
        videoCoverView.setLayoutParams(params);
        fakerPlayBtn = (ImageView) findViewById(R.id.faker_play_btn);
        // The fake play button is shared with the controller, and its click toggles play and pause
        // in onClick.
        mediaController.setFakerPlayIv(fakerPlayBtn);
        danmakuWrapper.setView(mediaController);
        // The subscription lasts until release; closeCurtain keeps it, so comment and login events
        // still reach a hidden curtain.
        EventBus.getDefault().register(this);
    }

    private void initDanmakuController() {
        danmakuController = new DanmakuController(context);
        // curtainParam is still null at construction; the real param reaches the danmaku
        // controller through setParam in bindParam.
        danmakuController.bindViews(danmakuWrapper, danmakuEditPopup, mediaController, curtainParam);
        mediaController.setForSeekDanmaku(danmakuController);
    }

    private void initListeners() {
        topBar.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        danmakuEditTv.setOnClickListener(this);
        // The inline and full-screen copies of the edit field, number view and on/off toggle all
        // route to the same handlers, so both stay in step.
        mediaController.getDanmakuEditTv().setOnClickListener(this);
        danmakuEditPopup.getContentView().setOnClickListener(this);
        danmakuEditPopup.setOnDismissListener(this);
        turnOnIv.setOnClickListener(this);
        danmakuNumberView.setOnClickListener(this);
        mediaController.getDanmakuNumberView().setOnClickListener(this);
        favorIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        // A click on the layout background arrives as view == this and is handled like the return
        // button.
        setOnClickListener(this);
        mediaController.addPlayerStateListener(this);
        mediaController.setCallback(this);
        fakerPlayBtn.setOnClickListener(this);
        danmakuOnOffView.setCallback(this);
        mediaController.getDanmakuOnOffView().setCallback(this);
    }

    // Fades and shrinks the cover from full content size onto the list item's video area.
    private void createHideAnimator(int hintHeight) {
        // The animator drives only ValueAnimator values; animatorUpdateListener applies them to
        // videoCoverView.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        // The scale ends at the inline size over the content size, e.g. 1080/1080 = 1.0 across and
        // 608/810 ≈ 0.75 down.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f,
                (float) scaledVideoWidth / (float) PlayerDisplayUtils.getContentWidth());
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f,
                (float) scaledVideoHeight / (float) PlayerDisplayUtils.getContentHeight());
        // Integer halves: with curtainHeight 1800, content height 600 and hintHeight 432, the
        // offset is 900 − (300 + 432) = 168 px downward.
        float offsetY = curtainHeight / 2 - (PlayerDisplayUtils.getContentHeight() / 2 + hintHeight);
        BoxLog.debug("pianyi", curtainHeight + "|" + hintHeight + "|" + PlayerDisplayUtils.getContentHeight());
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 0f, offsetY);
        // All four properties run together over 250 ms with ease-in-out.
        hideAnimator = ValueAnimator.ofPropertyValuesHolder(alpha, scaleX, scaleY, translateY).setDuration(250);
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Created lazily on the first list bind; the update listener stays tied to videoCoverView for
     * the life of the view.
     */
    private void ensureAnimatorListeners() {
        if (animatorListener == null) {
            animatorListener = new CurtainAnimationListener(this);
        }
        if (animatorUpdateListener == null)
            animatorUpdateListener = new CoverAnimatorUpdateListener(videoCoverView);
    }


    public void setCurtainHeight(int height) {
        curtainHeight = height;
    }

    public YYMediaController getMediaController() {
        return mediaController;
    }

    public SimpleDraweeView getVideoAnimationCoverSdv() {
        return videoCoverView;
    }

    public int getScaledVideoWidth() {
        return scaledVideoWidth;
    }

    public int getScaledVideoHeight() {
        return scaledVideoHeight;
    }

    public VideoLoadingView getLoadingView() {
        return loadingView;
    }

    public void setOnVideoCurtainChange(CurtainController.CurtainListener callback) {
        this.curtainChangeListener = callback;
    }

    /**
     * When the controller's last toggle result is true, only the controls flash. Otherwise
     * playback resumes unless the edit popup or the team dialog is open, because those keep the
     * video paused.
     */
    public void onResume() {
        BoxLog.debug("OrzVideoCurtainLayout", "onResume");
        if (curtainShown) {
            if (mediaController.getLastToggleResult()) {
                mediaController.showControlsBriefly();
            } else if (!danmakuEditPopup.isShowing() && !isDialogShowing()) {
                mediaController.resumePlayback();
            }
        }
    }

    /**
     * Only a shown curtain is paused; the true argument is passed to the controller's
     * pause-and-cover call.
     */
    public void onPause() {
        BoxLog.debug("OrzVideoCurtainLayout", "onPause");
        if (curtainShown) {
            mediaController.pauseAndShowCover(true);
        }
    }

    /**
     * Unlike closeCurtain, this resets team readiness, cancels the animation and any pending cover
     * hide, releases the player and leaves EventBus, so no further comment or login events arrive.
     */
    public void release() {
        teamInfoReady = false;
        indicatorLoadingView.setVisibility(GONE);
        mediaController.unbind();
        mediaController.releasePlayer();
        danmakuController.releaseDanmakuView();
        if (hideAnimator != null)
            hideAnimator.cancel();
        videoCoverView.removeCallbacks(hideCoverTask);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets the cover to full content size and returns the applied top margin, e.g. 132 + 300 =
     * 432, which bindParam uses as the hint height for the hide animation.
     */
    public int applyCoverTopMargin(int extraTopMargin) {
        FrameLayout.LayoutParams params = (LayoutParams) videoCoverView.getLayoutParams();
        params.width = PlayerDisplayUtils.getContentWidth();
        params.height = PlayerDisplayUtils.getContentHeight();
        params.topMargin = coverTopMargin + extraTopMargin;
        videoCoverView.setLayoutParams(params);
        BoxLog.debug("pianyi", "" + params.topMargin);
        return params.topMargin;
    }


    /**
     * Updates both on/off icons whichever view was toggled, so the inline and full-screen controls
     * agree.
     */
    @Override
    public void onToggled(boolean on) {
        BoxLog.debug("ONOFF", "" + on);
        danmakuController.toggleDanmaku(on);
        mediaController.getDanmakuOnOffView().updateIcon(on);
        danmakuOnOffView.updateIcon(on);
    }

    @Override
    public void bindParam(VCurtainParam param) {
        // a list curtain is ignored while its open animation is still running
        if (param.mode != VCurtainParam.Mode.DEPENDENT_LIST
                || hideAnimator == null
                || !(hideAnimator.isStarted() || hideAnimator.isRunning())) {
            // playRecordReported is reset so the standalone play report in onPlaying fires again
            // for this bind.
            curtainShown = true;
            playRecordReported = false;
            paramLoaded = true;
            curtainParam = param;
            // The popup's title comes from the current role; role 0 gives an empty title.
            danmakuEditPopup.setup(curtainParam.getRole(), getCampTitle(curtainParam.getRole()), null, false);
            danmakuController.setParam(curtainParam);
            danmakuNumberView.setDanmakuNumber(param.commentCount);
            mediaController.getDanmakuNumberView().setDanmakuNumber(param.commentCount);
            mediaController.resetRetryTime();
            mediaController.setTitle(param.videoTitle);
            adjustCoverGravity();
            videoCoverView.setImageURI(Uri.parse(param.coverUrl));

            // The first fit is for the inline area. A portrait video, where width < height, fits
            // the screen as is; a landscape one fits with the screen's width and height swapped,
            // e.g. a 1280x720 video on a 1080x1920 screen fits into 1920x1080.
            Pair<Integer, Integer> scaledVideoSize1 = PlayerDisplayUtils.getInstance().fitSize(PlayerDisplayUtils.getDefaultWidth(), PlayerDisplayUtils.getDefaultHeight(), param.width, param.height);
            Pair<Integer, Integer> scaledVideoSize2;
            if (param.width < param.height) {
                mediaController.setIsPortrait(true);
                scaledVideoSize2 = PlayerDisplayUtils.getInstance().fitSize(PlayerDisplayUtils.getScreenWidth(), PlayerDisplayUtils.getScreenHeight(), param.width, param.height);
            } else {
                mediaController.setIsPortrait(false);
                scaledVideoSize2 = PlayerDisplayUtils.getInstance().fitSize(PlayerDisplayUtils.getScreenHeight(), PlayerDisplayUtils.getScreenWidth(), param.width, param.height);
            }

            videoWidth = param.width;
            videoHeight = param.height;
            scaledVideoWidth = scaledVideoSize1.first;
            scaledVideoHeight = scaledVideoSize1.second;
            rotatedVideoWidth = scaledVideoSize2.first;
            rotatedVideoHeight = scaledVideoSize2.second;

            // Preview sizes only the surface and skips the player's view scale when the video size
            // is unknown (0).
            if (curtainParam.mode == VCurtainParam.Mode.PREVIEW) {
                mediaController.fullScreenButton.setVisibility(GONE);
                FrameLayout.LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
                params.width = scaledVideoWidth;
                params.height = scaledVideoHeight;
                player.resetSurfaceView();
                if (videoWidth != 0 && videoHeight != 0)
                    player.setViewScale(0f, scaledVideoWidth, scaledVideoHeight, scaledVideoWidth, scaledVideoHeight);
                surfaceView.setLayoutParams(params);
            } else {
                // Other modes give the container the default width and the scaled height, and
                // reset the player surface only when the size actually changed.
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.width = PlayerDisplayUtils.getDefaultWidth();
                params.height = scaledVideoHeight;
                videoLayout.setLayoutParams(params);
                FrameLayout.LayoutParams surfaceViewParams = (LayoutParams) surfaceView.getLayoutParams();
                if (surfaceViewParams.width != scaledVideoWidth || surfaceViewParams.height != scaledVideoHeight) {
                    surfaceViewParams.width = scaledVideoWidth;
                    surfaceViewParams.height = scaledVideoHeight;
                    player.resetSurfaceView();
                    player.setViewScale(0f, scaledVideoWidth, scaledVideoHeight, scaledVideoWidth, scaledVideoHeight);
                    surfaceView.setLayoutParams(surfaceViewParams);
                }
            }

            if (param.favored) {
                favorIv.setImageResource(R.mipmap.orz_favor_8);
            } else {
                favorIv.setImageResource(R.mipmap.local_video_favor);
            }

            // The on/off icon follows the saved preference on every bind.
            danmakuOnOffView.updateIcon(AppPrefs.isDanmakuOn());
            if (curtainParam.mode == VCurtainParam.Mode.DEPENDENT_LIST) {
                // param.listItemTop is used as the extra top offset of the cover. The resulting top
                // margin becomes the hintHeight the hide animation starts from.
                int topMargin = applyCoverTopMargin(param.listItemTop);
                createHideAnimator(topMargin);
                ensureAnimatorListeners();
                // List mode does not call playVideo here. The video URI (videoUrl) and the cover
                // image (coverUrl) go to animatorListener instead.
                animatorListener.setVideoUri(param.videoUrl);
                animatorListener.setCoverUrl(param.coverUrl);
                hideAnimator.addListener(animatorListener);
                hideAnimator.addUpdateListener(animatorUpdateListener);
                // onCurtainShow is called as soon as the animation starts, not when it ends.
                hideAnimator.start();
                if (curtainChangeListener != null)
                    curtainChangeListener.onCurtainShow(param);
            } else if (curtainParam.mode == VCurtainParam.Mode.INDEPENDENT
                    || curtainParam.mode == VCurtainParam.Mode.PREVIEW) {
                // The loading view stays visible until onRenderStart posts hideCoverTask.
                loadingView.setVisibility(VISIBLE);

                // In this class videoUrl is the video URI and coverUrl is the cover image URL, the
                // same as the setImageURI call above.
                mediaController.setVideoUri(curtainParam.videoUrl);
                mediaController.playVideo(curtainParam.videoUrl);
                // The controller's own cover view is hidden first, then given the cover URL and
                // the scaled size.
                mediaController.getCover().setVisibility(GONE);
                mediaController.showCover(curtainParam.coverUrl, scaledVideoWidth, scaledVideoHeight);

                // The cover is centered. Independent mode always uses the scaled size; preview
                // does so only when the video size is known, and otherwise keeps the full content
                // size.
                FrameLayout.LayoutParams params = (LayoutParams) videoCoverView.getLayoutParams();
                params.gravity = Gravity.CENTER;
                if (curtainParam.mode == VCurtainParam.Mode.INDEPENDENT) {
                    params.width = scaledVideoWidth;
                    params.height = scaledVideoHeight;
                }
                if (curtainParam.mode == VCurtainParam.Mode.PREVIEW) {
                    if (videoWidth != 0 && videoHeight != 0) {
                        params.width = scaledVideoWidth;
                        params.height = scaledVideoHeight;
                    }
                }
                videoCoverView.setLayoutParams(params);
                // Preview shows no top or bottom bar and asks the controller to refresh its
                // play-state display.
                if (curtainParam.mode == VCurtainParam.Mode.PREVIEW) {
                    topBar.setVisibility(GONE);
                    bottomBar.setVisibility(GONE);
                    mediaController.refreshPlayState();
                }
            }
            // Every mode creates the danmaku view here, and closeCurtain or release frees it.
            danmakuController.createDanmakuView();
            // FlagEvent(false) marks the curtain as shown; closeCurtain posts FlagEvent(true).
            EventBus.getDefault().post(new FlagEvent(false));
            refreshTeamState();
        }
    }


    /**
     * Team info is fetched only for videoType 1 with a logged-in user. Every other case is ready
     * at once. While loading, the hint is blank and the spinner shows.
     */
    private void refreshTeamState() {
        if (curtainParam == null
                || curtainParam.videoType != 1
                || !LoginClient.getInstance().isLoggedIn()) {
            indicatorLoadingView.setVisibility(GONE);
            teamInfoReady = true;
            updateHint();
        } else {
            // Until requestTeamInfo succeeds, the spinner shows and clicks on the edit field only
            // show the loading toast.
            indicatorLoadingView.setVisibility(VISIBLE);
            teamInfoReady = false;
            updateHint();
            requestTeamInfo(curtainParam.videoId);
        }
    }


    /**
     * Shows a blank hint while team info is pending; once ready, it picks one of two fixed hint
     * texts by videoType.
     */
    private void updateHint() {
        if (!teamInfoReady) {
            danmakuEditTv.setHint("");
        } else {
            if (curtainParam.videoType == 1) {
                danmakuEditTv.setHint("来发弹幕相互伤害");
            } else {
                danmakuEditTv.setHint("发弹幕");
            }
        }
    }

    /**
     * Only sets the gravity on the existing params; the change takes effect when bindParam later
     * calls setLayoutParams. The return value is always true.
     */
    private boolean adjustCoverGravity() {
        if (curtainParam.mode == VCurtainParam.Mode.INDEPENDENT
                || curtainParam.mode == VCurtainParam.Mode.PREVIEW) {
            final FrameLayout.LayoutParams params = (LayoutParams) videoCoverView.getLayoutParams();
            params.gravity = Gravity.CENTER;
        }
        return true;
    }


    /**
     * Posted on the first rendered frame to hide the loading view and cover; onPaused, onPlayStop,
     * onPlayError and release remove it so a pending run is dropped.
     */
    private Runnable hideCoverTask = new Runnable() {
        @Override
        public void run() {
            loadingView.setVisibility(GONE);
            videoCoverView.setVisibility(GONE);
        }
    };

    public void setVideoCurtainReturn(VideoCurtainReturnListener backListener) {
        this.curtainReturnListener = backListener;
    }

    @Override
    public void closeCurtain() {
        // Guarded by curtainShown, so a repeated call does nothing.
        if (curtainShown) {
            // curtainShown is cleared before danmakuEditPopup.dismiss, so the popup's onDismiss
            // does not resume playback on a closed curtain.
            curtainShown = false;
            paramLoaded = false;
            mediaController.pausePlayer();
            mediaController.stopPlayer();
            // Blackens the surface after stopping so the last frame does not show when the curtain
            // is next bound.
            clearPlayerSurface();
            setVisibility(GONE);
            danmakuEditPopup.dismiss();
            // Only list mode cancels the animator and notifies onCurtainHide; curtainParam stays
            // set, so later events and getAtLastPlayPosistion still read it.
            if (curtainParam.mode == VCurtainParam.Mode.DEPENDENT_LIST) {
                if (hideAnimator != null)
                    hideAnimator.cancel();
                if (curtainChangeListener != null) {
                    curtainChangeListener.onCurtainHide();
                }
            }
            danmakuController.releaseDanmakuView();
            EventBus.getDefault().post(new FlagEvent(true));
        }
    }


    @Override
    public void onClick(View view) {
        // For videoType 1, or when no param is bound, sending needs a login and loaded team
        // info. Role 0 means no team yet, so the team dialog opens instead of the edit popup,
        // full-height in portrait.
        if (view.getId() == R.id.danmaku_edit_tv
                || view.getId() == R.id.media_controller_danmaku_edit_tv) {
            // A null param is treated like videoType 1, so the login and team checks apply.
            if (curtainParam == null || curtainParam.videoType == 1) {
                if (!LoginClient.getInstance().isLoggedIn()) {
                    AppNavigator.openLogin((Activity) context, "source", null);
                } else if (!teamInfoReady) {
                    ToastHelper.show("阵营信息还在加载，稍等");
                } else if (curtainParam != null && curtainParam.getRole() == 0) {
                    // With role 0 the team dialog opens instead, laid out full-height on a
                    // portrait screen and compact otherwise.
                    if (isPortraitScreen()) {
                        showFullDanmakuDialog();
                    } else {
                        showCompactDanmakuDialog();
                    }
                } else {
                    showDanmakuEditPopup();
                    // Playback pauses while the popup is open; its onDismiss resumes it.
                    mediaController.pausePlayback();
                }
            } else {
                showDanmakuEditPopup();
                mediaController.pausePlayback();
            }
        } else if (view == turnOnIv
                || view == this) {
            // Only a list-mode curtain closes itself on return, but the return listener is called
            // in every mode.
            if (curtainParam != null
                    && (curtainParam.mode != null && curtainParam.mode == VCurtainParam.Mode.DEPENDENT_LIST)) {
                closeCurtain();
            }
            if (curtainReturnListener != null) {
                curtainReturnListener.onCurtainReturn();
            }
        } else if (view == danmakuEditPopup.getContentView()) {
            // A tap on the popup's content view dismisses the popup.
            danmakuEditPopup.dismiss();
        } else if (view == favorIv) {
            if (curtainParam != null) {
                if (!LoginClient.getInstance().isLoggedIn()) {
                    AppNavigator.openLogin((Activity) context, "source", null);
                } else {
                    // The animation is chosen from the favored state before the request;
                    // toggleFavor restores the icon if the request fails.
                    AnimationDrawable drawable;
                    if (curtainParam.favored) {
                        drawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.orz_zro_animation);
                        favorIv.setImageDrawable(drawable);
                    } else {
                        drawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.orz_animation);
                        favorIv.setImageDrawable(drawable);
                    }
                    drawable.start();
                    toggleFavor();
                }
            }
        } else if (view == danmakuNumberView
                || view == mediaController.getDanmakuNumberView()) {
            if (curtainParam != null) {
                AppNavigator.openVideoComment((Activity) context, ParamComment.fromCurtain(curtainParam));
            }
        } else if (view == shareIv) {
            if (curtainParam != null) {
                AppNavigator.shareCurtain((Activity) context, curtainParam);
            }
        } else if (view == topBar) {
            // clicks on the top bar are only consumed
        } else if (view == fakerPlayBtn) {
            BoxLog.debug("jiaanniu", "faker");
            mediaController.togglePlayPause();
        }
    }

    /**
     * Stores the chosen team as the param's role and passes the team's title and hint to the
     * popup. With reopenAfterSelect set, the edit popup opens straight after.
     */
    private class CampSelectListener implements TeamChoiceListener {

        boolean reopenAfterSelect;

        CampSelectListener(boolean reopenAfterSelect) {
            this.reopenAfterSelect = reopenAfterSelect;
        }

        @Override
        public void onTeamChosen(int team) {
            curtainParam.setRole(team);
            danmakuEditPopup.setup(team, getCampTitle(team), getTeamHint(team), reopenAfterSelect);
            if (reopenAfterSelect)
                showDanmakuEditPopup();
        }
    }

    /**
     * The popup drops below the controller's anchor in full screen and below this layout's anchor
     * otherwise, so it appears under the visible controls.
     */
    private void showDanmakuEditPopup() {
        if (mediaController.isFullScreen()) {
            danmakuEditPopup.showAsDropDown(mediaController.getDanmakuEditWindowAnchorView());
        } else {
            danmakuEditPopup.showAsDropDown(anchorView);
        }
    }


    private void toggleFavor() {
        // 0 removes an existing favorite and 1 adds one. On failure the icon is restored from the
        // unchanged favored flag. On a successful add the icon is left as the animation drew it.
        final int favorFlag = curtainParam.favored ? 0 : 1;
        // The request carries the video id, deliver time, flag and deliver source from the bound
        // param.
        WupClient.create(new WupRequest[]{
                new PostFavorRequest(curtainParam.videoId,
                        curtainParam.deliverTime,
                        favorFlag,
                        curtainParam.deliverSrc)
        }).execute(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                // Success needs both a transport SUCCESS and a result code of 0 for
                // PostFavorRequest.
                ResponseCode code = response.getResponseCode();
                int result = response.getResultCode(PostFavorRequest.class);
                if (code == ResponseCode.SUCCESS && result == 0) {
                    if (favorFlag == 0) {
                        favorIv.setImageResource(R.mipmap.local_video_favor);
                        curtainParam.favored = false;
                    } else {
                        curtainParam.favored = true;
                    }
                } else {
                    ToastHelper.error("操作失败");
                    if (curtainParam.favored) {
                        favorIv.setImageResource(R.mipmap.orz_favor_8);
                    } else {
                        favorIv.setImageResource(R.mipmap.local_video_favor);
                    }
                }
            }
        });
    }

    /**
     * Resumes only when the controller's last toggle result is false and the curtain is still
     * shown.
     */
    @Override
    public void onDismiss() {
        if (!mediaController.getLastToggleResult() && curtainShown) {
            mediaController.resumePlayback();
        }
    }

    /**
     * Full screen fills the parent and sizes the surface to the rotated fit; inline keeps the
     * parent width with the scaled height and scaled surface. The controller is switched before
     * the new params are applied.
     */
    private void applyFullScreenLayout(boolean isFullScreen) {
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
        int surfaceWidth, surfaceHeight;
        if (isFullScreen) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            surfaceWidth = rotatedVideoWidth;
            surfaceHeight = rotatedVideoHeight;
        } else {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = scaledVideoHeight;
            surfaceWidth = scaledVideoWidth;
            surfaceHeight = scaledVideoHeight;
        }
        surfaceParams.width = surfaceWidth;
        surfaceParams.height = surfaceHeight;
        mediaController.enterFullScreen(isFullScreen);
        videoLayout.setLayoutParams(params);
        surfaceView.setLayoutParams(surfaceParams);
    }

    @Override
    public void onFullScreenEnter() {
        // The window goes full screen; the top bar turns invisible and the bottom bar is removed
        // before the layout switch.
        Window window = ((Activity) context).getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        topBar.setVisibility(INVISIBLE);
        bottomBar.setVisibility(GONE);
        applyFullScreenLayout(true);
        if (mediaControllerCallback != null)
            mediaControllerCallback.onFullScreenEnter();
    }

    @Override
    public void onFullScreenExit() {
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        topBar.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        applyFullScreenLayout(false);
        if (mediaControllerCallback != null)
            mediaControllerCallback.onFullScreenExit();
    }

    @Override
    public void onPlayStateChanged(boolean paused) {
        if (paused) {
            danmakuController.pauseDanmaku();
        } else {
            danmakuController.resumeDanmaku();
        }
    }

    /**
     * Makes the standalone play report fire at most once per bind; bindParam resets it.
     */
    private boolean playRecordReported = false;


    @Override
    public void onPlaying() {
        // Restores the stored position only on the first play after a bind, and only when a record
        // exists for this video id.
        if (curtainParam != null) {
            if (mediaController.getPlayRecordLSA().indexOfKey(curtainParam.videoId) >= 0
                    && paramLoaded) {
                BoxLog.debug("OrzDanmakuController", "onPlaying, mMediaController.setTime()");
                mediaController.setTimeAtLastPlay(mediaController.getPlayRecordLSA().get(curtainParam.videoId));
            }
            if (paramLoaded)
                clearPlayerSurface();
            paramLoaded = false;
            // Every play queues PlayedVideoLoader for the video id and URL.
            AsyncUtils.execute(new PlayedVideoLoader(curtainParam.videoId, curtainParam.videoUrl));
            // List mode sends start info on every onPlaying, while the other modes send one
            // InformVideoPlayed report per bind.
            if (curtainParam.mode == VCurtainParam.Mode.DEPENDENT_LIST) {
                VideoPlayReporter.PlayStartInfo info = new VideoPlayReporter.PlayStartInfo(curtainParam.videoId,
                        curtainParam.durationSec,
                        curtainParam.deliverTime,
                        System.currentTimeMillis(),
                        curtainParam.deliverSrc);
                VideoPlayReporter.getInstance().sendStartInfo(info);
            } else {
                // report the play of a standalone video once per bind
                if (!playRecordReported) {
                    playRecordReported = true;
                    ArrayList<VideoPlayInfo> list = new ArrayList<>();
                    VideoPlayInfo info = new VideoPlayInfo();
                    info.oid = curtainParam.videoId;
                    info.deliverSrc = curtainParam.deliverSrc;
                    info.deliverTime = curtainParam.deliverTime;
                    // A positive durationSec is taken as the duration in seconds. Otherwise the
                    // player length is converted from ms, e.g. 95500 ms becomes 95 s. playTime is
                    // epoch seconds.
                    if (curtainParam.durationSec > 0) {
                        info.duration = curtainParam.durationSec;
                    } else {
                        info.duration = (int) (mediaController.getLength() / 1000);
                    }
                    info.playTime = (int) (System.currentTimeMillis() / 1000);
                    ArrayList<VideoPlayActivity> activityList = new ArrayList<>();
                    VideoPlayActivity activity = new VideoPlayActivity();
                    // A single activity entry is sent, starting at offset 0 and covering the whole
                    // duration.
                    activity.offset = 0;
                    activity.playDuration = info.duration;
                    activityList.add(activity);
                    info.activities = activityList;
                    list.add(info);
                    // The report is sent without a callback, so its result is not checked.
                    WupClient.create(new WupRequest[]{new InformVideoPlayedRequest(list)}).execute(null);
                }
            }
        }
    }

    @Override
    public void onPaused(long curPos) {
        // A pause drops any pending cover hide, reports the position and a stop, and stores the
        // position so the next bind of this video resumes there.
        videoCoverView.removeCallbacks(hideCoverTask);
        if (curtainParam != null) {
            VideoPlayReporter.getInstance().sendPosition(curtainParam.videoId, curPos, IInformVideoPlayInfo.PositionType.ADD);
            VideoPlayReporter.getInstance().sendStop();
            mediaController.getPlayRecordLSA().put(curtainParam.videoId, curPos);
        }
    }

    @Override
    public void onPlayStop(long pos, long length, boolean isCompleted) {
        videoCoverView.removeCallbacks(hideCoverTask);
        if (curtainParam != null) {
            // Reaching the length counts as finished, e.g. pos 60000 with length 60000: the record
            // is removed, the player restarts, and the danmaku seeks to 0 after a 1 s delay.
            if (pos >= length) {
                if (mediaController.getPlayRecordLSA().indexOfKey(curtainParam.videoId) >= 0) {
                    mediaController.getPlayRecordLSA().remove(curtainParam.videoId);
                }
                AsyncUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        danmakuController.onSeek(0L);
                    }
                }, 1000);
                mediaController.startPlayer();
            } else {
                // Stopping early stores the position for the next play of this video.
                mediaController.getPlayRecordLSA().put(curtainParam.videoId, pos);
            }
            if (curtainParam.mode == VCurtainParam.Mode.DEPENDENT_LIST) {
                // Only a completed list-mode play reports the full length and a stop.
                if (isCompleted) {
                    VideoPlayReporter.getInstance().sendPosition(curtainParam.videoId, length, IInformVideoPlayInfo.PositionType.ADD);
                    VideoPlayReporter.getInstance().sendStop();
                }
            }
        }
    }

    @Override
    public void onPlayError(int error) {
        // The curtain is closed before the error is reported, with the video's URL. The error code
        // is sent as its decimal string.
        closeCurtain();
        videoCoverView.removeCallbacks(hideCoverTask);
        if (curtainParam != null) {
            InformVideoErrorRequest request = new InformVideoErrorRequest(curtainParam.videoId,
                    curtainParam.videoUrl,
                    String.valueOf(error));
            WupClient.create(new WupRequest[]{request}).execute(null);
        }
    }


    @Override
    public void onPlayBuffering(int percent) {
        BoxLog.debug("OrzVideoCurtainLayout", "onPlayBuffering:" + percent);
        // A percent of 0 or less pauses the danmaku, 100 or more resumes it unless the player is
        // paused, and values in between change nothing.
        if (percent <= 0) {
            danmakuController.pauseDanmaku();
        } else if (percent >= 100) {
            if (!mediaController.isPaused()) {
                danmakuController.resumeOrStart();
            }
        }
    }

    @Override
    public void onRenderStart() {
        // post runs the task on the UI thread even when the render callback comes from elsewhere.
        if (videoCoverView != null)
            videoCoverView.post(hideCoverTask);
    }

    /**
     * Returns the stored position for the bound video, or 0 when nothing is bound or no record
     * exists.
     */
    public long getAtLastPlayPosistion() {
        return (curtainParam != null
                && mediaController.getPlayRecordLSA().indexOfKey(curtainParam.videoId) >= 0)
                ? mediaController.getPlayRecordLSA().get(curtainParam.videoId) : 0;
    }

    /**
     * The danmaku count is kept in commentCount and mirrored to both number views. Only events
     * for the bound video change it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostCommentEvent(PostCommentEvent e) {
        if (curtainParam != null && curtainParam.videoId == e.videoId) {
            curtainParam.commentCount += 1;
            danmakuNumberView.setDanmakuNumber(curtainParam.commentCount);
            mediaController.getDanmakuNumberView().setDanmakuNumber(curtainParam.commentCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCommentEvent(RemoveCommentEvent e) {
        if (curtainParam != null && curtainParam.videoId == e.videoId) {
            // The count drops by the number of removed comments that the event reports.
            curtainParam.commentCount -= e.count;
            danmakuNumberView.setDanmakuNumber(curtainParam.commentCount);
            mediaController.getDanmakuNumberView().setDanmakuNumber(curtainParam.commentCount);
        }
    }

    /**
     * On a login event, team info is requested for any bound video, and pending danmaku are handed
     * to the danmaku controller.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(VideoIdFlagEvent param) {
        BoxLog.debug("OrzVideoCurtainLayout", "onLogin");
        if (LoginClient.getInstance().isLoggedIn()) {
            if (curtainParam != null)
                requestTeamInfo(curtainParam.videoId);
            if (danmakuController != null)
                danmakuController.favorPendingDanmaku();
        }
    }

    public boolean isCurtainShown() {
        return curtainShown;
    }


    /**
     * Clears to transparent, then fills opaque black. lockCanvas gives null when the surface is
     * not ready, in which case nothing is drawn, and any Throwable is caught and printed.
     */
    public void clearPlayerSurface() {
        if (surfaceView != null) {
            try {
                Canvas canvas = surfaceView.getHolder().lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                    canvas.drawColor(0xFF000000, PorterDuff.Mode.SRC);
                    surfaceView.getHolder().unlockCanvasAndPost(canvas);
                    Log.d("CURTAIN", "-------clearPlayerEnd------");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    ////////////////////  阵营 ////////////////////
    private void showFullDanmakuDialog() {
        showDanmakuEditDialog(true);
    }


    private void showCompactDanmakuDialog() {
        showDanmakuEditDialog(false);
    }


    private void showDanmakuEditDialog(boolean isPortrait) {
        // Team switching is disabled only when the dialog uses the portrait layout while the
        // player is full screen.
        boolean canSwitchTeam = !(isPortrait && mediaController.isFullScreen());
        // The playing state is taken before pausing so the dismiss handler knows whether to
        // resume.
        final boolean isPlaying = mediaController.isPlayerPlaying();
        chooseTeamDialog = new ChooseTeamDialog(getContext(), isPortrait, new CampSelectListener(true),
                curtainParam.blueTeamName, curtainParam.yellowTeamName, canSwitchTeam);
        chooseTeamDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If a team was chosen, the reopened edit popup keeps playback paused; resuming
                // happens here only when no team was chosen and the video was playing.
                boolean noTeamChosen = curtainParam.getRole() == 0;
                if (noTeamChosen && isPlaying) {
                    mediaController.resumePlayback();
                }
            }
        });
        if (chooseTeamDialog.getWindow() != null) {
            WindowManager.LayoutParams params = chooseTeamDialog.getWindow().getAttributes();
            // The dialog sits at the bottom center, raised by the bottom bar's current height.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.y = getBottomBarHeight();
            chooseTeamDialog.getWindow().setAttributes(params);
        }
        if (isPlaying) {
            mediaController.pausePlayback();
        }
        // show is skipped when the dialog is already showing.
        if (!chooseTeamDialog.isShowing())
            chooseTeamDialog.show();

    }

    private boolean isDialogShowing() {
        return chooseTeamDialog != null && chooseTeamDialog.isShowing();
    }

    private int getBottomBarHeight() {
        return bottomBar.getHeight();
    }


    /**
     * False until team info is loaded or not needed; release resets it, and edit clicks on
     * videoType 1 wait for it.
     */
    private boolean teamInfoReady = false;

    private void requestTeamInfo(long videoId) {
        // The request is tagged with this view's hashCode and bypasses the cache. On a failed or
        // empty response nothing changes, so the spinner stays and teamInfoReady stays false.
        WupClient.create(hashCode(),
                new PKVideoTeamInfoRequest(videoId))
                .execute(CachePolicy.ONLY_NET, new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        if (response.getResponseCode() == ResponseCode.SUCCESS
                                && response.getResultCode(PKVideoTeamInfoRequest.class) == 0) {
                            PKVideoTeamInfoRsp rsp = (PKVideoTeamInfoRsp) response.getData(PKVideoTeamInfoRequest.class);
                            if (rsp != null) {
                                indicatorLoadingView.setVisibility(GONE);
                                blueTeamHint = rsp.blueTeamDanmuHint;
                                yellowTeamHint = rsp.yellowTeamDanmuHint;
                                // curtainParam.blueTeamName and yellowTeamName hold the blue and
                                // yellow team names, and getCampTitle reads them from there. This
                                // view's own blueTeamHint and yellowTeamHint hold the per-team
                                // danmaku hints.
                                curtainParam.blueTeamName = rsp.blueTeamName;
                                curtainParam.yellowTeamName = rsp.yellowTeamName;
                                // The server's team becomes the role, and the popup is rebuilt
                                // with that role's title.
                                curtainParam.setRole(rsp.team);
                                teamInfoReady = true;
                                updateHint();
                                danmakuEditPopup.setup(curtainParam.getRole(), getCampTitle(curtainParam.getRole()), null, false);
                            }
                        }
                    }
                });
    }


    /**
     * Role 0 or any unknown value gives an empty title, 1 gives the blue label plus blueTeamName,
     * and 2 gives the yellow label plus yellowTeamName.
     */
    private String getCampTitle(int team) {
        String title = "";
        if (curtainParam == null)
            return title;
        switch (team) {
            case 0:
                title = "";
                break;
            case 1:
                title = "蓝阵营：" + curtainParam.blueTeamName;
                break;
            case 2:
                title = "黄阵营：" + curtainParam.yellowTeamName;
                break;
        }
        return title;
    }

    /**
     * Values other than 1 and 2 give an empty hint; before team info arrives, the stored hints are
     * still unset.
     */
    private String getTeamHint(int team) {
        String hint = "";
        switch (team) {
            case 1:
                hint = blueTeamHint;
                break;
            case 2:
                hint = yellowTeamHint;
                break;
        }
        return hint;
    }

    /**
     * Only width < height counts as portrait, so a square display counts as landscape.
     */
    private boolean isPortraitScreen() {
        DisplayMetrics metrics = DisplayHelper.getDisplayMetrics(context);
        return metrics.widthPixels < metrics.heightPixels;
    }

}

/*
 * Builds a video control overlay on top of a BasePlayer. It lays out top, center and bottom bars
 * plus seek, volume, error, cover and loading overlays, and turns taps, seek-bar drags and
 * full-screen swipes into player calls and system volume changes. Player events arrive in
 * handleMsg, which posts a PlayerEvent on the EventBus, notifies registered listeners and forwards
 * UI work to MainHandler as coded messages. The playing and prepared flags set through those
 * messages decide whether the bars can appear at all. Failed or cut-short playback retries through
 * retryPlay against a shared counter, first with the stored URI and later with its host replaced
 * by UrlUtils.replaceCdnHost. The gesture and seek-bar handlers call the player directly, so
 * setMediaPlayer comes before any touch handling, and unbind detaches the listener and drops
 * queued messages.
 */
package com.duowan.orz.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.danmaku.view.DanmakuNumberView;
import com.duowan.orz.danmaku.view.DanmakuOnOffView;
import com.duowan.orz.utils.UrlUtils;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.duowan.orz.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.utils.NetUtils;
import com.ycloud.playersdk.BasePlayer;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频播放控制层，负责播放/暂停、进度、手势调节进度与音量以及全屏切换。
 */
public class YYMediaController extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        PlayContinueDialog.PlayDialogListener, BasePlayer.OnMessageListener {

    /** 是否显示上下工具栏 */
    private boolean controlsShown = false;
    /**
     * True while the user drags the seek bar. During that time syncProgress and updateTimeDisplay
     * skip their updates and the periodic PROGRESS_UPDATE loop stops rescheduling, until
     * onStopTrackingTouch clears the flag.
     */
    private boolean seeking = false;
    /** 进度的更新 */
    private static final int PROGRESS_UPDATE = 2;
    /**
     * Stored in bufferingState after the first full buffer of a play. Because it is neither 0 nor
     * 1, handleMsg will not send the prepared message again until resetBufferingState puts the
     * value back to 0.
     */
    private static final int FIRST_PLAY_BUFFERING = 7;

    /**
     * Sets how many retries retryPlay may still take. retryPlay uses the original URI only on the
     * call that reads exactly 2, so with any other starting value the first retry already goes to
     * the rewritten host.
     */
    public void setRetryTimeCtr(int retryTime) {
        retryTimeCtr.set(retryTime);
    }

    /**
     * Remaining retry budget, shared by the error path, the play-end path and the retry tap.
     * getAndDecrement in retryPlay means a value of 2 allows two retries (reading 2, then 1)
     * before the next call reads 0 and returns false.
     */
    private AtomicInteger retryTimeCtr = new AtomicInteger(2);

    /**
     * Restores the default budget of two retries; the retry tap calls this before retrying, so a
     * manual retry always gets two fresh attempts.
     */
    public void resetRetryTime() {
        retryTimeCtr.set(2);
    }

    /** 视频开始播放 */
    private static final int PLAY_START = 8;
    /**
     * Handler message codes. MainHandler also switches on the bare literals 1, 3, 6, 13 and 14, so
     * any new code must avoid those values.
     */
    private static final int PLAY_RESET = 9;
    private static final int PLAY_NETWORK_ERROR = 10;
    private static final int BUFFERING_START = 11;
    private static final int BUFFERING_END = 12;

    /** 是否竖屏 */
    private boolean portrait = false;
    /** 是否全屏 */
    private boolean fullScreen = false;
    /**
     * Set when a type-1 player message reaches handleStart, or through setPlaying. It is cleared
     * on play end in ONCE mode and on network error. The gesture handlers and showControls do
     * nothing while it is false.
     */
    private boolean playing = false;
    /**
     * Local pause flag kept alongside the player's own state. isPaused counts the player as paused
     * if this flag is set or if the player reports state 4.
     */
    private boolean paused = false;
    /**
     * Becomes true only when MainHandler handles message 14, which follows the first full buffer.
     * showControls also requires it, so the bars stay away during initial loading and after a
     * reset.
     */
    private boolean prepared = false;
    private String videoUri;
    /**
     * One-shot resume position. setTimeAtLastPlay stores it, and getTimeAtLastPlay returns it once
     * and clears it, falling back to the live player time while the value is 0.
     */
    private long lastPlayTime = 0;

    public LongSparseArray<Long> getPlayRecordLSA() {
        return playRecords;
    }

    /**
     * Handed out by reference through getPlayRecordLSA, so callers read and modify this same
     * array.
     */
    private LongSparseArray<Long> playRecords = new LongSparseArray<Long>();

    /**
     * Holds 0 after a reset. It takes the player state (0 or 1) when buffering reports 0 percent,
     * and FIRST_PLAY_BUFFERING once a full buffer has fired the prepared step.
     */
    private int bufferingState = 0;
    /**
     * REPLAY is the default. Only ONCE makes handlePlayEnd hide the overlays, clear playing and
     * prepared, and leave full screen.
     */
    private PlayMode playMode = PlayMode.REPLAY;
    /** 弹幕编辑窗口的锚点控件 */
    private View danmakuAnchorView;
    /**
     * Bound by setMediaPlayer and set to null by releasePlayer. Many public wrappers below return
     * false or 0 while it is null.
     */
    private BasePlayer player;
    /**
     * Carries every queued and delayed UI update. unbind clears all of its messages.
     */
    private MainHandler mainHandler;
    private LayoutInflater inflater;
    private PlaybackCallback callback;
    private Context context;
    /**
     * Created in the constructor with this controller as its PlayDialogListener, which routes its
     * onStop and onPlay back to the player.
     */
    private PlayContinueDialog playbackHelper;
    /**
     * Result of the last play/pause tap: true when that tap paused playback.
     */
    private boolean lastToggleResult;

    /**
     * 拖拽进度
     */
    private boolean seekingByGesture = false;

    /**
     * 拖拽进度信息，播放时间（秒）
     */
    private int seekTargetSeconds;

    /**
     * 是否处于拖拽声音
     */
    private boolean adjustingVolume = false;

    /**
     * Gesture volume changes write STREAM_MUSIC through this service, so they change the device's
     * media volume and not only this player's.
     */
    private AudioManager audioManager;

    private LinearLayout topLayout;
    private ImageView returnButton;
    private TextView titleText;
    private TextView danmakuEditText;
    public ImageView fullScreenButton;
    private ImageView centerPlayButton;
    /**
     * Kept so that showControls can re-add the center button with the same centered size every
     * time the bars come back.
     */
    private FrameLayout.LayoutParams centerLayoutParams;
    private View bottomLayout;
    /**
     * Taken from the inflated bottom bar with gravity forced to BOTTOM, and reused whenever
     * showControls re-attaches the bar.
     */
    private FrameLayout.LayoutParams bottomLayoutParams;
    private ImageView bottomPlayButton;
    private TextView positionText;
    private SeekBar seekBar;
    private TextView durationText;
    private TextView retryText;
    private VideoLoadingView loadingView;
    private LinearLayout errorLayout;

    private LinearLayout rewindLayout;
    private ImageView rewindIcon;
    private TextView rewindPositionText;
    private TextView rewindOffsetText;
    /** 全屏前封面的原始尺寸 */
    private int savedWidth;
    /**
     * Paired with savedWidth. applyCoverSize overwrites both with the cover's previous size on
     * every call, so after exiting full screen they hold the full-screen MATCH_PARENT values.
     */
    private int savedHeight;
    /**
     * Optional external image view supplied through setFakerPlayIv. It mirrors the full-screen
     * play/pause icon, and it is shown together with the bars only in full screen.
     */
    public ImageView fakerPlayIv;
    /**
     * Time carried by the last type-1 player message, stored there by handleStart.
     */
    private long pendingSeekTime;
    /**
     * ONCE tears down the controls and full screen when playback ends; REPLAY leaves that state as
     * it is.
     */
    public static enum PlayMode {
        ONCE,REPLAY
    }

    public YYMediaController(Context context) {
        this(context, null);
    }

    public YYMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The controller is its own touch listener, so every touch passes through onTouch and then the
     * gesture detector. initViews runs last, after the handler, the dialog and the audio manager
     * exist.
     */
    public YYMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        mainHandler = new MainHandler(this);
        playbackHelper = new PlayContinueDialog(this.context);
        playbackHelper.setListener(this);
        setOnTouchListener(this);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        initViews();
    }

    /**
     * Lets the next full buffer fire the prepared message and onRenderStart again.
     */
    public void resetBufferingState() {
        bufferingState = 0;
    }

    /**
     * The call order is the drawing order: the anchor sits at the back, then the seek and volume
     * overlays, the error layout and the cover, with the loading view on top. The top, center and
     * bottom bars are attached later in showControls, so they land above all of these.
     */
    private void initViews() {
        initAnchorView();
        initTopLayout();
        initCenterPlayButton();
        initBottomLayout();
        initRewindLayout();
        initVolumeLayout();
        initErrorLayout();
        initCoverView();
        initLoadingView();
    }

    /**
     * A 1×1 pixel view at the top-left corner, exposed only as the anchor for the danmaku edit
     * window.
     */
    private void initAnchorView() {
        danmakuAnchorView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        addView(danmakuAnchorView, params);
    }

    public View getDanmakuEditWindowAnchorView() {
        return danmakuAnchorView;
    }

    /**
     * Inflated without being attached; showControls adds it to the controller. It starts GONE and
     * becomes visible only in full screen.
     */
    private void initTopLayout() {
        topLayout = (LinearLayout) inflater.inflate(R.layout.media_controller_top_layout, this, false);
        returnButton = (ImageView) topLayout.findViewById(R.id.media_controller_return_iv);
        titleText = (TextView) topLayout.findViewById(R.id.media_controller_title_tv);
        danmakuOptionLayout = (LinearLayout) topLayout.findViewById(R.id.media_controller_danmaku_option_layout);
        danmakuEditText = (TextView) topLayout.findViewById(R.id.media_controller_danmaku_edit_tv);
        danmakuOnOffView = (DanmakuOnOffView) topLayout.findViewById(R.id.media_controller_danmaku_on_off_view);
        danmakuNumberView = (DanmakuNumberView) topLayout.findViewById(R.id.media_controller_danmaku_number_view);
        returnButton.setOnClickListener(this);
        topLayout.setVisibility(GONE);
    }

    public void hideDanmakuOption() {
        danmakuOptionLayout.setVisibility(GONE);
    }

    public LinearLayout getDanmakuOptionLl() {
        return danmakuOptionLayout;
    }

    public TextView getDanmakuEditTv() {
        return danmakuEditText;
    }

    public DanmakuOnOffView getDanmakuOnOffView() {
        return danmakuOnOffView;
    }

    public DanmakuNumberView getDanmakuNumberView() {
        return danmakuNumberView;
    }

    /**
     * 62.5 dp converted to pixels, for example 125 px at a display density of 2.0. The button is
     * not attached here; showControls adds it.
     */
    private void initCenterPlayButton() {
        centerPlayButton = new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62.5f, context.getResources().getDisplayMetrics());
        centerLayoutParams = new FrameLayout.LayoutParams(size, size);
        centerLayoutParams.gravity = Gravity.CENTER;
        centerPlayButton.setImageResource(R.drawable.video_play_selector);
        centerPlayButton.setOnClickListener(this);
    }

    /**
     * The seek bar maximum of 1000 makes progress a per-mille of the duration. Both updateProgress
     * and onStopTrackingTouch rely on that scale.
     */
    private void initBottomLayout() {
        bottomLayout = inflater.inflate(R.layout.media_controller_bottom_layout, this, false);
        bottomLayoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.gravity = Gravity.BOTTOM;
        bottomPlayButton = (ImageView) bottomLayout.findViewById(R.id.media_controller_play_iv);
        positionText = (TextView) bottomLayout.findViewById(R.id.media_controller_position_tv);
        seekBar = (SeekBar) bottomLayout.findViewById(R.id.media_controller_progress_sb);
        seekBar.setMax(1000);
        durationText = (TextView) bottomLayout.findViewById(R.id.media_controller_duration_tv);
        fullScreenButton = (ImageView) bottomLayout.findViewById(R.id.media_controller_full_iv);
        bottomPlayButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        fullScreenButton.setOnClickListener(this);
    }

    /**
     * Added centered. It is shown during horizontal full-screen swipes, and onTouch sets it to
     * GONE on release or cancel.
     */
    private void initRewindLayout() {
        rewindLayout = (LinearLayout) inflater.inflate(R.layout.media_controller_rewind_forward_layout, this, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rewindLayout.getLayoutParams();
        params.gravity = Gravity.CENTER;
        rewindLayout.setLayoutParams(params);
        addView(rewindLayout, params);
        rewindIcon = (ImageView) rewindLayout.findViewById(R.id.video_rewind_forward_iv);
        rewindPositionText = (TextView) rewindLayout.findViewById(R.id.video_position_duration_tv);
        rewindOffsetText = (TextView) rewindLayout.findViewById(R.id.video_position_offset_tv);
    }

    /**
     * The volume bar has ten steps. onDown maps the stream volume onto this scale and onScroll
     * maps it back. The layout starts GONE.
     */
    private void initVolumeLayout() {
        volumeLayout = (LinearLayout) inflater.inflate(R.layout.media_controller_volume_layout, this, false);
        volumeIcon = (ImageView) volumeLayout.findViewById(R.id.video_volume_iv);
        volumePercentText = (TextView) volumeLayout.findViewById(R.id.video_volume_percent_tv);
        volumeBar = (ProgressBar) volumeLayout.findViewById(R.id.video_volume_pb);
        volumeBar.setIndeterminate(false);
        volumeBar.setMax(10);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) volumeLayout.getLayoutParams();
        params.gravity = Gravity.CENTER;
        addView(volumeLayout, params);
        volumeLayout.setVisibility(GONE);
    }

    /**
     * Stays hidden until buffering starts or retryPlay runs.
     */
    private void initLoadingView() {
        loadingView = new VideoLoadingView(context);
        loadingView.setVisibility(GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        loadingView.setImageResource(R.mipmap.video_loading);
        addView(loadingView, params);
    }

    /**
     * The retry text in this layout is the only way out of the error state through a tap; onClick
     * resets the budget and retries from position 0.
     */
    private void initErrorLayout() {
        errorLayout = (LinearLayout) inflater.inflate(R.layout.media_controller_play_error_layout, this, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) errorLayout.getLayoutParams();
        params.gravity = Gravity.CENTER;
        addView(errorLayout, params);
        retryText = (TextView) errorLayout.findViewById(R.id.media_controller_retry_tv);
        retryText.setOnClickListener(this);
    }

    /**
     * Fills the controller by default. showCover and applyCoverSize change its size, and it stays
     * GONE until pauseAndShowCover asks for it.
     */
    private void initCoverView() {
        coverView = new SimpleDraweeView(context);
        coverView.setVisibility(GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        coverView.setBackgroundColor(0x7FCCCCCC);
        addView(coverView, params);
    }

    /**
     * Sets the cover to the given width and height (pixels or LayoutParams constants) and loads
     * url into it. Visibility does not change here.
     */
    public void showCover(String url, int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverView.getLayoutParams();
        params.width = width;
        params.height = height;
        coverView.setLayoutParams(params);
        coverView.setImageURI(Uri.parse(url));
    }

    /**
     * With the button hidden, the duration text's right margin grows from 5 dp to 15 dp, keeping a
     * gap between the text and the edge.
     */
    public void showFullScreenButton(boolean show) {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, context.getResources().getDisplayMetrics());
        if (show) {
            fullScreenButton.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) durationText.getLayoutParams();
            params.rightMargin = margin;
            durationText.setLayoutParams(params);
        } else {
            fullScreenButton.setVisibility(GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) durationText.getLayoutParams();
            params.rightMargin = margin * 3;
            durationText.setLayoutParams(params);
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(GONE);
        }
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    public void setVideoUri(String uri) {
        videoUri = uri;
    }

    /**
     * The list is created on first add, so every loop over it checks for null first.
     */
    public void addCurtainStateListener(CurtainStateListener listener) {
        if (progressListeners == null) {
            progressListeners = new ArrayList<CurtainStateListener>();
        }
        progressListeners.add(listener);
    }

    public void addPlayerStateListener(PlayerStateListener listener) {
        if (playerListeners == null) {
            playerListeners = new ArrayList<PlayerStateListener>();
        }
        playerListeners.add(listener);
    }

    /**
     * Removes the three bars from the view tree rather than hiding them, which is why showControls
     * re-adds them. It also stops the progress loop. It does nothing when the bars are already
     * hidden.
     */
    private void hideControls() {
        if (controlsShown) {
            mainHandler.removeMessages(PROGRESS_UPDATE);
            removeView(topLayout);
            removeView(centerPlayButton);
            removeView(bottomLayout);
            controlsShown = false;
            if (fakerPlayIv != null) {
                BoxLog.log("jiaanniu", "隐藏");
                fakerPlayIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * On drag start, curtain listeners learn that seeking began and the bars are shown. The
     * seeking flag is then set so that periodic refreshes do not move the thumb under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (progressListeners != null) {
            for (CurtainStateListener l : progressListeners) {
                l.onSeekStateChanged(true);
            }
        }
        showControlsBriefly();
        seeking = true;
        // Must come after showControlsBriefly, which queues a PROGRESS_UPDATE of its own.
        mainHandler.removeMessages(PROGRESS_UPDATE);
    }

    /**
     * Converts the per-mille thumb to milliseconds: a length of 120000 ms and a progress of 250
     * give 30000 ms. Listeners get the pre-seek time flagged true before setTime, and the
     * post-seek time flagged false after it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        long timeTarget = player.getLength() * seekBar.getProgress() / 1000;
        if (progressListeners != null) {
            for (CurtainStateListener l : progressListeners) {
                l.onSeekPosition(player.getTime(), true);
                l.onSeekStateChanged(false);
            }
        }
        player.setTime(timeTarget);
        if (seekListener != null) {
            seekListener.onSeek(timeTarget);
        }
        syncProgress();
        showControlsBriefly();
        // Restarts the progress loop that onStartTrackingTouch stopped.
        mainHandler.sendEmptyMessage(PROGRESS_UPDATE);
        if (progressListeners != null) {
            for (CurtainStateListener l : progressListeners) {
                l.onSeekPosition(player.getTime(), false);
            }
        }
    }

    /**
     * Changes only the bottom bar's enabled state. The controller's own enabled flag and its touch
     * handling stay as they were.
     */
    @Override
    public void setEnabled(boolean enabled) {
        bottomLayout.setEnabled(enabled);
    }

    /**
     * Makes this controller the player's message listener, so handleMsg starts receiving events.
     */
    public void setMediaPlayer(BasePlayer mediaPlayer) {
        player = mediaPlayer;
        if (player != null) {
            player.setOnMessageListener(this);
        }
    }

    /**
     * Besides detaching from the player, this drops every pending handler message, including the
     * hide timer and the progress loop.
     */
    public void unbind() {
        if (player != null) {
            player.setOnMessageListener(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing unless both playing and prepared are true. Whether the bottom bar has a parent
     * tells if the bars are attached, because hideControls removes them. A timeout of 0 leaves the
     * bars up with no hide timer. Any other value reschedules message 1, so each call restarts the
     * countdown.
     */
    private void showControls(int timeout) {
        if (playing && prepared) {
            if (!controlsShown) {
                if (bottomLayout.getParent() == null) {
                    addView(topLayout);
                    addView(centerPlayButton, centerLayoutParams);
                    addView(bottomLayout, bottomLayoutParams);
                }

                syncProgress();
                controlsShown = true;
                if (fakerPlayIv != null && fullScreen) {
                    BoxLog.log("jiaanniu","显示");
                    fakerPlayIv.setVisibility(View.VISIBLE);
                }
            }

            // The icon refresh arrives 200 ms later as message 3, and the once-per-second progress
            // loop starts again.
            mainHandler.sendRefresh();
            mainHandler.sendEmptyMessage(PROGRESS_UPDATE);
            if (timeout != 0) {
                mainHandler.removeMessages(1);
                mainHandler.sendEmptyMessageDelayed(1, timeout);
            }
        }

    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public SimpleDraweeView getCover() {
        return coverView;
    }

    /**
     * Shows the bars for 3000 ms.
     */
    public void showControlsBriefly() {
        showControls(3000);
    }

    public ImageView getFakerPlayIv() {
        return fakerPlayIv;
    }

    public void setFakerPlayIv(ImageView fakerPlayIv) {
        this.fakerPlayIv = fakerPlayIv;
    }

    /**
     * Icons follow the player's real playing state, not the paused flag. In full screen, the
     * larger variants go to the center button and to fakerPlayIv.
     */
    public void refreshPlayState() {
        if (player != null) {
            if (player.isPlaying()) {
                bottomPlayButton.setImageResource(R.drawable.video_controller_pause_selector);
                if (fullScreen) {
                    centerPlayButton.setImageResource(R.drawable.video_full_screen_pause_selector);
                    if (fakerPlayIv != null) {
                        BoxLog.log("jiaanniu", "暂停");
                        fakerPlayIv.setImageResource(R.drawable.video_full_screen_pause_selector);
                    }
                } else {
                    centerPlayButton.setImageResource(R.drawable.video_pause_selector);
                }
            } else {
                bottomPlayButton.setImageResource(R.drawable.video_controller_play_selector);
                if (fullScreen) {
                    centerPlayButton.setImageResource(R.drawable.video_full_screen_play_selector);
                    if (fakerPlayIv != null) {
                        BoxLog.log("jiaanniu", "播放");
                        fakerPlayIv.setImageResource(R.drawable.video_full_screen_play_selector);
                    }
                } else {
                    centerPlayButton.setImageResource(R.drawable.video_play_selector);
                }
            }
        }
    }

    public boolean getLastToggleResult() {
        return lastToggleResult;
    }

    /**
     * Handles only the five views registered above; any other view passed in throws a
     * RuntimeException.
     */
    @Override
    public void onClick(View v) {
        if (v == bottomPlayButton) {
            lastToggleResult = togglePlayPause();
        } else if (v == centerPlayButton) {
            lastToggleResult = togglePlayPause();
        } else if (v == fullScreenButton || v == returnButton) {
            // The return arrow lives in the top bar, which is visible only in full screen, so both
            // buttons act as the full-screen toggle.
            setIsFullScreen(!fullScreen);
        } else if (v == retryText) {
            // a tap on the error overlay plays the video again with a fresh retry budget
            resetRetryTime();
            retryPlay(0);
        } else {
            throw new RuntimeException("" + v + " hasn't been handled");
        }

    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setIsPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Acts only when the value really changes. The top bar follows the full-screen state.
     * Orientation is forced only when not in portrait mode, and for that the context must be an
     * Activity. The cover resize, the button icon and the enter/exit callbacks all run only when a
     * callback is set.
     */
    private void setIsFullScreen(boolean full) {
        if (full != fullScreen) {
            fullScreen = full;

            if (fullScreen) {
                topLayout.setVisibility(VISIBLE);
            } else {
                topLayout.setVisibility(GONE);
            }
            if (!portrait) {
                if (fullScreen) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    topLayout.setVisibility(VISIBLE);
                } else {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    topLayout.setVisibility(GONE);
                }
            }
            if (callback != null) {
                if (fullScreen) {
                    // Entering saves the cover's current size into savedWidth and savedHeight
                    // before switching to MATCH_PARENT. Exiting restores those saved values.
                    applyCoverSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    fullScreenButton.setImageResource(R.drawable.video_controller_full_screen_quit_selector);
                    callback.onFullScreenEnter();
                } else {
                    applyCoverSize(savedWidth, savedHeight);
                    fullScreenButton.setImageResource(R.drawable.video_controller_full_screen_selector);
                    callback.onFullScreenExit();
                }
            }
        }
    }

    /**
     * Saves the old size before writing the new one. Calling it twice in the same direction
     * therefore replaces the saved size.
     */
    private void applyCoverSize(int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverView.getLayoutParams();
        savedWidth = params.width;
        savedHeight = params.height;
        params.width = width;
        params.height = height;
        coverView.setLayoutParams(params);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowing() {
        return controlsShown;
    }

    /**
     * Returns true only when the controller was in full screen and has now left it.
     */
    public boolean exitFullScreen() {
        if (fullScreen) {
            setIsFullScreen(!fullScreen);
            return true;
        }

        return false;
    }

    public boolean applyFullScreenSize(boolean on) {
        if (player != null) {
            player.setFullScreenSize(on);
            return true;
        }
        return false;
    }

    public boolean applyFullViewMode(boolean fullImmersive, boolean horizontal) {
        if (player != null) {
            player.setFullViewMode(fullImmersive, horizontal);
            return true;
        }
        return false;
    }

    /**
     * Returns false whatever the player does. horizontal serves both as the size flag and as the
     * first view-mode flag; the second view-mode flag is always false.
     */
    public boolean enterFullScreen(boolean horizontal) {
        applyFullScreenSize(horizontal);
        applyFullViewMode(horizontal, false);
        return false;
    }

    /**
     * Clears the local paused flag for the new URL. playing and prepared are set later, through
     * player messages.
     */
    public boolean playVideo(String url) {
        if (player != null) {
            player.playUrl(url);
            paused = false;
            return true;
        }
        return false;
    }

    public boolean startPlayer() {
        if (player != null) {
            player.play();
            paused = false;
            return true;
        }
        return false;
    }

    public boolean pausePlayer() {
        if (player != null) {
            player.pausePlay();
            paused = true;
            return true;
        }
        return false;
    }

    public boolean stopPlayer() {
        if (player != null) {
            player.stopPlay();
            return true;
        }
        return false;
    }

    public boolean releasePlayer() {
        if (player != null) {
            player.releasePlayer();
            // After release the player is null. The null-checked methods return false or 0, while
            // onStop and onPlay still expect a player.
            player = null;
            return true;
        }
        return false;
    }

    public boolean isPlayerPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * The paused flag makes a pause take effect at once, for example right after pausePlayer,
     * before the player state reads 4.
     */
    public boolean isPaused() {
        return player != null && (player.getPlayerState() == 4 || paused);
    }

    public int getPlayerState() {
        return player != null ? player.getPlayerState() : 0;
    }

    /** 切换播放/暂停，返回true表示切换后处于暂停 */
    public boolean togglePlayPause() {
        // The return value matches getLastToggleResult: true when this call paused. resumePlayback
        // acts only in player state 4, so the false branch can leave playback unchanged.
        if (!isPaused()) {
            pausePlayback();
            return true;
        } else {
            resumePlayback();
        }
        return false;
    }

    /**
     * Returns the player time after pushing it to the bar. It returns 0 when there is no player or
     * during a drag. It is synchronized on the controller, like updateProgress.
     */
    private synchronized long syncProgress() {
        if (player != null && !seeking) {
            long time = player.getTime();
            updateProgress(time, player.getLength());
            return time;
        }
        return 0;
    }

    /**
     * Both times are rounded up to whole seconds before the ratio is taken: 45300 of 120000 ms
     * gives 46 and 120 seconds, so progress is 1000*46/120 = 383. A position beyond length is
     * clamped, and a length of 0 or less sets progress to 0. Nothing changes while the bars are
     * hidden.
     */
    public synchronized void updateProgress(long position, long length) {
        if (controlsShown) {
            if (position > length) {
                position = length;
            }
            int curPos = (int) Math.ceil(position / 1000f);
            int duration = (int) Math.ceil(length / 1000f);
            // 进度
            if (seekBar != null) {
                if (length > 0) {
                    int progress = (int) (1000L * curPos / duration);
                    seekBar.setProgress(progress);
                } else {
                    seekBar.setProgress(0);
                }
            }
            String total = PlayerDisplayUtils.getInstance().formatMillis(length);
            String current = PlayerDisplayUtils.getInstance().formatMillis(position);
            // 时长
            durationText.setText(total);
            positionText.setText(current);

        }
    }

    /**
     * Writes position straight into the seek bar as given, and reads the duration from the player
     * rather than from length. It runs for message 13 and skips updates while dragging.
     */
    private synchronized void updateTimeDisplay(long position, long length) {
        if (player != null && !seeking) {
            long duration = player.getLength();
            if (seekBar != null && duration > 0) {
                seekBar.setProgress((int) position);
            }
            String total = PlayerDisplayUtils.getInstance().formatMillis(duration);
            String current = PlayerDisplayUtils.getInstance().formatMillis(position);
            // 时长
            durationText.setText(total);
            positionText.setText(current);
        }
    }

    /**
     * onDown takes a snapshot of the position and volume, onScroll adds up distances and previews
     * the result, and onTouch applies the seek on ACTION_UP. These three steps cooperate through
     * the fields shared with the controller.
     */
    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

        // 按下事件
        @Override
        public boolean onDown(MotionEvent e) {
            BoxLog.log("YYMediaController", "GestureDetector onDown");
            // The snapshot is taken only while playing: current second, a seek target of zero, and
            // stream volume scaled to ten steps. For example, 7 of 15 gives (int)(7*10/15) = 4,
            // shown as 40%. It returns true either way, so the detector keeps tracking the
            // gesture.
            if (e.getAction() == MotionEvent.ACTION_DOWN && playing) {
                cumulativeX = 0;
                cumulativeY = 0;
                currentProgress = (int) (player.getTime() / 1000);
                seekTargetSeconds = 0;
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                currentVolume = (int) ((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * volumeBar.getMax() / maxVolume);
                volumeBar.setProgress(currentVolume);
                // 设置音量百分比大小
                double percent = (double) currentVolume / volumeBar.getMax();
                volumePercentText.setText(NumberFormat.getPercentInstance(Locale.CHINA).format(percent));
            }
            return true;
        }

        // Totals for the current gesture, reset on each down so that a new swipe starts from zero.
        private float cumulativeX;
        private float cumulativeY;
        private int currentProgress;
        private int currentVolume;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            BoxLog.log("YYMediaController", "GestureDetector onDown");
            // Works only in full screen while playing; otherwise it returns false. The axis is
            // chosen from both the running totals and the current step, so a swipe keeps its first
            // direction. A tie counts as horizontal, and an event whose step disagrees with its
            // total changes nothing.
            if (fullScreen && playing) {
                hideControls();
                // 判断手势是上下还是左右滑动的
                // 如果是横向滑动显示快进快退窗口
                if (Math.abs(cumulativeX) >= Math.abs(cumulativeY) && Math.abs(distanceX) >= Math.abs(distanceY)) {
                    seekingByGesture = true;
                    // distanceX is the previous x minus the current x, so a drag to the right is
                    // negative and grows the total. Every 50 px is one second: 260 px to the right
                    // from 30 s gives a step of 5 and a target of 35 s.
                    cumulativeX -= distanceX;
                    rewindLayout.setVisibility(View.VISIBLE);
                    if (distanceX <= 0) {
                        // 快进
                        rewindIcon.setImageResource(R.mipmap.video_forward);
                    } else {
                        // 快退
                        rewindIcon.setImageResource(R.mipmap.video_rewind);
                    }
                    // 控制进度
                    int step = (int) (cumulativeX / 50f);
                    seekTargetSeconds = currentProgress + step;
                    // Clamps the target between 0 and the length in whole seconds, then recomputes
                    // step so that the offset text shows the jump that will actually happen.
                    if (seekTargetSeconds >= (player.getLength() / 1000)) {
                        seekTargetSeconds = (int) (player.getLength() / 1000);
                        step = seekTargetSeconds - currentProgress;
                    } else if (seekTargetSeconds <= 0) {
                        seekTargetSeconds = 0;
                        step = seekTargetSeconds - currentProgress;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(PlayerDisplayUtils.getInstance().formatSeconds(seekTargetSeconds)).append(" / ");
                    sb.append(PlayerDisplayUtils.getInstance().formatMillis(player.getLength()));
                    rewindPositionText.setText(sb.toString());
                    sb = new StringBuilder();
                    // A step of zero shows no sign, for example "0秒".
                    if (step > 0) {
                        sb.append("+");
                    } else if (step < 0) {
                        sb.append("-");
                    }
                    sb.append(Math.abs(step)).append("秒");
                    rewindOffsetText.setText(sb.toString());
                } else if ((Math.abs(cumulativeX) <= Math.abs(cumulativeY)) && (Math.abs(distanceX) <= Math.abs(distanceY))) {
                    // 如果是纵向滑动显示调节声音窗口
                    adjustingVolume = true;
                    // distanceY is positive when the finger moves up, so an upward swipe raises
                    // the volume. Every 20 px is one of the ten steps: 100 px up from 4 gives 9.
                    cumulativeY += distanceY;
                    volumeLayout.setVisibility(View.VISIBLE);
                    // 控制音量
                    int volume = (int) (currentVolume + cumulativeY / 20f);
                    if (volume >= volumeBar.getMax()) {
                        volume = volumeBar.getMax();
                    } else if (volume <= 0) {
                        volume = 0;
                    }
                    volumeBar.setProgress(volume);
                    if (volume <= 0) {
                        volumeIcon.setImageResource(R.mipmap.video_mute);
                    } else {
                        volumeIcon.setImageResource(R.mipmap.video_volume);
                    }
                    // 设置音量百分比大小
                    double percent = (double) volume / volumeBar.getMax();
                    volumePercentText.setText(NumberFormat.getPercentInstance(Locale.CHINA).format(percent));
                    int value = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Maps the ten steps back onto the stream range: 9 of 10 with a maximum of 15
                    // gives 13. The change is applied on every scroll event, with flags 0, so the
                    // system volume follows the finger live.
                    int streamVolume = (int) ((float) volume / volumeBar.getMax() * value);
                    // 限制在系统音量范围内
                    if (streamVolume >= value) {
                        streamVolume = value;
                    } else if (streamVolume <= 0) {
                        streamVolume = 0;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The detector fires this only once a tap cannot become a double tap. While playing,
            // the tap toggles the bars; otherwise it is not consumed.
            if (!playing) {
                return false;
            } else {
                if (controlsShown) {
                    hideControls();
                } else {
                    showControlsBriefly();
                }
                return true;
            }
        }

    });

    /**
     * ACTION_UP hides the overlays and commits a pending swipe seek, in whole seconds, before the
     * event reaches the detector. ACTION_CANCEL hides them without seeking. The detector's answer
     * decides whether the controller consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                rewindLayout.setVisibility(GONE);
                volumeLayout.setVisibility(GONE);
                if (seekingByGesture) {
                    long time = seekTargetSeconds * 1000;
                    player.setTime(time);
                    if (seekListener != null) {
                        seekListener.onSeek(time);
                    }
                    seekingByGesture = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                rewindLayout.setVisibility(GONE);
                volumeLayout.setVisibility(GONE);
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Receives the target time in milliseconds for both seek-bar and swipe seeks; it is registered
     * through setForSeekDanmaku.
     */
    public interface SeekListener {
        public void onSeek(long time);
    }

    /**
     * Returns a stored resume time only once. For example, after setTimeAtLastPlay(5000) the first
     * call returns 5000, and later calls return the player's current time.
     */
    public long getTimeAtLastPlay() {
        if (lastPlayTime != 0) {
            long retTime = lastPlayTime;
            lastPlayTime = 0;
            return retTime;
        } else {
            return player != null ? player.getTime() : 0;
        }
    }

    public long getTime() {
        return player != null ? player.getTime() : 0;
    }

    public void setTime(long time) {
        if (player != null) {
            player.setTime(time);
        }
    }

    /**
     * Stores the time for getTimeAtLastPlay and also seeks to it at once when a player is bound.
     */
    public void setTimeAtLastPlay(long timeAtLastPlay) {
        lastPlayTime = timeAtLastPlay;
        if (player != null) {
            player.setTime(timeAtLastPlay);
        }
    }

    public long getLength() {
        return player != null ? player.getLength() : 0;
    }

    public void setForSeekDanmaku(SeekListener listener) {
        seekListener = listener;
    }

    /**
     * onPlayStateChanged receives the paused flag after every pause or resume attempt, even when
     * neither attempt changed anything.
     */
    public interface PlaybackCallback {

        public void onPlayStateChanged(boolean paused);

        public void onFullScreenEnter();

        public void onFullScreenExit();
    }


    public void pauseAndShowCover(boolean enableCover) {
        // Without a bound player nothing is paused. It pauses only when the
        // player is playing or reports state 3. Otherwise nothing changes, but the callback still
        // receives the current paused flag.
        if (player != null && (player.isPlaying() || player.getPlayerState() == 3)) {
            player.pausePlay();
            // Icons refresh 200 ms later through message 3, and the bars stay up for 3 s so the
            // paused state is visible.
            mainHandler.sendRefresh();
            showControlsBriefly();
            if (enableCover) {
                coverView.setVisibility(View.VISIBLE);
            }
            paused = true;
        }
        if (callback != null) {
            callback.onPlayStateChanged(paused);
        }
    }

    public void pausePlayback() {
        pauseAndShowCover(false);
    }

    /**
     * Resumes only from player state 4. It hides the bars and the cover and clears paused; in
     * other states it only reports the current flag.
     */
    public void resumePlayback() {
        if (player != null && player.getPlayerState() == 4) {
            player.play();
            mainHandler.sendRefresh();
            hideControls();
            coverView.setVisibility(View.GONE);
            paused = false;
        }

        if (callback != null) {
            callback.onPlayStateChanged(paused);
        }
    }

    /**
     * PlayContinueDialog callbacks are forwarded straight to the player.
     */
    @Override
    public void onStop() {
        player.stopPlay();

    }

    @Override
    public void onPlay(VCurtainParam vp) {
        player.play();
    }

    /**
     * Every message is posted as a PlayerEvent before dispatch, including types that have no case
     * below. UI work goes through mainHandler messages, while listener callbacks run directly on
     * the calling thread.
     */
    @Override
    public void handleMsg(final BasePlayer.MsgParams msgParams) {
        if (msgParams.type != 5 && msgParams.type != 3) {
            Log.e("YYMediaController", "(player msgParams==>" + msgParams.type + ", " + msgParams.param1 + ", " + msgParams.param2 + ", " + msgParams.param3
                    + ", " + msgParams.bundle + ")");
        }

        EventBus.getDefault().post(new PlayerEvent(msgParams.type));

        switch (msgParams.type) {
            case 1:
                // param1 becomes pendingSeekTime through handleStart, which also marks the
                // controller playing and clears the error and loading overlays.
                mainHandler.sendSeek(msgParams.param1);
                if (playerListeners != null) {
                    for (PlayerStateListener l : playerListeners) {
                        l.onPlaying();
                    }
                }
                break;
            case 2:
                mainHandler.sendReset();
                if (playerListeners != null) {
                    for (PlayerStateListener l : playerListeners) {
                        l.onPaused(msgParams.param1);
                    }
                }
                break;
            case 5:
                // 缓冲进度，param1为百分比
                if (msgParams.param1 <= 0) {
                    mainHandler.sendBufferingStart();
                    if (player.getPlayerState() == 1 || player.getPlayerState() == 0) {
                        bufferingState = player.getPlayerState();
                    }
                    Log.d("YYMediaController", "MSG_PLAY_BUFFERING--" + player.getPlayerState());
                } else if (msgParams.param1 >= 100) {
                    if (bufferingState == 1 || bufferingState == 0) {
                        Log.e("YYMediaController", "FIRST_PLAY_BUFFERING--" + msgParams.param1);

                        // Setting the value to FIRST_PLAY_BUFFERING (7, outside 0 and 1) makes
                        // sure the prepared message and onRenderStart fire only once per
                        // play. They can fire again only after resetBufferingState.
                        bufferingState = FIRST_PLAY_BUFFERING;
                        mainHandler.sendPrepared();
                        if (playerListeners != null) {
                            for (PlayerStateListener l : playerListeners) {
                                l.onRenderStart();
                            }
                        }
                    }
                    mainHandler.sendBufferingEnd();
                }
                if (playerListeners != null) {
                    for (PlayerStateListener l : playerListeners) {
                        l.onPlayBuffering((int) msgParams.param1);
                    }
                }
                break;
            case 6:
                // 播放结束
                Log.e("YYMediaController", "(MSG_PLAY_END=player=>" + msgParams.param1 + ", " + msgParams.param2 + ", " + msgParams.param3 + ","
                        + player.getPlayerState());
                // Nothing happens unless param2 is positive. When param1 has reached param2
                // (120000 and 120000, say), playback counts as finished. A shorter stop with
                // neither WIFI nor MOBILE ends without a retry; otherwise playback retries from
                // param1.
                if (msgParams.param2 > 0) {
                    if (msgParams.param2 <= msgParams.param1) {
                        mainHandler.sendPlayEnd(msgParams,true);
                        if (playerListeners != null) {
                            for (PlayerStateListener l : playerListeners) {
                                l.onPlayStop(msgParams.param1, msgParams.param2, true);
                            }
                        }
                    } else {
                        NetUtils.NetType netType = NetUtils.getNetType();
                        if (netType != NetUtils.NetType.WIFI && netType != NetUtils.NetType.MOBILE) {
                            ToastHelper.show("好像断网了...");
                            mainHandler.sendPlayEnd(msgParams,false);
                            if (playerListeners != null) {
                                for (PlayerStateListener l : playerListeners) {
                                    l.onPlayStop(msgParams.param1, msgParams.param2, true);
                                }
                            }
                            // Returning here skips the retry while offline.
                            return;
                        }

                        if (playerListeners != null) {
                            for (PlayerStateListener l : playerListeners) {
                                l.onPlayStop(msgParams.param1, msgParams.param2, false);
                            }
                        }
                        // The result is not checked here, so an exhausted budget leaves the stop
                        // as already reported to the listeners.
                        retryPlay(msgParams.param1);
                    }
                }
                break;
            case 7:
                // 播放错误，无网络或重试次数用完时提示错误
                NetUtils.NetType netType = NetUtils.getNetType();
                // Offline, the error shows at once. With a network, it shows only after retryPlay
                // declines because the budget is spent.
                if (netType != NetUtils.NetType.WIFI && netType != NetUtils.NetType.MOBILE) {
                    mainHandler.sendNetworkError();
                    if (playerListeners != null) {
                        for (PlayerStateListener l : playerListeners) {
                            l.onPlayError((int) msgParams.param1);
                        }
                    }
                } else {
                    if (!retryPlay(msgParams.param1)) {
                        mainHandler.sendNetworkError();
                        if (playerListeners != null) {
                            for (PlayerStateListener l : playerListeners) {
                                l.onPlayError((int) msgParams.param1);
                            }
                        }
                    }
                }
                break;
            case 9:
                System.out.println("--play== MSG_PLAY_VIDEO_SIZE==");
                break;
            case 11:
                System.out.println("--play== MSG_PLAY_VIDEO_REAL_SIZE==");
                break;
        }
    }

    /**
     * position is the time in ms to resume from. The call that reads 2 replays the stored URI;
     * later calls with a positive count rewrite its host and keep the rewritten URI for further
     * tries. When videoUri is empty, loading still shows and true is returned. The counter keeps
     * falling below 0 on later calls.
     */
    private boolean retryPlay(long position) {
        int retryTime = retryTimeCtr.getAndDecrement();
        Log.e("YYMediaController", "Retry play---retryTime---" + retryTime);
        if (retryTime > 0) {
            loadingView.setVisibility(View.VISIBLE);
            if (retryTime == 2) { // 第一次重试
                if (!TextUtils.isEmpty(videoUri)) {
                    player.playUrl(videoUri);
                    player.setTime(position);
                }
            } else {
                if (!TextUtils.isEmpty(videoUri)) {
                    videoUri = UrlUtils.replaceCdnHost(videoUri);
                    player.playUrl(videoUri);
                    player.setTime(position);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Created lazily by the add methods, so both lists stay null until the first listener arrives.
     */
    private List<CurtainStateListener> progressListeners;
    private List<PlayerStateListener> playerListeners;
    private SeekListener seekListener;

    /**
     * Static, and holding the controller only weakly, so queued messages do not keep it alive.
     * Messages that arrive after it has been collected are dropped.
     */
    public static class MainHandler extends Handler {
        private WeakReference<YYMediaController> controllerRef;

        public MainHandler(YYMediaController controller) {
            controllerRef = new WeakReference<YYMediaController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            YYMediaController cctl = controllerRef.get();
            if (cctl == null)
                return;

            switch (msg.what) {
                case 1: { // 隐藏控制栏
                    cctl.hideControls();
                }
                break;
                case PROGRESS_UPDATE:
                    // 进度更新
                    cctl.syncProgress();

                    // Rescheduled each second only while the bars are shown, no drag is in
                    // progress and the player is playing. hideControls and the start of a drag
                    // remove it.
                    if (!cctl.seeking && cctl.controlsShown) {
                        if (cctl.player != null && cctl.player.isPlaying()) {
                            msg = obtainMessage(PROGRESS_UPDATE);
                            sendMessageDelayed(msg, 1000);
                        }
                    }
                    break;
                case 3:
                    cctl.refreshPlayState();
                    break;
                case 6:
                    // arg1 carries the reachedEnd flag set in sendPlayEnd: 1 means true, 0 means
                    // false.
                    handlePlayEnd(cctl, msg, msg.arg1 != 0);
                    break;
                case PLAY_START:
                    handleStart(cctl, msg);
                    break;
                case PLAY_RESET:
                    handleReset(cctl);
                    break;
                case PLAY_NETWORK_ERROR:
                    handleNetworkError(cctl);
                    break;
                case BUFFERING_START:
                    showLoading(cctl);
                    break;
                case BUFFERING_END:
                    hideLoading(cctl);
                    break;
                case 13:
                    handleProgress(cctl, msg);
                    break;
                case 14:
                    handlePrepared(cctl);
                    break;
                default:
                    break;
            }
        }

        /**
         * Boxes the time into obj; handleStart unboxes it as a Long.
         */
        public void sendSeek(long time) {
            Message msg = obtainMessage(PLAY_START);
            msg.obj = time;
            sendMessage(msg);
        }

        public void handleStart(YYMediaController cctl, Message msg) {
            cctl.pendingSeekTime = (Long) msg.obj;
            // 开始播放即Controller可用
            cctl.playing = true;
            cctl.refreshPlayState();
            cctl.errorLayout.setVisibility(View.GONE);
            cctl.loadingView.setVisibility(View.GONE);
        }

        /**
         * Puts the boolean into arg1 and the player params into obj for handlePlayEnd.
         */
        public void sendPlayEnd(BasePlayer.MsgParams params, boolean reachedEnd) {
            Message msg = obtainMessage(6);
            msg.arg1 = reachedEnd ? 1 : 0;
            msg.obj = params;
            sendMessage(msg);
        }

        /**
         * In REPLAY mode only the progress update and the buffering reset happen. updateProgress
         * itself changes nothing while the bars are hidden.
         */
        public void handlePlayEnd(YYMediaController cctl, Message msg, boolean reachedEnd) {
            if (cctl.playMode == PlayMode.ONCE) {
                cctl.rewindLayout.setVisibility(View.GONE);
                cctl.volumeLayout.setVisibility(View.GONE);
                cctl.hideControls();
                cctl.playing = false;
                cctl.prepared = false;
                cctl.setIsFullScreen(false);
            }

            if (msg != null) {
                BasePlayer.MsgParams params = (BasePlayer.MsgParams) msg.obj;
                if (params != null) {
                    Log.e("YYMediaController", "handlePlayEnd" + params.param1 + " | " + params.param2);
                    cctl.updateProgress(params.param1, params.param2);
                }
            }
            cctl.resetBufferingState();
        }

        public void sendNetworkError() {
            sendEmptyMessage(PLAY_NETWORK_ERROR);
        }

        /**
         * Leaves full screen and shows the error overlay, whose retry text starts again with a
         * full budget. playing and prepared stay false until the player reports a new start and
         * buffer.
         */
        public void handleNetworkError(YYMediaController cctl) {
            ToastHelper.show("播放错误:网络好像断开了.");
            cctl.playing = false;
            cctl.prepared = false;
            cctl.setIsFullScreen(false);
            cctl.errorLayout.setVisibility(View.VISIBLE);
            cctl.resetBufferingState();
        }

        /**
         * Delays the icon refresh by 200 ms, so it reflects the player state after the preceding
         * call.
         */
        public void sendRefresh() {
            sendEmptyMessageDelayed(3, 200);
        }

        /**
         * Removing a queued copy first keeps at most one pending, so rapid buffering events
         * collapse into one loading update.
         */
        public void sendBufferingStart() {
            if (hasMessages(BUFFERING_START)) {
                removeMessages(BUFFERING_START);
            }
            sendEmptyMessage(BUFFERING_START);
        }

        public void showLoading(YYMediaController cctl) {
            if (cctl.loadingView.getVisibility() != View.VISIBLE) {
                cctl.setLoadingVisible(true);
            }
        }

        /**
         * Uses the same dedup as sendBufferingStart, for the hide side.
         */
        public void sendBufferingEnd() {
            if (hasMessages(BUFFERING_END)) {
                removeMessages(BUFFERING_END);
            }
            sendEmptyMessage(BUFFERING_END);
        }

        public void hideLoading(YYMediaController cctl) {
            if (cctl.loadingView.getVisibility() != View.GONE) {
                cctl.setLoadingVisible(false);
            }
        }

        public void sendReset() {
            sendEmptyMessage(PLAY_RESET);
        }

        /**
         * 重置进度并隐藏控制栏
         */
        public void handleReset(YYMediaController cctl) {
            // With prepared false, showControls does nothing until the next first full buffer
            // sends message 14.
            cctl.seekBar.setProgress(0);
            cctl.resetBufferingState();
            cctl.prepared = false;
            cctl.hideControls();
        }

        public void sendPrepared() {
            sendEmptyMessage(14);
        }

        public void handlePrepared(YYMediaController cctl) {
            // 监听播放器准备好的事件
            cctl.prepared = true;
        }


        /**
         * Expects msg.obj to hold the player's MsgParams, with param1 as the position and param2
         * as the length.
         */
        public void handleProgress(YYMediaController cctl, Message msg) {
            if (msg != null) {
                BasePlayer.MsgParams params = (BasePlayer.MsgParams) msg.obj;
                cctl.updateTimeDisplay(params.param1, params.param2);
            }
        }
    }

    /**
     * Read only at play end by handlePlayEnd, so a change takes effect at the next end of
     * playback.
     */
    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    private LinearLayout volumeLayout;
    private ImageView volumeIcon;
    private TextView volumePercentText;
    /**
     * Ten-step bar shared by onDown and onScroll, so its maximum sets the scale of every volume
     * calculation there.
     */
    private ProgressBar volumeBar;
    private LinearLayout danmakuOptionLayout;
    private DanmakuNumberView danmakuNumberView;
    private DanmakuOnOffView danmakuOnOffView;
    /**
     * Shown by pauseAndShowCover and hidden by resumePlayback. Its size switches with full screen
     * through applyCoverSize.
     */
    private SimpleDraweeView coverView;

}

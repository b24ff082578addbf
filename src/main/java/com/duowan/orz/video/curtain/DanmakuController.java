/*
 * Runs the danmaku comment view for one video player. It configures a DanmakuContext, adds the
 * render view to a container, keeps that view's state in step with the media player, and posts new
 * comments and favors through WupClient. bindViews must run before createDanmakuView, which reads
 * container and param. The draw callback's b() then calls startDanmaku, and the later pause,
 * resume, seek and toggle calls check for a live view and consult playState. Favoring needs login:
 * a click made while logged out is held until favorPendingDanmaku runs, and releaseDanmakuView
 * detaches the view and calls its e() on an AsyncUtils task.
 */
package com.duowan.orz.video.curtain;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.common.utils.DensityHelper;
import com.duowan.common.utils.DisplayHelper;
import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.VideoType;
import com.duowan.orz.danmaku.DanmakuColor;
import com.duowan.orz.danmaku.DanmakuFactory;
import com.duowan.orz.danmaku.DanmakuParser;
import com.duowan.orz.danmaku.DanmakuRenderer;
import com.duowan.orz.danmaku.view.DanmakuEditPopup;
import com.duowan.orz.event.PostCommentEvent;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.proto.PostDanmakuRequest;
import com.duowan.orz.proto.PostFavorRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.video.YYMediaController;
import com.duowan.orz.view.AlertDialogHelper;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import master.flame.danmaku.a.a.b_2;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;
import master.flame.danmaku.danmaku.model.l;

/**
 * The render view gets this object through setOnDanmakuClickListener, so the two a(...) overrides
 * below are its click callbacks. onSeek keeps the comment timeline in line with player seeks.
 */
public class DanmakuController implements YYMediaController.SeekListener, master.flame.danmaku.controller.d.a_2 {
    /**
     * The render view's time captured by startDanmaku. Every seek adds the player position to it.
     * For example, baseTime 200 with a seek to 5000 moves the view to 5200.
     */
    private long baseTime;
    private VCurtainParam param;
    private DanmakuContext danmakuContext;
    private b_2 danmakuRenderView;
    public DanmakuEditPopup editPopup;
    private DanmakuParser danmakuSession;
    private ViewGroup container;
    private final Context context;
    private YYMediaController mediaController;
    /**
     * The item clicked while logged out, kept so that favorPendingDanmaku can favor it later. It
     * is cleared once favored and by releaseDanmakuView.
     */
    private d pendingDanmaku;

    // 0 created, 1 prepared, 2 started, 3 paused, 4 resumed or seeking, 5 released
    private int playState = 0;

    /**
     * context must be an Activity, because a(l), sendComment and showLoginDialog cast it to one.
     */
    public DanmakuController(Context context) {
        this.context = context;
        setupDanmakuContext();
    }

    public void setParam(VCurtainParam param) {
        this.param = param;
    }

    /**
     * Field initializers run before the constructor body, so filterCallback is already non-null
     * when this registers it from the constructor.
     */
    private void setupDanmakuContext() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 8);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        danmakuContext = DanmakuContext.a();
        danmakuContext.a(2, new float[]{3.0f})
                        .a(true)
                        .b(1.2f)
                        .a(1.5f)
                        .a(new DanmakuRenderer(), filterCallback)
                        .a(maxLinesPair)
                        .b(overlappingEnablePair);
    }

    /**
     * The arguments are positional: the container ViewGroup, the edit popup, the YYMediaController
     * and the VCurtainParam, in that order. A wrong order throws ClassCastException, and fewer
     * than four arguments throw ArrayIndexOutOfBoundsException.
     */
    public void bindViews(Object... objs) {
        container = (ViewGroup) objs[0];
        editPopup = (DanmakuEditPopup) objs[1];
        mediaController = (YYMediaController) objs[2];
        param = (VCurtainParam) objs[3];
    }

    public void createDanmakuView() {
        BoxLog.debug("OrzDanmakuController", "createDanmakuView:" + danmakuRenderView);
        // If a view already exists, this does nothing, so repeated calls keep the first view and
        // its parser.
        if (danmakuRenderView == null) {
            danmakuRenderView = new b_2(context);
            int viewHeight = DensityHelper.dipToPixels(context, 210.0F);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            // The view is inserted at index 1, so the container must already hold at least one
            // child, or addView throws IndexOutOfBoundsException.
            container.addView(danmakuRenderView, 1, p);
            danmakuRenderView.setCallback(drawCallback);
            danmakuRenderView.setOnDanmakuClickListener(this);
            // Each new view gets a new parser keyed by param.videoId and param.videoType, so param
            // must be bound first, or this throws a NullPointerException.
            danmakuSession = new DanmakuParser(danmakuContext, param.videoId, param.videoType);
            danmakuRenderView.a(danmakuSession, danmakuContext);
            danmakuRenderView.a(true);
            // With the user preference off, the fresh view gets the same n() call that
            // toggleDanmaku(false) makes.
            if (!AppPrefs.isDanmakuOn()) {
                danmakuRenderView.n();
            }
            // The state stays at 0 until drawCallback's b() moves it to 1.
            playState = 0;
        }
    }

    /**
     * Stores the value of latestDanmaku.d() as pending. Logged out, the item stays pending and a
     * login prompt opens; logged in, it is unpended and favored at once. The method returns true
     * either way.
     */
    @Override
    public boolean a(l latestDanmaku) {
        d danmaku = pendingDanmaku = latestDanmaku.d();
        if (!LoginClient.getInstance().isLoggedIn()) {
            showLoginDialog((Activity) context, mediaController);
        } else {
            pendingDanmaku = null;
            favorDanmaku(danmaku);
        }
        return true;
    }

    /**
     * Does nothing when no click is pending, so calling it twice favors an item at most once.
     */
    public void favorPendingDanmaku() {
        BoxLog.debug("OrzDanmakuController", "favorPendingDanmaku");
        if (pendingDanmaku != null) {
            favorDanmaku(pendingDanmaku);
            pendingDanmaku = null;
        }
    }

    /**
     * Returns false when the item or its attached data is null. It returns true both when the item
     * was already favored and when it is favored now, but only the new-favor path changes the
     * content and sends a request.
     */
    private boolean favorDanmaku(d danmaku) {
        BoxLog.debug("OrzDanmakuController", "favorAndInvalidDanmaku");
        boolean handled = false;
        if (danmaku != null && danmaku.k != null) {
            DanmakuFactory.DanmakuData data = (DanmakuFactory.DanmakuData) danmaku.k;
            BoxLog.debug("OrzDanmakuController", data.text + "," + data.favoredByMe + "," + data.favorNum);
            // The favoredByMe check and the update happen under one lock. updateDanmakuOnClick sets
            // favoredByMe to true, so a second favor of the same item returns early here.
            synchronized (danmaku) {
                if (data.favoredByMe) {
                    return true;
                }
                updateDanmakuOnClick(danmaku, data);
                danmaku.N |= 2;
                danmakuRenderView.a(danmaku, true);
            }
            // This runs outside the lock. sendFavor drops the request when the item's videoId no
            // longer matches the current param.
            sendFavor(data.videoId, data.commentId);
            handled = true;
        }
        return handled;
    }

    /**
     * Shows the player controls briefly and returns false, unlike a(l), which always returns true.
     */
    @Override
    public boolean a(master.flame.danmaku.controller.d view) {
        mediaController.showControlsBriefly();
        return false;
    }

    private void updateDanmakuOnClick(d originDanmaku, DanmakuFactory.DanmakuData data) {
        // The shown favor count is one above the stored one on a first favor, e.g. stored 3 shows 4.
        // data.favorNum itself is not changed.
        int favorNum = 0;
        if (!data.favoredByMe) {
            favorNum = data.favorNum + 1;
            data.favoredByMe = true;
        } else {
            favorNum = data.favorNum;
        }
        // The color follows data.team, so the rebuilt content and the item's color both use that
        // team's favored color.
        originDanmaku.l = DanmakuFactory.favoredColorFor(data.team);
        BoxLog.debug("OrzDanmakuController", "updateDanmakuObjOnClick " + data.text + "," + data.favorNum + "|"
                + data.icon + "," + data.favoredByMe + "," + originDanmaku.l);
        originDanmaku.h = DanmakuFactory.buildContent(context,
                data.text,
                favorNum,
                data.favoredByMe,
                originDanmaku.l,
                VideoType.fromValue(param.videoType));
    }

    /**
     * Registered in setupDanmakuContext. Its one-argument a(d) sets the item's DanmakuData icon to
     * null; the two-argument a does nothing.
     */
    private master.flame.danmaku.danmaku.model.android.b_2.a_2 filterCallback =
            new master.flame.danmaku.danmaku.model.android.b_2.a_2() {
        @Override
        public void a(d danmaku, boolean fromCache) {

        }

        @Override
        public void a(d danmaku) {
            if (danmaku != null && danmaku.k != null) {
                ((DanmakuFactory.DanmakuData) danmaku.k).icon = null;
            }
        }
    };

    /**
     * Only a() and b() do anything: a() logs, and b() is handled as the prepared signal.
     */
    private DrawHandler.a_2 drawCallback = new DrawHandler.a_2() {
        @Override
        public void a(f timer) {
        }

        @Override
        public void a() {
            BoxLog.debug("OrzDanmakuController", "drawingFinished");
        }

        @Override
        public void a(d danmaku) {
        }

        @Override
        public void b() {
            BoxLog.debug("OrzDanmakuController", "prepared mDanmakuView:" + danmakuRenderView);
            // The view may have been released before this callback arrives; in that case nothing
            // is set and nothing starts.
            if (danmakuRenderView != null) {
                DanmakuFactory.getRollPool().setSpacing(DisplayHelper.scale(context, 10));
                playState = 1;
                startDanmaku();
            }
        }
    };

    /**
     * The view is detached from the container first, then its e() call is handed to AsyncUtils.
     * Setting the state to 5 keeps isReadyToStart and isResumable false until createDanmakuView
     * makes a new view. The pending click is cleared even when there is no view.
     */
    void releaseDanmakuView() {
        if (danmakuRenderView != null) {
            container.removeView(danmakuRenderView);
            AsyncUtils.execute(new DanmakuReleaseTask(danmakuRenderView));
            danmakuRenderView = null;
            danmakuSession = null;
            DanmakuFactory.release();
            playState = 5;
        }
        pendingDanmaku = null;
    }

    /**
     * With no view, both directions only show a toast. Turning comments on calls i() if j() is
     * true, then seeks to baseTime plus the player time when the player is playing past 10;
     * otherwise it calls m(). For example, baseTime 200 and player time 5000 seek to 5200, while
     * player time 8 falls through to m().
     */
    void toggleDanmaku(boolean showDanmaku) {
        if (showDanmaku) {
            if (danmakuRenderView == null) {
                ToastHelper.show("弹幕还未准备好");
            } else {
                if (danmakuRenderView.j()) {
                    BoxLog.debug("OrzDanmakuController", "mDanmakuView.resume()");
                    danmakuRenderView.i();
                }
                ToastHelper.show("弹幕已开启");
                boolean resumed = false;
                if (mediaController.isPlayerPlaying()) {
                    long currentTime = mediaController.getTime();
                    if (currentTime > 10) {
                        danmakuRenderView.b(baseTime + currentTime);
                        BoxLog.debug("OrzDanmakuController", "" + baseTime + currentTime);
                        resumed = true;
                    }
                }
                if (resumed == false) {
                    danmakuRenderView.m();
                }
            }
        } else {
            if (danmakuRenderView == null) {
                ToastHelper.show("弹幕还未准备好");
            } else {
                danmakuRenderView.n();
                ToastHelper.show("弹幕已关闭");
            }
        }
    }

    /**
     * With no view, neither playState nor the view changes. Otherwise the state becomes 4 and the
     * player position is shifted by baseTime.
     */
    @Override
    public void onSeek(long seekPosition) {
        BoxLog.debug("OrzDanmakuController", "forSeekDanmaku() : " + baseTime + "|" + seekPosition);
        if (danmakuRenderView != null) {
            playState = 4;
            danmakuRenderView.a(baseTime + seekPosition);
        }
    }

    /**
     * Synchronized on this object, because it is reached both from drawCallback's b() and from a
     * task posted by resumeOrStart through AsyncUtils. It runs only with a live view, g() true and
     * a state other than 2.
     */
    public synchronized void startDanmaku() {
        BoxLog.info("OrzDanmakuController", "OrzDanmakuController start()");
        if (danmakuRenderView != null && danmakuRenderView.g() && isNotStarted()) {
            baseTime = danmakuRenderView.getCurrentTime();
            long playerTime = 0;
            // The start position is the player time at last play, or, when that is 0, the play
            // record stored under param.videoId. When the player is not playing, the state is left
            // as it was.
            if (mediaController.isPlayerPlaying()) {
                playerTime = mediaController.getTimeAtLastPlay();
                if (playerTime == 0 && param != null && mediaController.getPlayRecordLSA().indexOfKey(param.videoId) >= 0) {
                    playerTime = mediaController.getPlayRecordLSA().get(param.videoId);
                }
                BoxLog.info("OrzDanmakuController", "OrzDanmakuController start() playerTime:" + playerTime);
                // Both branches call l(); only a positive position also seeks. For example,
                // playerTime 3000 moves the view to baseTime + 3000. onSeek sets the state to 4,
                // and the next step overwrites it with 2.
                if (playerTime > 0) {
                    danmakuRenderView.l();
                    onSeek(playerTime);
                } else {
                    danmakuRenderView.l();
                }
                playState = 2;
            }
            // The state can be 2 here only after the playing branch above, so this mainly pauses
            // at once when the preference is off or the edit popup is showing.
            if ((!mediaController.isPlayerPlaying() || !AppPrefs.isDanmakuOn() || editPopup.isShowing()) && playState == 2) {
                pauseDanmaku();
            }
        }
    }

    public void pauseDanmaku() {
        BoxLog.info("OrzDanmakuController", "pause canPauseState() : " + isNotPaused());
        // Already paused (state 3) means no second h() call.
        if (danmakuRenderView != null && danmakuRenderView.g() && isNotPaused()) {
            BoxLog.debug("OrzDanmakuController", "pause");
            danmakuRenderView.h();
            playState = 3;
        }
    }

    /**
     * Resuming is tried first and needs state 3. Starting needs state 1 and runs as a task posted
     * through AsyncUtils. States 0, 2, 4 and 5 do nothing here.
     */
    public void resumeOrStart() {
        if (isResumable()) {
            BoxLog.info("OrzDanmakuController", "resumeOrStart() resume() ： " + isResumable());
            resumeDanmaku();
        } else if (isReadyToStart()) {
            BoxLog.info("OrzDanmakuController", "resumeOrStart() start() ： " + isNotStarted());
            AsyncUtils.execute(new Runnable() {

                @Override
                public void run() {
                    startDanmaku();
                }
            });
        }
    }

    public boolean isResumable() {
        return danmakuRenderView != null && danmakuRenderView.j() && playState == 3;
    }

    /**
     * True for every state but 2, including 0, 4 and 5. This is why startDanmaku can run again
     * after a seek or a resume has set the state to 4.
     */
    public boolean isNotStarted() {
        return playState != 2;
    }

    public boolean isNotPaused() {
        return playState != 3;
    }

    public boolean isReadyToStart() {
        return danmakuRenderView != null && danmakuRenderView.g() && playState == 1;
    }

    /**
     * Needs a view and a param. Logged out, it opens login and sends nothing. On success it clears
     * the popup, adds the comment locally at the view's current time in the role's color, and
     * posts a PostCommentEvent. On failure it shows an error toast.
     */
    public void sendComment() {
        if (danmakuRenderView == null) {
            ToastHelper.show("弹幕还没准备好");
        } else if (param != null) {
            if (!LoginClient.getInstance().isLoggedIn()) {
                AppNavigator.openLogin((Activity) context, "source", null);
            } else {
                final CommentContent comment = new CommentContent();
                String content = editPopup.getText();
                // The player time is read when the request is built, so the comment is stamped
                // with that moment and not with the time the response arrives.
                final long time = mediaController.getTime();
                comment.msg = content;
                PostDanmakuRequest r = new PostDanmakuRequest(param.videoId, param.deliverTime, param.deliverSrc, time,
                        comment, param.getRole());
                WupClient.create(new WupRequest[]{r}).execute(new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        if (response.getResponseCode() == ResponseCode.SUCCESS) {
                            editPopup.dismiss();
                            editPopup.setText("");
                            int color = colorForRole(param.getRole());
                            // Type 1 (PK) builds a partition comment that carries the role. Other
                            // types build an own comment without it.
                            if (danmakuRenderView != null && param.videoType == 1) {
                                danmakuRenderView.a(DanmakuFactory.buildPartitionComment(danmakuContext,
                                        comment,
                                        false,
                                        0,
                                        danmakuRenderView.getCurrentTime(),
                                        VideoType.fromValue(param.videoType),
                                        color,
                                        param.getRole()));
                            } else if (danmakuRenderView != null) {
                                danmakuRenderView.a(DanmakuFactory.buildOwnComment(danmakuContext,
                                        comment,
                                        false,
                                        0,
                                        danmakuRenderView.getCurrentTime(),
                                        VideoType.fromValue(param.videoType),
                                        color));
                            }
                            EventBus.getDefault().post(new PostCommentEvent(param.videoId, 0L, 0L));
                        } else {
                            ToastHelper.error("发弹幕失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * Role 1 maps to COLOR_PARTITION_UP and role 2 to COLOR_PARTITION_DOWN. Any other role,
     * including 0, keeps COLOR_0.
     */
    private int colorForRole(int role) {
        int color = (int) DanmakuColor.COLOR_0.getValue();
        if (role == 1) {
            color = (int) DanmakuColor.COLOR_PARTITION_UP.getValue();
        } else if (role == 2) {
            color = (int) DanmakuColor.COLOR_PARTITION_DOWN.getValue();
        }
        return color;
    }

    /**
     * Besides isResumable, this needs the user preference on, so a toggled-off view stays paused.
     * After i(), the state becomes 4.
     */
    public void resumeDanmaku() {
        if (danmakuRenderView != null && danmakuRenderView.g() && isResumable() && AppPrefs.isDanmakuOn()) {
            BoxLog.debug("OrzDanmakuController", "resume()");
            danmakuRenderView.i();
            playState = 4;
        }
    }

    /**
     * A static nested class holds no reference to its outer controller, so the task keeps only the
     * released view alive.
     */
    private static class DanmakuReleaseTask implements Runnable {
        private b_2 danmakuView;

        public DanmakuReleaseTask(b_2 danmakuView) {
            this.danmakuView = danmakuView;
        }

        @Override
        public void run() {
            BoxLog.debug("dfm_release_danmaku", danmakuView + "");
            if (danmakuView != null) {
                danmakuView.e();
            }
        }
    }

    /**
     * The callback is null, so the result is never read and a failed favor leaves the local
     * favored look in place.
     */
    private void sendFavor(long videoId, long commentId) {
        if (param != null && param.videoId == videoId) {
            PostFavorRequest r = new PostFavorRequest(videoId, commentId, param.deliverTime, 1, param.deliverSrc);
            WupClient.create(new WupRequest[]{r}).execute(null);
        }
    }

    /**
     * If the player is playing when the dialog opens, it is paused first and toggled again on
     * dismiss. isPlaying is captured once, so dismiss toggles only when the dialog paused the
     * player. Button 0, as reported by AlertDialogHelper, opens the login screen.
     */
    private void showLoginDialog(Activity activity, final YYMediaController mediaController) {
        final boolean isPlaying = mediaController.isPlayerPlaying();
        AlertDialogHelper noticeDialog = new AlertDialogHelper(activity)
                .setSingleButton(false)
                .setTitle("登录后才可以给弹幕点赞呦")
                .setCancelText("取消")
                .setOkText("去登录")
                .setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 登录
                        if (which == 0) {
                            AppNavigator.openLogin((Activity) context, "source", null);
                        }
                    }
                });
        noticeDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isPlaying) {
                    mediaController.togglePlayPause();
                }
            }
        });
        if (isPlaying) {
            mediaController.togglePlayPause();
        }
        noticeDialog.show();
    }
}

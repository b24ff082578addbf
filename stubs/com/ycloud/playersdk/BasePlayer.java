// Stand-in for the YY cloud player SDK's BasePlayer (com.ycloud.playersdk): a device-side player that plays no frames.
package com.ycloud.playersdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain player: it checks that the URL can be read (a file that exists and is not empty, or an
 * http(s) address that answers with content), then "plays" it on a clock that a main-looper Handler
 * ticks. Nothing is decoded or drawn. Its length is the URL's query parameter duration (ms) when
 * present, else DEFAULT_LENGTH_MS.
 *
 * Messages to the listener (on the main thread): 5 buffering (param1 = percent, 0 = started, 100 =
 * done), 1 play start (param1 = position), 2 stopped (param1 = the position a play under way was
 * stopped at), 3 progress each tick (param1 = position, param2 = length), 6 play end (param1 =
 * position, param2 = length), 7 error (param1 = error code).
 *
 * States: 0 idle or stopped, 1 preparing, 3 playing, 4 paused, 5 completed, 6 error.
 */
public abstract class BasePlayer {
    public static final long DEFAULT_LENGTH_MS = 15000L;
    public static final int ERROR_UNREACHABLE = -1;
    private static final long TICK_MS = 200L;

    public interface OnMessageListener {
        void handleMsg(MsgParams msgParams);
    }

    public static class MsgParams {
        public int type;
        public long param1;
        public long param2;
        public long param3;
        public Bundle bundle;
    }

    protected final Context context;
    protected final SurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnMessageListener listener;
    private String url;
    private int session;
    private int state;
    private long length;
    private long position;
    private long anchorUptime;
    private boolean buffering;
    private boolean pauseWhenReady;
    private File logFile;

    public BasePlayer(Context context, Object options, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }

    /** The real SDK reports play statistics to its own servers; the stand-in reports none. */
    public void initPlayerStatistics(int appType, long uid, String appId, int reserved, String deviceId) {
    }

    /** Player events are appended to dir/fileName when enabled. */
    public void initPlayerLog(String dir, String fileName, boolean enabled, int level) {
        logFile = enabled && dir != null && fileName != null ? new File(dir, fileName) : null;
    }

    /** No frames are drawn, so the surface size and scale settings change nothing. */
    public void setFullScreenSize(boolean fullScreen) {
    }

    public void setFullViewMode(boolean fullImmersive, boolean horizontal) {
    }

    public void resetSurfaceView() {
    }

    public void setViewScale(float scale, int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
    }

    /** Starts playing the URL from the start (or from a position set right after this call). */
    public void playUrl(String url) {
        final int current = ++session;
        handler.removeCallbacks(tick);
        this.url = url;
        state = 1;
        position = 0;
        length = 0;
        buffering = true;
        pauseWhenReady = false;
        log("playUrl " + url);
        send(5, 0, 0);
        final String target = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean readable = isReadable(target);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current == session) {
                            onChecked(readable);
                        }
                    }
                });
            }
        }, "player-check").start();
    }

    private void onChecked(boolean readable) {
        if (!readable) {
            state = 6;
            buffering = false;
            log("error " + url);
            send(7, ERROR_UNREACHABLE, 0);
            return;
        }
        length = lengthOf(url);
        position = Math.min(position, length);
        state = pauseWhenReady ? 4 : 3;
        anchorUptime = SystemClock.uptimeMillis();
        send(1, position, 0);
        // buffering ends in a later message, after the start has been handled
        if (state == 3) {
            handler.post(tick);
        } else {
            final int current = session;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (current == session && buffering) {
                        buffering = false;
                        send(5, 100, 0);
                    }
                }
            });
        }
    }

    /** Resumes a paused player; a completed one plays again from the start, a stopped one reloads its URL. */
    public void play() {
        if (state == 1) {
            pauseWhenReady = false;
        } else if (state == 4) {
            state = 3;
            anchorUptime = SystemClock.uptimeMillis();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        } else if (state == 5) {
            position = 0;
            state = 3;
            anchorUptime = SystemClock.uptimeMillis();
            send(1, position, 0);
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        } else if ((state == 0 || state == 6) && !TextUtils.isEmpty(url)) {
            playUrl(url);
        }
    }

    /** Pauses; a player still checking its URL starts paused. */
    public void pausePlay() {
        if (state == 3) {
            position = getTime();
            state = 4;
            handler.removeCallbacks(tick);
        } else if (state == 1) {
            pauseWhenReady = true;
        }
    }

    public void stopPlay() {
        boolean underWay = state == 3 || state == 4 || state == 5;
        long stoppedAt = getTime();
        session++;
        handler.removeCallbacks(tick);
        state = 0;
        position = 0;
        buffering = false;
        log("stop");
        if (underWay) {
            send(2, stoppedAt, length);
        }
    }

    public void releasePlayer() {
        stopPlay();
        listener = null;
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public int getPlayerState() {
        return state;
    }

    /** Length in ms; 0 until the URL has been checked. */
    public long getLength() {
        return length;
    }

    /** Position in ms. */
    public long getTime() {
        if (state == 3 && !buffering) {
            long now = position + SystemClock.uptimeMillis() - anchorUptime;
            return length > 0 ? Math.min(now, length) : now;
        }
        return position;
    }

    /** Seeks; while playing it buffers until the next tick. */
    public void setTime(long time) {
        long target = Math.max(0, time);
        if (length > 0) {
            target = Math.min(target, length);
        }
        position = target;
        anchorUptime = SystemClock.uptimeMillis();
        if (state == 3) {
            buffering = true;
            // as from the SDK, the message comes on the main thread after this call has returned
            final int current = session;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (current == session && buffering) {
                        send(5, 0, 0);
                    }
                }
            });
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        } else if (state == 5) {
            state = 4;
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != 3) {
                return;
            }
            if (buffering) {
                buffering = false;
                anchorUptime = SystemClock.uptimeMillis();
                send(5, 100, 0);
            }
            long now = getTime();
            if (length > 0 && now >= length) {
                position = length;
                state = 5;
                log("end " + url);
                send(6, length, length);
                return;
            }
            send(3, now, length);
            handler.postDelayed(this, TICK_MS);
        }
    };

    private void send(int type, long param1, long param2) {
        OnMessageListener target = listener;
        if (target == null) {
            return;
        }
        MsgParams params = new MsgParams();
        params.type = type;
        params.param1 = param1;
        params.param2 = param2;
        target.handleMsg(params);
    }

    private static long lengthOf(String url) {
        try {
            String value = Uri.parse(url).getQueryParameter("duration");
            if (value != null) {
                long parsed = Long.parseLong(value.trim());
                if (parsed > 0) {
                    return parsed;
                }
            }
        } catch (RuntimeException ignored) {
            // not a hierarchical URI or not a number: the default length
        }
        return DEFAULT_LENGTH_MS;
    }

    private boolean isReadable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(scheme == null ? url : uri.getPath());
                return file.isFile() && file.length() > 0;
            }
            if ("content".equals(scheme)) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    return in != null && in.read() >= 0;
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try {
                    if (connection.getResponseCode() >= 400) {
                        return false;
                    }
                    InputStream in = connection.getInputStream();
                    try {
                        return in.read() >= 0;
                    } finally {
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        return false;
    }

    private void log(String line) {
        if (logFile == null) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(logFile, true);
            try {
                writer.write(SystemClock.uptimeMillis() + " " + line + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException ignored) {
            // the log is best effort
        }
    }
}

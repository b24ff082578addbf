/*
 * Collects the played segments of one video and reports them to the server as an
 * InformVideoPlayedRequest. The public methods only post messages to a handler on a background
 * HandlerThread. All state is therefore read and written on that one thread, in posting order. A
 * session is expected to run as sendStartInfo, then sendPosition calls, then sendStop. State
 * persists until the next start info, so each stop reports every segment gathered since the last
 * start.
 */
package com.duowan.orz.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.duowan.orz.Orz.VideoPlayActivity;
import com.duowan.orz.Orz.VideoPlayInfo;
import com.duowan.orz.proto.InformVideoPlayedRequest;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoPlayReporter implements IInformVideoPlayInfo {
    private static final String TAG = VideoPlayReporter.class.getSimpleName();

    /**
     * Touched only from the handler thread, through applyStartInfo, applyPosition and report.
     */
    private long videoId = 0;
    private int videoDurationSec = 0;
    private int deliverTime = 0;
    private long startTimeMs = 0;
    private int deliverSrc = 0;

    /**
     * Position in milliseconds where the current segment began; set by non-ADD position messages
     * and reset to 0 by start info.
     */
    private long lastPosition;
    private ArrayList<VideoPlayActivity> activities = new ArrayList<VideoPlayActivity>();

    private ReportHandler handler;

    private static class VideoPlayReporterHolder {
        private static VideoPlayReporter instance = new VideoPlayReporter();
    }

    private VideoPlayReporter() {
        // Started once for the singleton's lifetime; every report runs on this background thread.
        HandlerThread handlerThread = new HandlerThread("video_play_inform", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new ReportHandler(handlerThread.getLooper(), this);
    }

    public static VideoPlayReporter getInstance() {
        return VideoPlayReporterHolder.instance;
    }

    public void sendStartInfo(PlayStartInfo playInfo) {
        handler.sendStartInfo(playInfo);
    }

    public void sendPosition(long videoId, long position, PositionType type) {
        handler.sendPosition(videoId, position, type);
    }

    public void sendStop() {
        handler.sendStop();
    }

    private static class ReportHandler extends Handler implements IInformVideoPlayInfo {
        /**
         * Weak, so a collected reporter makes handleMessage drop its messages silently; the holder
         * class keeps the singleton strongly reachable.
         */
        private WeakReference<VideoPlayReporter> owner;

        public ReportHandler(Looper looper, VideoPlayReporter reporter) {
            super(looper);
            owner = new WeakReference<VideoPlayReporter>(reporter);
        }

        @Override
        public void handleMessage(Message msg) {
            final VideoPlayReporter reporter = owner.get();
            if (null != reporter) {
                // These codes match the three send methods: 0 is start info, 1 is position and 2
                // is stop.
                switch (msg.what) {
                    case 0:
                        PlayStartInfo playInfo = (PlayStartInfo) msg.obj;
                        applyStartInfo(reporter, playInfo);
                        break;
                    case 1:
                        PositionMessage posMessage = (PositionMessage) msg.obj;
                        applyPosition(reporter, posMessage);
                        break;
                    case 2:
                        report(reporter);
                        break;
                }
            }

        }


        public void sendStartInfo(PlayStartInfo playInfo) {
            Message msg = obtainMessage(0);
            // The caller's object is passed by reference, so changes made to it before handling
            // are seen here.
            msg.obj = playInfo;
            sendMessage(msg);
        }

        public void sendPosition(long videoId, long position, PositionType type) {
            Message msg = obtainMessage(1);
            msg.obj = new PositionMessage(videoId, position, type);
            sendMessage(msg);
        }

        public void sendStop() {
            sendEmptyMessage(2);
        }

        private void applyStartInfo(VideoPlayReporter reporter, PlayStartInfo playInfo) {
            reporter.videoId = playInfo.videoId;
            reporter.videoDurationSec = playInfo.videoDurationSec;
            reporter.deliverTime = playInfo.deliverTime;
            reporter.startTimeMs = playInfo.startTimeMs;
            reporter.deliverSrc = playInfo.deliverSrc;
            // Clearing here keeps segments of the previous video from being reported under the new
            // id.
            reporter.activities.clear();
            reporter.lastPosition = 0;
        }

        private void applyPosition(VideoPlayReporter reporter, PositionMessage msg) {
            // Positions tagged with another video id are dropped, for example late messages from a
            // previously played video.
            if (msg.videoId != reporter.videoId) {
                return;
            }
            // ADD closes a segment from lastPosition to msg.position without moving lastPosition,
            // so consecutive ADDs share one start. Example: a start mark at 5,000 ms, then ADD at
            // 12,500 ms, gives offset 5 and duration 7 s. Durations of 0 to 1000 ms count as 1 s,
            // and a negative duration, as after a backward seek, is dropped.
            if (msg.type == PositionType.ADD) {
                VideoPlayActivity activity = new VideoPlayActivity();
                activity.offset = (int) (reporter.lastPosition / 1000);
                long dur = msg.position - reporter.lastPosition;
                if (dur >= 0) {
                    if (dur <= 1000) {
                        activity.playDuration = 1;
                    } else {
                        activity.playDuration = (int) (dur / 1000);
                    }
                    reporter.activities.add(activity);
                }
            } else {
                reporter.lastPosition = msg.position;
            }
        }

        private void report(VideoPlayReporter reporter) {
            ArrayList<VideoPlayInfo> infos = new ArrayList<VideoPlayInfo>();
            VideoPlayInfo vpi = new VideoPlayInfo();
            vpi.oid = reporter.videoId;
            vpi.duration = reporter.videoDurationSec; //duration字段给videoDurationSec
            // Converts milliseconds to whole seconds: 12,345,678 ms gives 12,345.
            vpi.playTime = (int) (reporter.startTimeMs / 1000); //playTime字段给startTimeMs
            vpi.deliverTime = reporter.deliverTime;
            vpi.deliverSrc = reporter.deliverSrc;
            // A copy: the request is sent later, and the next start info clears the list.
            vpi.activities = new ArrayList<VideoPlayActivity>(reporter.activities);

            StringBuilder sb = new StringBuilder();
            sb.append("[").append(vpi.oid).append(", ").append(vpi.duration).append(", ").append(vpi.deliverTime)
                    .append(", ").append(vpi.playTime).append(", ").append(vpi.deliverSrc).append(", ").append("[");
            for (VideoPlayActivity activity : vpi.activities) {
                sb.append(activity.offset).append("-").append(activity.playDuration).append(", ");
            }
            sb.append("]]");

            infos.add(vpi);
            InformVideoPlayedRequest req = new InformVideoPlayedRequest(infos);
            // Sent from the handler thread, so the request is issued off the caller's thread.
            WupClient.create(new WupRequest[]{req}).execute(null);
        }
    }

    /**
     * Snapshot of one playback start; startTimeMs is in milliseconds, and videoDurationSec is
     * reported as the request's duration.
     */
    public static class PlayStartInfo {
        public long videoId;
        public int videoDurationSec;
        public int deliverTime;
        public long startTimeMs;
        public int deliverSrc;

        public PlayStartInfo(long videoId, int videoDurationSec, int deliverTime, long startTimeMs, int deliverSrc) {
            super();
            this.videoId = videoId;
            this.videoDurationSec = videoDurationSec;
            this.deliverTime = deliverTime;
            this.startTimeMs = startTimeMs;
            this.deliverSrc = deliverSrc;
        }
    }

    /**
     * Position in milliseconds, with a type that decides whether it opens or closes a segment.
     */
    public static class PositionMessage {
        public long videoId;
        public long position;
        public PositionType type;

        public PositionMessage(long videoId, long position, PositionType type) {
            super();
            this.videoId = videoId;
            this.position = position;
            this.type = type;
        }
    }
}

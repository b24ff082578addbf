// Stand-in for DanmakuFlameMaster's DanmakuView (obfuscated master.flame.danmaku.ui.widget.DanmakuView, named master.flame.danmaku.a.a.b_2 by callers).
package master.flame.danmaku.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.f;
import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * A plain danmaku view. It holds the items, keeps its own clock (started, sought, paused and resumed
 * by the caller, ticking on the main looper), lays out the items whose time window holds the clock
 * (type 1 in rows from the top, scrolling right to left; other types place themselves), draws them
 * through the context's cache stuffer and hands a tap to the click listener with the items under it.
 */
public class b_2 extends View implements master.flame.danmaku.controller.d {
    private static final long FRAME_MS = 16L;

    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final f timer = new f();
    private final List<master.flame.danmaku.danmaku.model.d> items = new ArrayList<>();
    private final List<master.flame.danmaku.danmaku.model.d> shown = new ArrayList<>();
    private final Set<master.flame.danmaku.danmaku.model.d> inUse = new HashSet<>();
    private final Set<master.flame.danmaku.danmaku.model.d> dropped = new HashSet<>();
    private final List<master.flame.danmaku.danmaku.model.d> rows = new ArrayList<>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private DrawHandler.a_2 callback;
    private master.flame.danmaku.controller.d.a_2 clickListener;
    private DanmakuContext context;
    private volatile boolean prepared;
    private volatile boolean released;
    private boolean started;
    private boolean paused = true;
    private boolean danmakuVisible = true;
    private boolean finishedReported;
    private boolean frameScheduled;
    private long baseUptime;
    private float rowHeight;
    private float downX;
    private float downY;

    public b_2(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCallback(DrawHandler.a_2 callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(master.flame.danmaku.controller.d.a_2 listener) {
        clickListener = listener;
        setClickable(listener != null);
    }

    /** The clock in ms: where the items are shown up to now. */
    public long getCurrentTime() {
        synchronized (lock) {
            return now();
        }
    }

    /** prepare: loads the parser's items off the main thread, then reports prepared. */
    public void a(final master.flame.danmaku.danmaku.a.a_2 parser, final DanmakuContext config) {
        synchronized (lock) {
            context = config;
            released = false;
            config.b().setSize(getWidth(), getHeight());
        }
        parser.a(config).setTimer(timer);
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final l loaded = parser.getDanmakus();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (loaded != null) {
                            loaded.a(new l.c<master.flame.danmaku.danmaku.model.d>() {
                                @Override
                                public int a(master.flame.danmaku.danmaku.model.d item) {
                                    synchronized (lock) {
                                        insert(item);
                                    }
                                    return 0;
                                }
                            });
                        }
                        prepared = true;
                        invalidate();
                        if (callback != null) {
                            callback.b();
                        }
                    }
                });
            }
        }, "danmaku-prepare");
        loader.start();
    }

    /** enableDanmakuDrawingCache: the stand-in draws without a cache either way. */
    public void a(boolean enable) {
    }

    /** isPrepared */
    public boolean g() {
        return prepared;
    }

    /** start: runs the clock from 0. */
    public void l() {
        synchronized (lock) {
            started = true;
            paused = false;
            moveClock(0L);
        }
        scheduleFrame();
    }

    /** pause */
    public void h() {
        synchronized (lock) {
            if (started && !paused) {
                timer.update(now());
            }
            paused = true;
        }
    }

    /** resume */
    public void i() {
        synchronized (lock) {
            if (released) {
                return;
            }
            started = true;
            paused = false;
            baseUptime = SystemClock.uptimeMillis() - timer.currMillisecond;
        }
        scheduleFrame();
    }

    /** isPaused: true until started and after pause. */
    public boolean j() {
        synchronized (lock) {
            return paused;
        }
    }

    /** show */
    public void m() {
        synchronized (lock) {
            danmakuVisible = true;
        }
        postInvalidate();
    }

    /** hide: nothing is drawn, the clock goes on. */
    public void n() {
        synchronized (lock) {
            danmakuVisible = false;
        }
        postInvalidate();
    }

    /** seekTo */
    public void a(long ms) {
        synchronized (lock) {
            moveClock(ms);
        }
        postInvalidate();
    }

    /** showAndResumeDrawTask: shows the items again from the given time. */
    public void b(long ms) {
        synchronized (lock) {
            danmakuVisible = true;
            moveClock(ms);
        }
        postInvalidate();
    }

    /** addDanmaku */
    public void a(final master.flame.danmaku.danmaku.model.d item) {
        if (item == null) {
            return;
        }
        synchronized (lock) {
            insert(item);
            finishedReported = false;
        }
        postInvalidate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !released) {
                    callback.a(item);
                }
            }
        });
    }

    /** invalidateDanmaku: draws the item again, measuring it again when asked. */
    public void a(master.flame.danmaku.danmaku.model.d item, boolean remeasure) {
        if (item == null) {
            return;
        }
        synchronized (lock) {
            if (remeasure) {
                item.paintWidth = -1;
                item.paintHeight = -1;
            }
        }
        postInvalidate();
    }

    /** release: stops the clock and lets go of every item. */
    public void e() {
        mainHandler.removeCallbacks(frame);
        List<master.flame.danmaku.danmaku.model.d> all;
        synchronized (lock) {
            released = true;
            prepared = false;
            started = false;
            paused = true;
            frameScheduled = false;
            all = new ArrayList<>(items);
            items.clear();
            shown.clear();
            rows.clear();
            dropped.clear();
            inUse.clear();
        }
        for (master.flame.danmaku.danmaku.model.d item : all) {
            releaseItem(item);
        }
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (lock) {
            if (context != null) {
                context.b().setSize(w, h);
            }
            resetLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            shown.clear();
            if (context == null || !danmakuVisible || released) {
                return;
            }
            long t = now();
            timer.update(t);
            master.flame.danmaku.danmaku.model.m displayer = context.b();
            List<master.flame.danmaku.danmaku.model.d> left = new ArrayList<>();
            for (master.flame.danmaku.danmaku.model.d item : items) {
                long dt = t - item.t();
                if (dt < 0) {
                    break;
                }
                if (dt >= item.h()) {
                    if (inUse.contains(item)) {
                        left.add(item);
                    }
                    continue;
                }
                if (dropped.contains(item)) {
                    continue;
                }
                if (inUse.add(item) && context.cacheStufferProxy != null) {
                    context.cacheStufferProxy.a(item, false);
                }
                if (!item.isMeasured() || (item.N & 2) != 0) {
                    setUpPaints(item);
                    context.cacheStuffer.measure(item, paint);
                    item.N &= ~2;
                }
                if (!item.laidOut && !place(item, displayer, t)) {
                    dropped.add(item);
                    continue;
                }
                if (item.p() == 1) {
                    item.layout(displayer, displayer.e(), item.getTop());
                } else {
                    item.layout(displayer, 0, 0);
                }
                setUpPaints(item);
                // Each item is drawn straight onto the view's canvas through the cache stuffer,
                // and no bitmap cache is used even when the drawing cache was enabled, unlike the
                // library, which can draw from cached bitmaps.
                context.cacheStuffer.drawDanmaku(item, canvas, item.getLeft(), item.getTop(), paint,
                        hasStroke(item) ? strokePaint : null);
                shown.add(item);
            }
            for (master.flame.danmaku.danmaku.model.d item : left) {
                inUse.remove(item);
                item.laidOut = false;
                releaseItem(item);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performDanmakuClick(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void performDanmakuClick(float x, float y) {
        master.flame.danmaku.danmaku.model.android.d hits = new master.flame.danmaku.danmaku.model.android.d();
        synchronized (lock) {
            for (master.flame.danmaku.danmaku.model.d item : shown) {
                if (x >= item.getLeft() && x <= item.getRight() && y >= item.getTop() && y <= item.getBottom()) {
                    hits.a(item);
                }
            }
        }
        if (hits.d() != null) {
            clickListener.a(hits);
        } else {
            clickListener.a(this);
        }
    }

    /** Finds a row for a type 1 item; other types place themselves. False when the item is dropped. */
    private boolean place(master.flame.danmaku.danmaku.model.d item, master.flame.danmaku.danmaku.model.m displayer, long t) {
        if (item.p() != 1) {
            item.laidOut = true;
            return true;
        }
        if (context.duplicateMergingEnabled && item.h != null) {
            for (master.flame.danmaku.danmaku.model.d other : shown) {
                if (other.h != null && other.h.toString().equals(item.h.toString())) {
                    return false;
                }
            }
        }
        rowHeight = Math.max(rowHeight, Math.max(1f, item.paintHeight));
        Integer maxLines = context.maxLinesPair.get(1);
        int rowCount = rowHeight > 0 ? (int) (displayer.f() / rowHeight) : 0;
        if (maxLines != null && maxLines > 0) {
            rowCount = Math.min(rowCount, maxLines);
        }
        int chosen = -1;
        for (int r = 0; r < rowCount; r++) {
            master.flame.danmaku.danmaku.model.d last = r < rows.size() ? rows.get(r) : null;
            if (last == null || !onScreen(last, t) || !collides(last, item, displayer, t)) {
                chosen = r;
                break;
            }
        }
        if (chosen < 0) {
            if (Boolean.TRUE.equals(context.preventOverlappingPair.get(1)) || rowCount == 0) {
                return false;
            }
            chosen = 0;
        }
        while (rows.size() <= chosen) {
            rows.add(null);
        }
        rows.set(chosen, item);
        item.layout(displayer, displayer.e(), chosen * rowHeight);
        item.laidOut = true;
        return true;
    }

    /** The row's last item is still on screen. */
    private boolean onScreen(master.flame.danmaku.danmaku.model.d last, long t) {
        return last.laidOut && !dropped.contains(last) && t - last.t() < last.h();
    }

    /** The new item would touch the row's last one: that one has not fully entered, or is caught up before it leaves. */
    private boolean collides(master.flame.danmaku.danmaku.model.d last, master.flame.danmaku.danmaku.model.d item,
            master.flame.danmaku.danmaku.model.m displayer, long t) {
        float[] lastNow = last.a(displayer, t);
        if (lastNow == null || lastNow[2] > displayer.e()) {
            return true;
        }
        long lastEnd = last.t() + last.h();
        float[] itemAtEnd = item.a(displayer, lastEnd);
        return itemAtEnd != null && itemAtEnd[0] < 0;
    }

    private boolean hasStroke(master.flame.danmaku.danmaku.model.d item) {
        return context.strokeWidth() > 0 && item.o != 0;
    }

    private void setUpPaints(master.flame.danmaku.danmaku.model.d item) {
        float size = (item.q > 0 ? item.q : 25f) * context.scaleTextSize;
        paint.setTextSize(size);
        paint.setColor(item.l);
        strokePaint.setTextSize(size);
        strokePaint.setStrokeWidth(context.strokeWidth());
        strokePaint.setColor(0xFF000000 | (item.o & 0x00FFFFFF));
    }

    private void releaseItem(master.flame.danmaku.danmaku.model.d item) {
        if (context != null) {
            if (context.cacheStufferProxy != null) {
                context.cacheStufferProxy.a(item);
            }
            context.cacheStuffer.releaseResource(item);
        }
        item.paintWidth = -1;
        item.paintHeight = -1;
    }

    /** Keeps the items ordered by time; called with the lock held. */
    private void insert(master.flame.danmaku.danmaku.model.d item) {
        item.a(timer);
        item.laidOut = false;
        int index = items.size();
        while (index > 0 && items.get(index - 1).t() > item.t()) {
            index--;
        }
        items.add(index, item);
    }

    /** Called with the lock held. */
    private long now() {
        if (started && !paused) {
            return SystemClock.uptimeMillis() - baseUptime;
        }
        return timer.currMillisecond;
    }

    /** Called with the lock held. */
    private void moveClock(long ms) {
        baseUptime = SystemClock.uptimeMillis() - ms;
        timer.update(ms);
        finishedReported = false;
        resetLayout();
    }

    /** Called with the lock held: every item gets a new place when next shown. */
    private void resetLayout() {
        for (master.flame.danmaku.danmaku.model.d item : items) {
            item.laidOut = false;
        }
        rows.clear();
        dropped.clear();
    }

    private void scheduleFrame() {
        synchronized (lock) {
            if (frameScheduled || released) {
                return;
            }
            frameScheduled = true;
        }
        mainHandler.post(frame);
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            boolean finished = false;
            synchronized (lock) {
                if (released || !started || paused) {
                    frameScheduled = false;
                    return;
                }
                timer.update(now());
                long end = 0;
                for (master.flame.danmaku.danmaku.model.d item : items) {
                    end = Math.max(end, item.t() + item.h());
                }
                if (!items.isEmpty() && timer.currMillisecond > end && !finishedReported) {
                    finishedReported = true;
                    finished = true;
                }
            }
            if (callback != null) {
                callback.a(timer);
                if (finished) {
                    callback.a();
                }
            }
            invalidate();
            mainHandler.postDelayed(this, FRAME_MS);
        }
    };
}

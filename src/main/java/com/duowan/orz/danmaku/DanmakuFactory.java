/*
 * Builds danmaku items for the flame danmaku library, either from server DanmakuInfo entries or
 * from locally typed CommentContent, and builds each item's text with a trailing favor icon span.
 * init must run first, because the builders read drawables through the stored application context.
 * The builders attach a DanmakuData payload, reusing one the item already carries and marking
 * whether it is the user's own post. They then set timing, color and a text size derived from the
 * icon height, and pick partition or color icons through buildContent. Item pools are created
 * lazily and dropped by release.
 */
package com.duowan.orz.danmaku;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.DanmakuInfo;
import com.duowan.orz.Orz.VideoType;
import com.duowan.orz.R;
import com.duowan.orz.danmaku.model.BaseDanmaku;
import com.duowan.orz.danmaku.model.DanmakuCache;
import com.duowan.orz.danmaku.model.DanmakuPool;
import com.duowan.orz.danmaku.model.ModeDanmaku;
import com.duowan.orz.danmaku.model.TypedDanmaku;
import com.duowan.orz.danmaku.view.TextImageSpan;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.c;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.g;
import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.danmaku.model.m;
import master.flame.danmaku.danmaku.model.p;
import master.flame.danmaku.danmaku.model.q;

public class DanmakuFactory {

    /**
     * Null until init runs. getIconHeight and the builders read resources through it, so they
     * throw if called before init.
     */
    private static Context appContext;

    /**
     * Keeps the application context rather than ctx, so the static field does not hold a
     * shorter-lived context such as an Activity.
     */
    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
    }


    /**
     * Zero means not yet loaded. A drawable whose intrinsic height is 0 would be reloaded on every
     * call.
     */
    private static float iconHeight;

    /**
     * Loads the intrinsic height of the favor_25 drawable once and caches it. Its value drives the
     * text size chosen for every item.
     */
    public static float getIconHeight() {
        Drawable d;
        if (iconHeight == 0) {
            d = appContext.getResources().getDrawable(R.drawable.danmaku_favor_25);
            iconHeight = d.getIntrinsicHeight();
        }
        return iconHeight;
    }

    /**
     * Zero until the first measureTextSize call. After that, every call returns this value
     * whatever target is passed.
     */
    private static float cachedTextSize;

    /**
     * Finds the text size whose font height is closest to the given height; the first result is cached.
     */
    public static float measureTextSize(float targetSize) {
        Paint paint;
        Paint.FontMetrics metrics;
        float minVal;
        float minValsize;
        float val;
        int textSize;
        if (cachedTextSize > 0) {
            return cachedTextSize;
        }
        paint = new Paint();
        metrics = new Paint.FontMetrics();
        minVal = Float.MAX_VALUE;
        minValsize = 0f;
        // Tries sizes 10 through 999 and keeps the first with the smallest gap between font height
        // (bottom - top) and the target. Strict < means a tie keeps the smaller size. E.g. with
        // target 34, heights of 33.5 at 29 and 34.5 at 30 both miss by 0.5, so 29 wins.
        for (textSize = 10; textSize < 1000; ++textSize) {
            paint.setTextSize(textSize);
            paint.getFontMetrics(metrics);
            val = metrics.bottom - metrics.top;
            val = Math.abs(targetSize - val);
            if (val < minVal) {
                minVal = val;
                minValsize = textSize;
            }
        }
        cachedTextSize = minValsize;
        return cachedTextSize;
    }

    /**
     * Both pools are built lazily under one shared lock on DanmakuPool.class. volatile makes the
     * double-checked null test see a fully built object.
     */
    private static volatile DanmakuCache rollPool;
    private static volatile DanmakuPool pool;

    public static DanmakuPool getPool() {
        if (pool == null) {
            synchronized (DanmakuPool.class) {
                if (pool == null) {
                    pool = new DanmakuPool();
                }
            }
        }
        return pool;
    }

    public static DanmakuCache getRollPool() {
        if (rollPool == null) {
            synchronized (DanmakuPool.class) {
                if (rollPool == null) {
                    rollPool = new DanmakuCache();
                }
            }
        }
        return rollPool;
    }

    /**
     * Clears and drops both pools. The next getPool or getRollPool call creates fresh empty ones.
     */
    public static void release() {
        if (pool != null) {
            pool.clear();
            pool = null;
        }
        if (rollPool != null) {
            rollPool.clear();
            rollPool = null;
        }
    }

    // team 2 maps to mode 101, every other team to mode 100
    private static int mapMode(int team) {
        int mode = ModeDanmaku.MODE_UP;
        switch (team) {
            case 2:
                mode = ModeDanmaku.MODE_DOWN;
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Builds a locally posted comment as a ModeDanmaku, with team 2 giving mode 101 and any other
     * team 100. It returns null when createItem gives nothing or comment is null, and stores the
     * team in DanmakuData.
     */
    public static d buildPartitionComment(DanmakuContext config, CommentContent comment,
            boolean selfFavor, int favorNum, long timestamp, VideoType videoType, int color, int team) {
        d item = createItem(config, mapMode(team));
        if (item == null || comment == null) {
            return null;
        }
        // Any object already in item.k must be a DanmakuData. Refilling it through setText zeroes
        // its video and comment ids.
        Object userData = item.k;
        DanmakuData data;
        if (userData != null) {
            data = (DanmakuData) userData;
            data.setText(comment.msg, selfFavor, favorNum);
        } else {
            data = new DanmakuData(comment.msg, selfFavor, favorNum);
        }
        // Locally built comments are marked as the user's own post, which makes DanmakuRenderer
        // draw the outline box around them.
        data.ownPost = true;
        data.team = team;
        item.a(data);

        item.d(timestamp);
        item.M = config.s;

        item.l = color;
        item.t = 1;
        // The text size is the font size whose height best matches the favor icon, and the icon
        // span metrics use 80% of it, e.g. size 30 gives 24.
        item.q = measureTextSize(getIconHeight());
        TextImageSpan.initMetrics(item.q * 0.8f);
        item.o = 1;

        // The selfFavor argument only reaches DanmakuData. buildContent gets false, so in the
        // color path a COLOR_0 item shows the faker icon with a blank number.
        item.h = buildContent(appContext, comment.msg, favorNum, false, item.l, videoType);
        item.a(config.u.e);

        return item;
    }

    /**
     * Obtains the display size, brings config.e and config.f into being on first use, and rescales
     * existing items when the size changed. It then creates a new item for the mode and passes it
     * to config.h.a.
     */
    private static d createItem(DanmakuContext context, int mode) {
        m display = context.b();
        int dispWidth = display.e();
        int dispHeight = display.f();
        c config = context.u;
        int baseWidth = config.a;
        int baseHeight = config.b;
        // baseWidth and baseHeight are read before config.a runs, so they hold the values from
        // before this call.
        boolean sizeChanged = config.a(dispWidth, dispHeight, 1f);
        if (config.e == null) {
            config.e = new g(config.c_3);
            config.e.a(context.k);
        } else if (sizeChanged) {
            config.e.a(config.c_3);
        }
        if (config.f == null) {
            config.f = new g(3800L);
        }
        // The scale runs from the earlier base size to the display size, e.g. 1280x720 to
        // 1920x1080 gives 1.5 on both axes. If either base value is 0, both factors stay 1. No
        // scaling happens for a zero display height.
        if (sizeChanged && dispWidth > 0) {
            config.c();
            float scaleX = 1f;
            float scaleY = 1f;
            if (baseWidth > 0 && baseHeight > 0) {
                scaleX = dispWidth * 1.0f / baseWidth;
                scaleY = dispHeight * 1.0f / baseHeight;
            }
            if (dispHeight > 0) {
                applyScale(config, scaleX, scaleY);
            }
        }
        BaseDanmaku item;
        // Mode 110 builds a TypedDanmaku and any other positive mode a ModeDanmaku of that mode.
        // Zero or negative gives a plain BaseDanmaku.
        if (mode > 0) {
            switch (mode) {
                case 110:
                    item = new TypedDanmaku();
                    break;
                default:
                    item = new ModeDanmaku(mode);
                    break;
            }
        } else {
            item = new BaseDanmaku();
        }
        config.h.a(item);
        return item;
    }

    /**
     * Visits each item in config.h with the scale factors. Every visited item is cast to q, so the
     * collection must hold only q items.
     */
    private static void applyScale(final c config, final float scaleXFactor, final float scaleYFactor) {
        config.h.a(new l.c<d>() {
            @Override
            public int a(d item) {
                q durationItem = (q) item;
                config.a(durationItem, durationItem.Q, durationItem.R, durationItem.S, durationItem.T,
                        durationItem.W, durationItem.X, scaleXFactor, scaleYFactor);
                if (durationItem.ac != null && durationItem.ac.length > 0) {
                    int length = durationItem.ac.length;
                    // Each pass writes points[i] and points[i + 1], and the next pass overwrites
                    // points[i + 1]. With two entries the array ends as [ac0.b(), ac1.b(),
                    // ac1.c()].
                    float[][] points = new float[length + 1][2];
                    for (int i = 0; i < length; i++) {
                        points[i] = durationItem.ac[i].b();
                        points[i + 1] = durationItem.ac[i].c();
                    }
                    c.a(durationItem, points, scaleXFactor, scaleYFactor);
                }
                return 0;
            }

        });
    }

    /**
     * Takes an item from context.u.a(1, context) and fills it from info, returning null if either
     * is missing or info has no content. Mode and pool handling are left to that call, unlike
     * createItem.
     */
    public static d buildItem(DanmakuContext context, DanmakuInfo info, VideoType videoType) {
        p item = (p) context.u.a(1, context);
        if (item == null) {
            return null;
        }
        if (info == null || info.content == null) {
            return null;
        }
        fillItem(context, info, item, videoType);
        return item;
    }

    /**
     * Fills a server-side item: its DanmakuData gets the ids, message, isOrz flag and team, with
     * ownPost false. It then sets the fire time, color, size and icon content.
     */
    private static void fillItem(DanmakuContext context, DanmakuInfo info, d item, VideoType videoType) {
        Object userData = item.k;
        DanmakuData data;
        if (userData != null) {
            data = (DanmakuData) userData;
            data.setFields(info.oid, info.commentId, info.content == null ? null : info.content.msg, info.isOrz != 0, info.favorNum);
        } else {
            data = new DanmakuData(info.oid, info.commentId, info.content == null ? null : info.content.msg, info.isOrz != 0, info.favorNum);
        }
        // Items from the server list are not the user's own posts, so the renderer draws no
        // outline for them.
        data.ownPost = false;
        data.team = info.team;
        item.a(data);

        item.d(info.fireTime);
        item.M = context.s;

        // Only buildFromInfo can get here with null content. The item then keeps its data and time
        // but no color, size or text.
        if (info.content == null) {
            return;
        }

        // A nonzero isOrz replaces the server font color with the team's favored color, e.g. team
        // 1 gets COLOR_PARTITION_UP_FAVORED.
        if (info.isOrz == 0) {
            // not orz
            item.l = (int) info.content.fontColor;
        } else {
            int color = favoredColorFor(data.team);
            item.l = color;
        }
        // Server items use 0 here, while both local builders use 1.
        item.t = 0;
        item.q = measureTextSize(getIconHeight());
        TextImageSpan.initMetrics(item.q * 0.8f);
        item.o = 1;

        // isOrz doubles as selfFavor. E.g. a NORMAL item with isOrz 1, team 0 and 12 favors gets
        // COLOR_FAVORED and so the favored icon with "12". With isOrz 0 and a font color of
        // COLOR_50 it gets the favor_50 icon with its count.
        item.h = buildContent(appContext, info.content.msg, info.favorNum, info.isOrz != 0, item.l, videoType);
    }

    /**
     * Always fills with VideoType.PK, so icons come from the partition path. Unlike buildItem it
     * does not check info or its content first.
     */
    public static master.flame.danmaku.danmaku.model.d buildFromInfo(DanmakuContext config, int mode, DanmakuInfo info) {
        master.flame.danmaku.danmaku.model.d item = DanmakuFactory.createItem(config, mode);
        DanmakuFactory.fillItem(config, info, item, VideoType.PK);
        item.a(config.u.e);
        return item;
    }

    /**
     * Team 1 and team 2 get their partition favored colors; any other team, including 0, gets
     * COLOR_FAVORED.
     */
    public static int favoredColorFor(int team) {
        int color;
        switch (team) {
            case 1:
                color = (int) DanmakuColor.COLOR_PARTITION_UP_FAVORED.getValue();
                break;
            case 2:
                color = (int) DanmakuColor.COLOR_PARTITION_DOWN_FAVORED.getValue();
                break;
            default:
                color = (int) DanmakuColor.COLOR_FAVORED.getValue();
                break;
        }
        return color;
    }

    /**
     * Payload the builders store in each item's k field. DanmakuRenderer reads ownPost from it to
     * decide whether to draw the outline box.
     */
    public static class DanmakuData {
        public String text;
        public boolean ownPost;
        public boolean favoredByMe;
        public int favorNum;
        public int team;

        public long videoId;
        public long commentId;

        public Drawable icon;

        /**
         * The favoredByMe and favorNum arguments go into the fields of the same name. The ownPost
         * field stays false here and is set by callers.
         */
        public DanmakuData(long videoId, long commentId, String text, boolean favoredByMe, int favorNum) {
            super();
            this.videoId = videoId;
            this.commentId = commentId;
            this.text = text;
            this.favoredByMe = favoredByMe;
            this.favorNum = favorNum;
        }

        /**
         * For comments without server ids: videoId and commentId are both 0.
         */
        public DanmakuData(String text, boolean favoredByMe, int favorNum) {
            this(0L, 0L, text, favoredByMe, favorNum);
        }

        /**
         * Overwrites every field except ownPost, team and icon. Callers therefore set ownPost, and
         * team where needed, afterwards.
         */
        public void setFields(long videoId, long commentId, String text, boolean favoredByMe, int favorNum) {
            this.videoId = videoId;
            this.commentId = commentId;
            this.text = text;
            this.favoredByMe = favoredByMe;
            this.favorNum = favorNum;
        }

        /**
         * Resets videoId and commentId to 0, as for a comment without a server id.
         */
        public void setText(String text, boolean favoredByMe, int favorNum) {
            setFields(0L, 0L, text, favoredByMe, favorNum);
        }
    }

    /**
     * Like buildPartitionComment, but it takes the item from config.u.a(1, config) instead of
     * createItem and leaves team unset. It also skips the final item.a(config.u.e) call.
     */
    public static d buildOwnComment(DanmakuContext config, CommentContent comment,
            boolean selfFavor, int favorNum, long timestamp, VideoType videoType, int color) {
        p item = (p) config.u.a(1, config);
        if (item == null || comment == null) {
            return null;
        }
        Object userData = item.k;
        DanmakuData data;
        if (userData != null) {
            data = (DanmakuData) userData;
            data.setText(comment.msg, selfFavor, favorNum);
        } else {
            data = new DanmakuData(comment.msg, selfFavor, favorNum);
        }
        // Unlike buildPartitionComment, team is not set, so a reused DanmakuData keeps its earlier
        // team and a new one keeps 0.
        data.ownPost = true;
        item.a(data);

        item.d(timestamp);
        item.M = config.s;

        item.l = color;
        item.t = 1;
        item.q = measureTextSize(getIconHeight());
        TextImageSpan.initMetrics(item.q * 0.8f);
        item.o = 1;

        item.h = buildContent(appContext, comment.msg, favorNum, false, item.l, videoType);

        return item;
    }

    /**
     * PK videos take the partition icons; every other video type, NORMAL included, takes the color
     * icons.
     */
    public static CharSequence buildContent(Context context, String content, int favorNum, boolean selfFavor, long textColor, VideoType videoType) {
        if (videoType.equals(VideoType.PK)) {
            return buildPartitionContent(context, content, favorNum, selfFavor, textColor);
        }
        return buildColorContent(context, content, favorNum, selfFavor, textColor);
    }

    /**
     * @category partition
     */
    private static CharSequence buildPartitionContent(Context context, String content, int favorNum, boolean selfFavor, long textColor) {
        // The icon depends on an exact textColor match. Favored partition colors always show the
        // count. Plain partition colors show it only when favorNum is above 0, and otherwise use
        // the faker icon with a single space.
        CharSequence result = content;
        ImageSpan span;
        Resources res = context.getResources();
        Drawable icon = null;
        String number = String.valueOf(favorNum);
        if (textColor == DanmakuColor.COLOR_PARTITION_UP_FAVORED.getValue()) {
            icon = res.getDrawable(R.drawable.danmaku_partition_up_favored);
        } else if (textColor == DanmakuColor.COLOR_PARTITION_DOWN_FAVORED.getValue()) {
            icon = res.getDrawable(R.drawable.danmaku_partition_down_favored);
        } else if (textColor == DanmakuColor.COLOR_PARTITION_UP.getValue()) {
            if (favorNum > 0) {
                icon = res.getDrawable(R.drawable.danmaku_partiton_up_favor);
            } else {
                icon = res.getDrawable(R.drawable.danmaku_faker);
                number = " ";
            }
        } else if (textColor == DanmakuColor.COLOR_PARTITION_DOWN.getValue()) {
            if (favorNum > 0) {
                icon = res.getDrawable(R.drawable.danmaku_partiton_down_favor);
            } else {
                icon = res.getDrawable(R.drawable.danmaku_faker);
                number = " ";
            }
        }

        // Any other color gets no icon and the message is returned as the plain string.
        if (icon != null) {
            span = new TextImageSpan(icon, number);
            result = appendIconSpan(span, content);
        }
        return result;
    }

    /**
     * @category color
     */
    private static CharSequence buildColorContent(Context context, String content, int favorNum, boolean selfFavor, long textColor) {
        // For COLOR_0 and COLOR_FAVORED, a favored post gets the favored icon with its count,
        // otherwise the faker icon and a blank. For the 25, 50, 75 and 100 colors the count always
        // shows, next to the favored icon or that color's own icon.
        CharSequence result = content;
        ImageSpan span;
        Resources res = context.getResources();
        Drawable icon = null;
        String number = String.valueOf(favorNum);
        if (textColor == DanmakuColor.COLOR_0.getValue()) {
            if (selfFavor) {
                icon = res.getDrawable(R.drawable.danmaku_favored);
            } else {
                icon = res.getDrawable(R.drawable.danmaku_faker);
                number = " ";
            }
        } else if (textColor == DanmakuColor.COLOR_25.getValue()) {
            if (selfFavor) {
                icon = res.getDrawable(R.drawable.danmaku_favored);
            } else {
                icon = res.getDrawable(R.drawable.danmaku_favor_25);
            }
        } else if (textColor == DanmakuColor.COLOR_50.getValue()) {
            if (selfFavor) {
                icon = res.getDrawable(R.drawable.danmaku_favored);
            } else {
                icon = res.getDrawable(R.drawable.danmaku_favor_50);
            }
        } else if (textColor == DanmakuColor.COLOR_75.getValue()) {
            if (selfFavor) {
                icon = res.getDrawable(R.drawable.danmaku_favored);
            } else {
                icon = res.getDrawable(R.drawable.danmaku_favor_75);
            }
        } else if (textColor == DanmakuColor.COLOR_100.getValue()) {
            if (selfFavor) {
                icon = res.getDrawable(R.drawable.danmaku_favored);
            } else {
                icon = res.getDrawable(R.drawable.danmaku_favor_100);
            }
        } else if (textColor == DanmakuColor.COLOR_FAVORED.getValue()) {
            if (selfFavor) {
                icon = res.getDrawable(R.drawable.danmaku_favored);
            } else {
                icon = res.getDrawable(R.drawable.danmaku_faker);
                number = " ";
            }
        }
        if (icon != null) {
            span = new TextImageSpan(icon, number);
            result = appendIconSpan(span, content);
        }
        return result;
    }

    /**
     * Appends two spaces and covers only the first with the span. E.g. "abc" becomes "abc  " with
     * the span on index 3, and the last space stays plain. DanmakuRenderer drops these two
     * characters when it sizes its outline box.
     */
    private static CharSequence appendIconSpan(ImageSpan span, String content) {
        CharSequence result;
        SpannableStringBuilder ssb;
        ssb = new SpannableStringBuilder(content);
        ssb.append(" ");
        ssb.append(" ");
        ssb.setSpan(span, content.length(), ssb.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result = new SpannableString(ssb);
        return result;
    }

}

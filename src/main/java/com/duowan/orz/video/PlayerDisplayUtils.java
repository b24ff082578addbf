/*
 * Helpers for the player: time strings, abbreviated Chinese counts, aspect-fit sizes and cached
 * screen sizes. The two time formatters reuse one builder and formatter held by the singleton,
 * clearing it before each call. The static size fields start at 0 and are filled together from
 * display metrics, either by an explicit initialize call or lazily by the first getter that finds
 * its field zero. fitSize reads the default size fields directly, so it yields 0 by 0 until
 * something has initialized them.
 */
package com.duowan.orz.video;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;

import com.duowan.common.utils.DisplayHelper;
import com.funbox.lang.AppContext;

import java.text.NumberFormat;
import java.util.Formatter;
import java.util.Locale;

public class PlayerDisplayUtils {
    /**
     * The Formatter writes into this builder, so setting its length to 0 is what resets the output
     * between calls.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    private static final class PlayerDisplayUtilsHolder{
        private static final PlayerDisplayUtils instance = new PlayerDisplayUtils();
    }

    /**
     * Screen width by three quarters of screen height; fitSize falls back to this size when any
     * argument is 0.
     */
    private static int defaultWidth;
    private static int defaultHeight;

    private static int contentWidth;
    private static int contentHeight;

    private static int screenWidth;
    private static int screenHeight;

    private PlayerDisplayUtils() {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public static PlayerDisplayUtils getInstance() {
        return PlayerDisplayUtilsHolder.instance;
    }

    public String formatMillis(long millis) {
        // Rounds up to whole seconds: 1,001 ms becomes 2 s, and 0 ms gives 00:00. For example,
        // 3,725,000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, so the result is
        // 1:02:05; 65,000 ms gives 01:05.
        int totalSeconds = (int) Math.ceil(millis / 1000.0f);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Without this reset, the formatter would append to the previous call's text.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 把秒转成x:x:x or x:x
     */
    public String formatSeconds(int second) {
        // No rounding here: 59 gives 00:59 and 3600 gives 1:00:00.
        int seconds = second % 60;
        int minutes = (second / 60) % 60;
        int hours = second / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 按视频宽高比，在给定的宽和最大高内计算合适的显示宽高<br>
     * 任一参数为0时返回默认宽高
     *
     * @param width
     *            可用宽
     * @param maxHeight
     *            最大高
     * @param videoWidth
     *            视频宽
     * @param videoHeight
     *            视频高
     */
    public Pair<Integer, Integer> fitSize(int width, int maxHeight, int videoWidth, int videoHeight) {
        if (maxHeight == 0 || width == 0 || videoWidth == 0 || videoHeight == 0) {
            return new Pair<Integer, Integer>(defaultWidth, defaultHeight);
        }
        // Fit to the width first, then shrink if that is too tall. Example: width 1080, maxHeight
        // 600 and a 1920x1080 video give ratio 0.5625 and height 607, which exceeds 600, so the
        // result becomes 1066 by 600.
        float ratio = (float) videoHeight / videoWidth;
        int outWidth = width;
        int outHeight = (int) (width * ratio);
        if (outHeight > maxHeight) {
            outWidth = (int) (maxHeight / ratio);
            outHeight = maxHeight;
        }

        return new Pair<Integer, Integer>(outWidth, outHeight);
    }

    /**
     * 返回用于显示页面的量词字符串<br>
     * 小于等于0返回空串，小于一万原样返回，一万以上以万为单位，一亿以上以亿为单位，保留一位小数<br>
     * 比如，如果给定12345，则返回1.2万
     */
    public String formatCount(int count) {
        // NumberFormat keeps grouping separators and rounds, so 99,999,999 gives 9999.9999, which
        // rounds to 10,000万 rather than switching to 亿. 150,000,000 gives 1.5亿.
        if (count <= 0) {
            return "";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            // Exact multiples skip NumberFormat: 20,000 gives 2万, while 15,600 goes through it and
            // gives 1.6万.
            if (count % 10000 == 0) {
                return (count / 10000) + "万";
            } else {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.CHINA);
                nf.setMaximumFractionDigits(1);
                String formated = nf.format(count / 10000.0);
                return formated + "万";
            }
        } else {
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.CHINA);
            nf.setMaximumFractionDigits(1);
            String formated = nf.format(count / 100000000.0);
            return formated + "亿";
        }
    }

    /**
     * With needChangeTag false every child is changed; with true, only children whose tag is a
     * VideoListAdapter.ViewHolder. Only currently attached children are visited.
     */
    public static void setChildrenVisibility(AbsListView viewGroup, int visibility, boolean needChangeTag) {
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child.getTag() instanceof VideoListAdapter.ViewHolder || !needChangeTag) {
                child.setVisibility(visibility);
            }
        }
    }

    /**
     * Each getter treats 0 as not yet initialized; if AppContext.get() returns null, initialize
     * does nothing and the getter returns 0.
     */
    public static int getDefaultWidth() {
        if (defaultWidth == 0) {
            ensureInitialized();
        }
        return defaultWidth;
    }

    public static int getDefaultHeight() {
        if (defaultHeight == 0) {
            ensureInitialized();
        }
        return defaultHeight;
    }

    public static int getContentWidth() {
        if (contentWidth == 0) {
            ensureInitialized();
        }
        return contentWidth;
    }

    public static int getContentHeight() {
        if (contentHeight == 0) {
            ensureInitialized();
        }
        return contentHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            ensureInitialized();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            ensureInitialized();
        }
        return screenHeight;
    }

    public static void ensureInitialized() {
        initialize(AppContext.get());
    }

    /**
     * Initialize display configurations. Only takes effect while the default size is not yet set.
     */
    public static void initialize(Context context) {
        if (null == context) {
            return;
        }
        // Only the default size is checked, so once set, later calls never refresh any field, even
        // if the display size changes. The screen and content fields are always written in the
        // same pass.
        if (defaultWidth != 0 && defaultHeight != 0) {
            return;
        }
        DisplayMetrics dm = DisplayHelper.getDisplayMetrics(context);
        defaultWidth = dm.widthPixels;
        // Integer arithmetic: a 1920 px high screen gives 1440.
        defaultHeight = dm.heightPixels * 3 / 4;

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // 20 dp in total is converted to pixels. At density 3 that is 60 px, so a 1080 px screen
        // gives content width 1020 and height 1020*9/16 = 573, truncated.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        contentWidth = dm.widthPixels - padding;
        contentHeight = contentWidth * 9 / 16;
    }
}

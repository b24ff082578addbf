// Stands in for com.funbox.lang.utils.BoxLog (funbox base library): tagged logging to android.util.Log.
package com.funbox.lang.utils;

import android.util.Log;

public class BoxLog {

    public enum Level {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    private static boolean debug;
    private static Level logLevel = Level.VERBOSE;

    /**
     * logLevel: lowest level written while debug is off. This stand-in keeps no log file and
     * uploads nothing, so fileLevel and uploadLevel have no effect.
     */
    public static void setLevels(Level logLevel, Level fileLevel, Level uploadLevel) {
        BoxLog.logLevel = logLevel;
    }

    /** On: every level is written. */
    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void log(Object tag, String msg) {
        write(Level.VERBOSE, tag, msg, null);
    }

    public static void log(Object tag, String msg, Throwable t) {
        write(Level.VERBOSE, tag, msg, t);
    }

    public static void a(Object tag, String msg) {
        write(Level.VERBOSE, tag, msg, null);
    }

    public static void a(Object tag, String msg, Throwable t) {
        write(Level.VERBOSE, tag, msg, t);
    }

    public static void debug(Object tag, String msg) {
        write(Level.DEBUG, tag, msg, null);
    }

    public static void d(Object tag, String msg) {
        write(Level.DEBUG, tag, msg, null);
    }

    public static void info(Object tag, String msg) {
        write(Level.INFO, tag, msg, null);
    }

    public static void warn(Object tag, String msg) {
        write(Level.WARN, tag, msg, null);
    }

    public static void b(Object tag, String msg) {
        write(Level.WARN, tag, msg, null);
    }

    public static void error(Object tag, String msg) {
        write(Level.ERROR, tag, msg, null);
    }

    public static void error(Object tag, String msg, Throwable t) {
        write(Level.ERROR, tag, msg, t);
    }

    /** A tag that is not a String is named by its object's class. */
    private static void write(Level level, Object tag, String msg, Throwable t) {
        if (!debug && level.ordinal() < logLevel.ordinal()) {
            return;
        }
        String name = tag instanceof String ? (String) tag : tag == null ? "null" : tag.getClass().getSimpleName();
        Log.println(level.priority, name, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }
}

/*
 * Keeps the application Context in a static field for code with no Context at hand, and caches the
 * current process name. setContext must run before getContext or showToast, because both throw
 * IllegalAccessError while no context is stored. getProcessName uses double-checked locking on a
 * volatile field, so findProcessName runs once its result is non-null; a null result is not cached
 * and the lookup is repeated on the next call.
 */
package com.duowan.openshare.util;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;

public class AppContext {

    private static volatile String processName;
    private static Context appContext = null;
    private static final Object lock = new Object();

    /**
     * 保存Application的Context
     *
     * @param context Context
     */
    public static void setContext(Context context) {
        // Stores the application context rather than the argument, so a short-lived context such
        // as an Activity passed here is not kept in the static field.
        appContext = context.getApplicationContext();
    }

    /**
     * 获取Application的Context
     *
     * @return Context
     */
    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalAccessError("application context is null !");
        }
        return appContext;
    }


    /**
     * @param context Context
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        if (processName == null) {
            synchronized (lock) {
                // The second check inside the lock stops two threads that both saw null from each
                // running the lookup.
                if (processName == null) {
                    processName = findProcessName(context);
                }
            }
        }
        return processName;
    }

    private static String findProcessName(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        //循环遍历找出自身进程
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
        // A null or empty process list leaves iterator null, so the method falls through and
        // returns null.
        if (list != null && list.size() > 0) {
            iterator = list.iterator();
        }
        if (iterator != null) {
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                // Matches the entry whose pid equals this process's pid; null entries are skipped.
                if (appProcess != null && appProcess.pid == android.os.Process.myPid()) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * 使用Application的Context弹出短Toast
     *
     * @param text Text
     */
    public static void showToast(String text) {
        // Uses the stored application context, so it throws if setContext was never called.
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}

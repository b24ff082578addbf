/*
 * Keeps two lists of activity instances, updated by the application lifecycle callbacks. One holds
 * each activity from onActivityCreated until onActivityDestroyed. The other holds each activity
 * from onActivityResumed until onActivityPaused. getTopActivity, hasVisibleActivity and
 * hasAliveActivity answer from these lists. Every resume or pause logs whether any activity is in
 * the foreground, and logs the list sizes when logging is enabled.
 */
package com.duowan.orz.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.CollectionUtils;
import com.funbox.lang.utils.BoxLog;

import java.util.LinkedList;
import java.util.List;

/**
 * Tracks created and resumed activities.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Resumed activities in the order they resumed; an entry stays until its onActivityPaused.
     */
    private final List<Activity> resumedActivities = new LinkedList<>();

    /**
     * Activities that are created and not yet destroyed, held by strong reference until
     * onActivityDestroyed removes them.
     */
    private final List<Activity> createdActivities = new LinkedList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // New entries go to the end, so getTopActivity reads the last one, the latest resumed.
        resumedActivities.add(activity);
        logForegroundState();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // List.remove(Object) deletes only the first matching entry and does nothing if the
        // activity is absent.
        resumedActivities.remove(activity);
        logForegroundState();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity);
    }

    /**
     * Called after each add or remove, so the log shows the state after the change.
     */
    private void logForegroundState() {
        if (hasVisibleActivity()) {
            BoxLog.info("YYFaceActivityLifecycleCallbacks", "onActivityChanged is foreground");
        } else {
            BoxLog.info("YYFaceActivityLifecycleCallbacks", "onActivityChanged is background");
        }
        logActivityCounts();
    }

    /**
     * Returns null when nothing is resumed, for example between one activity's pause and the next
     * one's resume.
     */
    public Activity getTopActivity() {
        if (!CollectionUtils.isEmpty(resumedActivities)) {
            return resumedActivities.get(resumedActivities.size() - 1);
        }
        return null;
    }

    public boolean hasVisibleActivity() {
        return resumedActivities.size() > 0;
    }

    public boolean hasAliveActivity() {
        return createdActivities.size() > 0;
    }

    /**
     * Writes a size line only when AppPrefs.isLogEnabled is true and that list is non-empty, so an
     * empty list produces no line.
     */
    private void logActivityCounts() {
        if (AppPrefs.isLogEnabled()) {
            if (!CollectionUtils.isEmpty(createdActivities)) {
                BoxLog.debug("YYFaceActivityLifecycleCallbacks", "aliveActivities size:" + createdActivities.size());
            }
            if (!CollectionUtils.isEmpty(resumedActivities)) {
                BoxLog.debug("YYFaceActivityLifecycleCallbacks", "visibleActivities size:" + resumedActivities.size());
            }
        }
    }

}

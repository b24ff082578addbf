package com.duowan.orz.main;

import android.content.Context;

import com.duowan.orz.dao.DaoManager;
import com.facebook.soloader.SoLoader;
import com.funbox.lang.utils.TaskExecutor;
import com.funbox.lang.wup.WupClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MainThreadSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Robolectric creates this in place of the manifest's OrzApplication. It adds the host's part
 * only: on the JVM there is no folder of native libraries for Fresco's SoLoader; Robolectric
 * starts a new application for each test in the same class loader, where a device starts a new
 * process, so the database manager (which OrzApplication inits once per process) and EventBus's
 * main-thread poster start over, and the WUP batches and background tasks an earlier test left
 * running (a process's threads end with it) finish first, so that none of them writes into this
 * run's preferences or stand-in; and a test may lay out, before the app's own start, what an
 * earlier run left on the device.
 */
public class TestOrzApplication extends OrzApplication {

    public interface EarlierRun {
        void leave(Context context);
    }

    /** Runs once, before the next application's start. */
    public static EarlierRun earlierRun;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        awaitBackgroundWork();
        newDaoManager();
        newMainThreadPoster();
        if (earlierRun != null) {
            earlierRun.leave(this);
            earlierRun = null;
        }
        super.onCreate();
    }

    /** True when no WUP batch and no background task of the app is running. */
    public static boolean backgroundIdle() {
        return pool(TaskExecutor.class, "POOL").getActiveCount() == 0 && pool(WupClient.class, "executor").getActiveCount() == 0;
    }

    /** Waits until the app's background work has ended (seen idle twice: one task may start another). */
    public static void awaitBackgroundWork() {
        long deadline = System.currentTimeMillis() + 15000;
        int idleLooks = 0;
        while (idleLooks < 2) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("background work of an earlier test does not end");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idleLooks = backgroundIdle() ? idleLooks + 1 : 0;
        }
    }

    private static ThreadPoolExecutor pool(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric empties the main looper's queue after each test (a device's looper ends with its
     * process): EventBus's main-thread poster, kept in the JVM, would wait for ever on a message it
     * had sent there, and no event posted off the main thread would reach a main-thread subscriber.
     */
    private static void newMainThreadPoster() {
        try {
            EventBus bus = EventBus.getDefault();
            Field support = EventBus.class.getDeclaredField("mainThreadSupport");
            support.setAccessible(true);
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            poster.set(bus, ((MainThreadSupport) support.get(bus)).createPoster(bus));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void newDaoManager() {
        try {
            Constructor<DaoManager> constructor = DaoManager.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field instance = Class.forName(DaoManager.class.getName() + "$InstanceHolder").getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, constructor.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

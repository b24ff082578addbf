package com.duowan.orz.main;

import android.content.Context;

import com.duowan.orz.dao.DaoManager;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Robolectric creates this in place of the manifest's OrzApplication. It adds the host's part
 * only: on the JVM there is no folder of native libraries for Fresco's SoLoader; Robolectric
 * starts a new application for each test in the same class loader, where a device starts a new
 * process, so the database manager (which OrzApplication inits once per process) starts over;
 * and a test may lay out, before the app's own start, what an earlier run left on the device.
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
        newDaoManager();
        if (earlierRun != null) {
            earlierRun.leave(this);
            earlierRun = null;
        }
        super.onCreate();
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

package com.duowan.orz.main;

import com.duowan.orz.main.notices.NoticesManager;
import com.duowan.orz.video.HeadsetVolumeManager;

/**
 * Entry point to the app's service managers.
 */
public final class ServiceManager {
    /**
     * Initializes all the services.
     */
    public static synchronized void initServices() {
        // notice manager
        getNoticesManager();
        // Called only for the getInstance side effect; the return values are unused.
        getHeadsetVolumeManager();
    }
    
    /**
     * Gets the notice manager
     */
    public static NoticesManager getNoticesManager() {
        return NoticesManager.getInstance();
    }

    /**
     * Gets the headset volume manager.
     */
    public static HeadsetVolumeManager getHeadsetVolumeManager(){
        return HeadsetVolumeManager.getInstance();
    }
}

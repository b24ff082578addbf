/*
 * Shows a one-time volume hint through VolumeChangeUtil, from either of two triggers.
 * checkWiredHeadset shows the high-volume hint when a wired headset is on. A PlayerEvent with
 * status 1 shows the mute hint over the top activity. Both triggers share the handled flag, so
 * once either hint reports success neither is shown again.
 */
package com.duowan.orz.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.duowan.orz.main.OrzApplication;
import com.duowan.orz.utils.VolumeChangeUtil;
import com.funbox.lang.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeadsetVolumeManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile HeadsetVolumeManager instance;
    /**
     * Holds the return value of the last hint call, so a hint that reports false may be tried
     * again.
     */
    private boolean handled;

    public static HeadsetVolumeManager getInstance() {
        if (instance == null){
            synchronized (HeadsetVolumeManager.class){
                if(instance == null){
                    instance = new HeadsetVolumeManager();
                }
            }
        }
        return instance;
    }

    private HeadsetVolumeManager() {
        // Events are delivered only after getInstance has been called once, because registration
        // happens here.
        EventBus.getDefault().register(this);
    }

    public void checkWiredHeadset(Context context) {
        AudioManager am = (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
        // context is tested last, so a null context still queries the headset state but shows
        // nothing.
        if (!handled && am.isWiredHeadsetOn() && context != null) {
            VolumeChangeUtil util = new VolumeChangeUtil(context);
            handled = util.showHighVolumeHint();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrzPlayerStatusEvent(PlayerEvent event) {
        switch(event.status) {
            case 1:
                if (!handled) {
                    // Requires the application object to be an OrzApplication; any other class
                    // fails this cast.
                    Activity top = ((OrzApplication) AppContext.get()).getTopActivity();
                    if (top != null) {
                        VolumeChangeUtil util = new VolumeChangeUtil(top);
                        handled = util.showMuteHint();
                    }
                }
                break;
        }
    }
}

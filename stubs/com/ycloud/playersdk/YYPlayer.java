// Stand-in for the YY cloud player SDK's YYPlayer (com.ycloud.playersdk); the playing is done by the BasePlayer stand-in.
package com.ycloud.playersdk;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The player an activity creates on its SurfaceView.
 */
public class YYPlayer extends BasePlayer {

    public YYPlayer(Context context, Object options, SurfaceView surfaceView) {
        super(context, options, surfaceView);
    }
}

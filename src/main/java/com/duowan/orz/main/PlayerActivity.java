/*
 * Player screen that reads a serialized VideoProfile from the "video_item" extra, builds an
 * independent-mode curtain parameter from it and binds that to the curtain layout. Pause and
 * resume are passed to the curtain's onPause and onResume, destroy releases it, and the curtain's
 * return callback finishes the activity.
 */
package com.duowan.orz.main;

import android.content.Intent;
import android.os.Bundle;

import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.video.VideoCurtainReturnListener;
import com.duowan.orz.video.curtain.OrzVideoCurtainLayout;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.funbox.lang.utils.BoxLog;

public class PlayerActivity extends BaseActivity {
    private OrzVideoCurtainLayout curtainLayout;

    @Override
    public boolean initActivity(Bundle bundle) {
        setupContentViewById(R.layout.orz_player_activity, false);
        curtainLayout = (OrzVideoCurtainLayout) findViewById(R.id.video_curtain_layout);
        curtainLayout.setVideoCurtainReturn(new VideoCurtainReturnListener() {
            @Override
            public void onCurtainReturn() {
                BoxLog.debug("PlayerActivity", "VideoCurtainReturn");
                finish();
            }
        });

        Intent intent = getIntent();
        // If the extra is absent, videoItem is null and is passed on to fromProfile as is.
        VideoProfile videoItem = (VideoProfile) intent.getSerializableExtra("video_item");
        VCurtainParam param = VCurtainParam.fromProfile(VCurtainParam.Mode.INDEPENDENT, videoItem);
        curtainLayout.bindParam(param);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        curtainLayout.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        curtainLayout.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        curtainLayout.release();
    }
}

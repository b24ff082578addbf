/*
 * Video preview screen with two launch paths. By default it plays a VideoProfile from the
 * "video_item" extra. When the intent action is "com.yancy.imageselector.videopreview", it builds
 * a VideoProfile whose source URL comes from the parcelable "imageviewpager_video_bean" extra and
 * labels the OK button by selection state. The curtain layout plays in preview mode and receives
 * the pause, resume and destroy calls. Pressing OK on an unselected video returns that same
 * parcelable with RESULT_OK; the back view and an already selected video just finish.
 */
package com.duowan.orz.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.utils.TextFormats;
import com.duowan.orz.video.curtain.OrzVideoCurtainLayout;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.funbox.lang.utils.BoxLog;
import com.yancy.imageselector.b.b_2;

public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener{
    private OrzVideoCurtainLayout curtainLayout;
    private View backView;
    private TextView okButton;
    private boolean selected;// 当前视频是否已经被选中
    /**
     * Set only on the picker path; on the other path it stays null, and OK then returns no result.
     */
    private b_2 selectedVideo;


    @Override
    public boolean initActivity(Bundle bundle) {
        setupContentViewById(R.layout.orz_video_preview_player_activity, false);
        curtainLayout = (OrzVideoCurtainLayout) findViewById(R.id.video_curtain_layout);
        backView = findViewById(R.id.back_iv);
        okButton = (TextView) findViewById(R.id.ok_btn);

        backView.setOnClickListener(this);
        okButton.setOnClickListener(this);

        VideoProfile videoProfile = null;

        Intent intent = getIntent();
        // 图库预览的时候，会打开该页面
        if (!(!TextFormats.isEmptyText(intent.getAction())
                && intent.getAction().equals("com.yancy.imageselector.videopreview"))) {
            videoProfile = (VideoProfile) intent.getSerializableExtra("video_item");
        } else {
            selectedVideo = intent.getParcelableExtra("imageviewpager_video_bean");
            selected = intent.getBooleanExtra("imageviewpager_video_bean_selected", false);

            // Only the source URL is copied into a new VideoBase; a null bean leaves videoProfile
            // null.
            if (selectedVideo != null) {
                VideoBase videoBase = new VideoBase();
                videoBase.sourceUrl = selectedVideo.a;
                videoProfile = new VideoProfile();
                videoProfile.base = videoBase;
            }

            // An already selected video gets a disabled button, so it cannot be selected twice.
            if (selected) {
                okButton.setText("已选择");
                okButton.setEnabled(false);
            } else {
                okButton.setText("选择");
            }
        }

        // Returns false when neither path produced a profile, for example a picker launch without
        // the bean.
        if (videoProfile != null) {
            VCurtainParam param = VCurtainParam.fromProfile(VCurtainParam.Mode.PREVIEW, videoProfile);
            curtainLayout.bindParam(param);
            return true;
        } else {
            BoxLog.error("PlayerActivity", "找不到播放信息对象");
            return false;
        }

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

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == okButton) {
            if (!selected) {
                if (selectedVideo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("imageviewpager_video_bean", selectedVideo);
                    this.setResult(RESULT_OK, intent);
                }
            }
            finish();
        }
    }
}

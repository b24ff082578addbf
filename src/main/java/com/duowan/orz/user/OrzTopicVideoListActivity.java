/*
 * Shows the videos of one topic in an OrzVideoProfileListFragment, with the topic id taken from
 * the "topic_id" extra or the saved bundle. initActivity returns false for a non-positive id. Each
 * load fetches the whole topic in one request: the end flag is always true, prepareRefresh does
 * nothing, and a successful response sets the fragment's second title. The fragment's back action
 * may show a one-time tip dialog and finish when it closes; otherwise it finishes at once.
 */
package com.duowan.orz.user;

import android.content.DialogInterface;
import android.os.Bundle;

import com.duowan.orz.Orz.TopicVideoListRsp;
import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.TopicVideoListRequest;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.view.AlertDialogHelper;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

public class OrzTopicVideoListActivity extends BaseActivity implements OrzVideoProfileListFragment.VideoSource {

    /**
     * Topic whose videos are loaded; it must be positive for the screen to set up.
     */
    private long topicId;
    /**
     * The fragment created in initActivity, which load updates with the topic title.
     */
    private OrzVideoProfileListFragment listFragment;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("topic_id", topicId);
    }

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setupContentViewById(R.layout.orz_video_profile_list_activity, false);

        if (savedInstanceState != null) {
            topicId = savedInstanceState.getLong("topic_id");
        } else {
            // Defaults to 0, which the check below rejects.
            topicId = getIntent().getLongExtra("topic_id", 0L);
        }

        if (topicId <= 0L) {
            // Returns before any fragment is added.
            return false;
        }

        if (findViewById(R.id.root_layout) != null) {
            if (savedInstanceState != null) {
                // restore from configuration change
                // do nothing
            } else {
                listFragment = OrzVideoProfileListFragment.newInstance("话题列表", "咦？视频还没准备好", false, true);
                listFragment.setInteractive(true);
                listFragment.setDataSource(this);
                // The back action finishes the activity either when the tip dialog is dismissed or
                // immediately if no dialog is shown.
                listFragment.setBackAction(new Runnable() {

                    @Override
                    public void run() {
                        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }

                        };

                        boolean shown = showFirstTipDialog(listener);
                        if (!shown) {
                            finish();
                        }
                    }

                });
                getSupportFragmentManager().beginTransaction().add(R.id.root_layout, listFragment).commit();
            }
        }

        return true;
    }

    @Override
    public void load(final OrzVideoProfileListFragment.ResultCallback callback) {
        TopicVideoListRequest request = new TopicVideoListRequest(this.topicId);
        requestData(new WupCallback() {

            @Override
            public void onResponse(WupResponse response) {
                if (callback != null) {
                    if (response.getResponseCode() == ResponseCode.SUCCESS) {
                        int code = response.getResultCode(TopicVideoListRequest.class);
                        TopicVideoListRsp rsp = (TopicVideoListRsp) response.getData(TopicVideoListRequest.class);
                        // Only code 0 with a body is accepted here, unlike the other lists, which
                        // accept any non-negative code.
                        if (code == 0 && rsp != null) {
                            listFragment.setTitle2(rsp.title);

                            // Passes true for the end flag because the whole topic arrives in one
                            // response.
                            callback.onResult(response.getResponseCode(), code, true, null, rsp.videos);
                        } else {
                            // Failures also pass true, so the fragment does not try to page
                            // further.
                            callback.onResult(response.getResponseCode(), 0, true, null, null);
                        }
                    } else {
                        callback.onResult(response.getResponseCode(), 0, true, null, null);
                    }
                }
            }

        }, new WupRequest[]{request});
    }

    /**
     * Left empty because there is no cursor to reset.
     */
    @Override
    public void prepareRefresh() {
    }

    /**
     * Returns true when it showed the dialog, so the caller knows finishing is left to the dismiss
     * listener.
     */
    private boolean showFirstTipDialog(DialogInterface.OnDismissListener listener) {
        if (AppPrefs.isDailyRecommTipsShown()) {
            // Set to false before the dialog is shown, so the dialog appears at most once while
            // the preference keeps that value.
            AppPrefs.setDailyRecommTipsShown(false);
            AlertDialogHelper dialog = new AlertDialogHelper(this);
            dialog.setMessage("可在“我”-“每日推荐”中，\n重复观看每日的推荐哟~");
            dialog.setSingleButton(true);
            dialog.setOkText("知道啦");
            // The caller's listener is attached to the underlying dialog so that closing it in any
            // way runs finish.
            dialog.getDialog().setOnDismissListener(listener);
            dialog.show();
            return true;
        }

        return false;
    }
}

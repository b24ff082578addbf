/*
 * Lists the logged-in user's own posted videos in an OrzVideoProfileListFragment, acting as its
 * VideoSource. Paging uses two cursors, lastId and lastOffset: both start at -1, both are replaced
 * from each successful response, and both are reset by prepareRefresh. A nextId of -2 tells the
 * fragment the list has ended. Both cursors go into the bundle, and the fragment is added only on
 * a fresh start.
 */
package com.duowan.orz.user;

import android.os.Bundle;

import com.duowan.orz.Orz.ActivityListRsp;
import com.duowan.orz.R;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.ActivityListRequest;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

/** 我的视频列表 */
public class OrzMyPostedActivity extends BaseActivity implements OrzVideoProfileListFragment.VideoSource {

    /**
     * Id cursor for paging; -1 requests the first page.
     */
    private long lastId = -1L;
    /**
     * Offset cursor sent together with lastId; it always moves in step with it.
     */
    private long lastOffset = -1L;

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setupContentViewById(R.layout.orz_video_profile_list_activity, false);

        if (findViewById(R.id.root_layout) != null) {
            // A restored instance only gets its cursors back; the fragment is added only in the
            // branch below.
            if (savedInstanceState != null) {
                lastId = savedInstanceState.getLong("nextId");
                lastOffset = savedInstanceState.getLong("nextOffset");
            } else {
                // Like OrzUserPostedActivity, and unlike the daily and topic lists, this fragment is not made
                // interactive.
                OrzVideoProfileListFragment fragment = OrzVideoProfileListFragment.newInstance("我的视频", "你还没发布过任何视频", true, false);
                fragment.setDataSource(this);
                getSupportFragmentManager().beginTransaction().add(R.id.root_layout, fragment).commit();
            }
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("nextId", lastId);
        outState.putLong("nextOffset", lastOffset);
    }

    @Override
    public void load(final OrzVideoProfileListFragment.ResultCallback callback) {
        // Always asks for the logged-in user's list, with the fixed argument 1 and the current
        // cursors.
        ActivityListRequest request = new ActivityListRequest(LoginClient.getInstance().getUid(), 1, this.lastId, this.lastOffset);
        requestData(new WupCallback() {

            @Override
            public void onResponse(WupResponse response) {
                if (callback != null) {
                    if (response.getResponseCode() == ResponseCode.SUCCESS) {
                        int code = response.getResultCode(ActivityListRequest.class);
                        ActivityListRsp rsp = (ActivityListRsp) response.getData(ActivityListRequest.class);
                        // A non-negative code with a body counts as a page; the cursors advance
                        // only in this branch.
                        if (code >= 0 && rsp != null) {
                            lastId = rsp.nextId;
                            lastOffset = rsp.nextOffset;
                            // The end flag is true only when nextId is -2.
                            callback.onResult(response.getResponseCode(), code, rsp.nextId == -2L, null, rsp.videos);
                        } else {
                            // This response carries its text in msg rather than message; the
                            // cursors stay put, so a retry repeats the same page.
                            callback.onResult(response.getResponseCode(), 0, false, rsp != null ? rsp.msg : null, null);
                        }
                    } else {
                        // A transport failure passes only the response code.
                        callback.onResult(response.getResponseCode(), 0, false, null, null);
                    }
                }
            }
        }, new WupRequest[]{request});
    }

    @Override
    public void prepareRefresh() {
        // Both cursors go back to -1 so the next load starts from the top.
        lastId = -1L;
        lastOffset = -1L;
    }
}

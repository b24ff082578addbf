/*
 * Shows the daily recommended videos in an OrzVideoProfileListFragment, acting as its VideoSource.
 * lastId is a paging cursor: -1 asks for the first page, and each successful page stores
 * rsp.nextId for the next load. A nextId of -2 tells the fragment there are no more pages. The
 * cursor survives recreation through the bundle, and the fragment is added only on a fresh start.
 */
package com.duowan.orz.user;

import android.os.Bundle;

import com.duowan.orz.Orz.DailyRecommListRsp;
import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.DailyRecommListRequest;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

/** 每日推荐视频列表 */
public class OrzDailyRecommListActivity extends BaseActivity implements OrzVideoProfileListFragment.VideoSource {

    /**
     * Paging cursor sent with each request; -1 means start from the beginning.
     */
    private long lastId = -1L;

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setupContentViewById(R.layout.orz_video_profile_list_activity, false);

        // Only a layout that has root_layout gets the fragment or restores the cursor.
        if (findViewById(R.id.root_layout) != null) {
            if (savedInstanceState != null) {
                lastId = savedInstanceState.getLong("nextId");
            } else {
                OrzVideoProfileListFragment fragment = OrzVideoProfileListFragment.newInstance("每日推荐", "咦？视频还没准备好", true, true);
                fragment.setDataSource(this);
                fragment.setInteractive(true);
                getSupportFragmentManager().beginTransaction().add(R.id.root_layout, fragment).commit();
            }
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("nextId", lastId);
    }

    @Override
    public void load(final OrzVideoProfileListFragment.ResultCallback callback) {
        DailyRecommListRequest request = new DailyRecommListRequest(lastId);

        requestData(new WupCallback() {

            @Override
            public void onResponse(WupResponse response) {
                // With no callback, the response is dropped and the cursor does not move.
                if (callback != null) {
                    if (response.getResponseCode() == ResponseCode.SUCCESS) {
                        int code = response.getResultCode(DailyRecommListRequest.class);
                        DailyRecommListRsp rsp = (DailyRecommListRsp) response.getData(DailyRecommListRequest.class);
                        // Any non-negative result code with a body counts as a page.
                        if (code >= 0 && rsp != null) {
                            lastId = rsp.nextId;
                            // The third argument is true only when nextId is -2; for example,
                            // nextId 57 means more pages remain and the next load sends 57.
                            callback.onResult(response.getResponseCode(), code, rsp.nextId == -2L, null, rsp.videos);
                        } else {
                            // On failure the cursor is unchanged, so a retry asks for the same
                            // page, and the server message is passed on if present.
                            callback.onResult(response.getResponseCode(), 0, false, rsp != null ? rsp.message : null, null);
                        }
                    } else {
                        // A transport failure passes only the response code.
                        callback.onResult(response.getResponseCode(), 0, false, null, null);
                    }
                }
            }

        }, new WupRequest[]{request});
    }

    /**
     * Resetting to -1 makes the next load start again from the first page.
     */
    @Override
    public void prepareRefresh() {
        lastId = -1L;
    }

}

/*
 * Supplies the videos a given user has posted to an OrzVideoProfileListFragment, acting as its
 * VideoSource. On first creation initActivity reads the user's uid and nick from the intent and
 * adds the fragment only when the uid is positive. On recreation it restores the cursor and uid
 * from saved state instead. load requests category 1 with the stored cursor, advances the cursor
 * on a successful reply and reports the outcome to the callback. prepareRefresh resets the cursor
 * so the next load starts from the first page.
 */
package com.duowan.orz.user;

import android.os.Bundle;

import com.duowan.orz.Orz.ActivityListRsp;
import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.ActivityListRequest;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupResponse;

public class OrzUserPostedActivity extends BaseActivity implements OrzVideoProfileListFragment.VideoSource {
	private long nextId = -1;
	private long nextOffset = -1;
	private long uid;

	@Override
	public boolean initActivity(Bundle savedInstanceState) {
		setupContentViewById(R.layout.orz_video_profile_list_activity, false);
		// Setup proceeds only when the layout provides the container the fragment is added to.
		if (findViewById(R.id.root_layout) != null) {
			if (savedInstanceState != null) {
				nextId = savedInstanceState.getLong("nextId");
				nextOffset = savedInstanceState.getLong("nextOffset");
				uid = savedInstanceState.getLong("uid");
			} else {
				String name = getIntent().getStringExtra("key_user_nick");
				uid = getIntent().getLongExtra("key_user_uid", 0);
				// A uid of 0, the default when the extra is absent, adds no fragment, so the
				// screen stays empty.
				if (uid > 0) {
					OrzVideoProfileListFragment fragment = OrzVideoProfileListFragment.newInstance(name,
							"Ta还没发布过任何视频", true, false);

					fragment.setDataSource(this);
					getSupportFragmentManager().beginTransaction().add(R.id.root_layout, fragment).commit();
				}
			}
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("nextId", nextId);
		outState.putLong("nextOffset", nextOffset);
		outState.putLong("uid", uid);
	}

	@Override
	public void load(final OrzVideoProfileListFragment.ResultCallback callback) {
		ActivityListRequest request = new ActivityListRequest(uid, 1, nextId, nextOffset);
		requestData(new WupCallback() {

			@Override
			public void onResponse(WupResponse response) {
				if (callback != null) {
					if (response.getResponseCode() == ResponseCode.SUCCESS) {
						int resultCode = response.getResultCode(ActivityListRequest.class);
						ActivityListRsp rsp = (ActivityListRsp) response.getData(ActivityListRequest.class);
						// The cursor advances only on a non-negative result with a body; the end
						// flag is true when nextId is -2.
						if (resultCode >= 0 && rsp != null) {
							nextId = rsp.nextId;
							nextOffset = rsp.nextOffset;
							callback.onResult(response.getResponseCode(), resultCode, rsp.nextId == -2, null, rsp.videos);
						} else {
							// A server-side failure passes result code 0, the server's message
							// when available, and no videos.
							callback.onResult(response.getResponseCode(), 0, false, rsp != null ? rsp.msg : null, null);
						}
					} else {
						// A transport failure passes only the response code, so the fragment can
						// tell network errors from server errors.
						callback.onResult(response.getResponseCode(), 0, false, null, null);
					}
				}
			}
		}, request);
	}

	@Override
	public void prepareRefresh() {
		// Restores the -1 cursor that a first-page request uses, without clearing any shown data.
		nextId = -1;
		nextOffset = -1;
	}

}

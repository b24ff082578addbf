// Stand-in for the share library's ShareListener (com.bigger.share): the callback through which
// ShareManager reports the outcome of a share. No real post happens (see ShareManager).
package com.bigger.share;

import com.bigger.share.entity.ShareEntity;
import com.bigger.share.entity.ShareResult;

public interface ShareListener {
    void onShareResult(ShareEntity entity, ShareResult result);
}

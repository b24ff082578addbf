package com.duowan.orz.danmaku;

import com.duowan.orz.Orz.DanmakuInfo;
import com.duowan.orz.Orz.DanmakuListRsp;
import com.duowan.orz.Orz.VideoType;
import com.duowan.orz.danmaku.model.ModeDanmaku;
import com.duowan.orz.proto.DanmakuListRequest;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;
import com.funbox.lang.wup.ResponseCode;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.l;

/**
 * Parser that loads one danmaku list from the server.
 */
public class DanmakuParser extends master.flame.danmaku.danmaku.a.a_2 {

    private final long videoId;
    private final int videoType;

    public DanmakuParser(DanmakuContext config, long videoId, int videoType) {
        this.videoId = videoId;
        // videoId and videoType are set before a(config), so both are ready when a(config) runs.
        this.videoType = videoType;
        a(config);
    }

    /**
     * Loads the danmaku list for the video id and turns its entries into danmaku items.
     */
    @Override
    protected l a() {
        BoxLog.log("dfm", "parse begin");
        master.flame.danmaku.danmaku.model.android.d danmakus = new master.flame.danmaku.danmaku.model.android.d();
        WupRequest req = new DanmakuListRequest(videoId, 0L);
        // The response is returned directly by execute, so this call blocks the calling thread.
        WupResponse rsp = WupClient.create(new WupRequest[]{req}).execute();
        // A failed call or an empty list yields an empty collection, never null.
        if (rsp.getResponseCode() != ResponseCode.SUCCESS) {
            return danmakus;
        }

        DanmakuListRsp response = (DanmakuListRsp) rsp.getData(DanmakuListRequest.class);
        if (response == null || response.danmaku == null || response.danmaku.isEmpty()) {
            return danmakus;
        }
        BoxLog.log("dfm", "parse end," + response.danmaku.size());
        for (DanmakuInfo info : response.danmaku) {
            d item = null;
            // Video type 0 builds normal items. Video type 1 builds team 1 as mode 100 and team 2 as
            // mode 101, and skips every other team. Any other video type skips every entry.
            if (videoType == 0) {
                item = DanmakuFactory.buildItem(h, info, VideoType.NORMAL);
            } else if (videoType == 1) {
                if (info.team == 1) {
                    item = DanmakuFactory.buildFromInfo(h, ModeDanmaku.MODE_UP, info);
                } else if (info.team == 2) {
                    item = DanmakuFactory.buildFromInfo(h, ModeDanmaku.MODE_DOWN, info);
                }
            }
            if (item == null) {
                continue;
            }
            item.a(b);
            danmakus.a(item);
        }
        return danmakus;
    }
}

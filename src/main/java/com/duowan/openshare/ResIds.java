/*
 * Fixed integer resource IDs used by the activity and the share views instead of lookups by name.
 * Layout holds the IDs passed to setContentView or returned by getLayoutId, and Id holds the IDs
 * passed to findViewById. Because these are literals, they must equal the IDs the packaged
 * resources actually receive; otherwise inflation fails, or findViewById returns null or the wrong
 * view.
 */
package com.duowan.openshare;

public final class  ResIds {


    public static final class Layout
    {
        /**
         * share_activity is the activity's content; each of the other five is returned by
         * getLayoutId of the matching share view.
         */
        public static final int share_activity = 0x7f04008e;
        public static final int share_qq_friend_layout = 0x7f04008f;
        public static final int share_qq_zone_layout = 0x7f040090;
        public static final int share_weibo_layout = 0x7f040091;
        public static final int share_wx_friend_layout = 0x7f040092;
        public static final int share_wx_moment_layout = 0x7f040093;
    }



    public static final class Id
    {
        /**
         * The *_iv IDs are each view's icon, found lazily in getShareIconView; root_layout,
         * space_v and the share_* IDs are found by the activity.
         */
        public static final int qq_friend_iv = 0x7f0d0213;
        public static final int qq_zone_iv = 0x7f0d0214;
        public static final int root_layout = 0x7f0d0194;
        public static final int share_moment = 0x7f0d020f;
        public static final int share_qq = 0x7f0d0211;
        public static final int share_qzone = 0x7f0d0212;
        public static final int share_weibo = 0x7f0d0210;
        public static final int share_wx = 0x7f0d020e;
        public static final int space_v = 0x7f0d020d;
        public static final int weibo_iv = 0x7f0d0215;
        public static final int weixin_friend_iv = 0x7f0d0216;
        public static final int weixin_moment_iv = 0x7f0d0217;
    }
}

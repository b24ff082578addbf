// Stand-in for DanmakuFlameMaster's IDanmakuView (obfuscated master.flame.danmaku.controller.d).
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.l;

/**
 * A view that shows danmaku.
 */
public interface d {

    /** OnDanmakuClickListener */
    interface a_2 {
        /** onDanmakuClick: the items under the touch point, the top one last */
        boolean a(l danmakus);

        /** onViewClick: a tap that hit no item */
        boolean a(d view);
    }
}

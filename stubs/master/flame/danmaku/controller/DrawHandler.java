// Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku.controller); only its Callback is named by callers.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;

/**
 * Holds the callback a danmaku view reports through; the stand-in view does the drawing work itself.
 */
public final class DrawHandler {

    private DrawHandler() {
    }

    /** Callback, called on the main thread. */
    public interface a_2 {
        /** prepared: the items are loaded and the view can start */
        void b();

        /** updateTimer: once per frame while the clock runs */
        void a(f timer);

        /** danmakuShown: an item added with addDanmaku */
        void a(d danmaku);

        /** drawingFinished: the clock has passed the end of the last item */
        void a();
    }
}

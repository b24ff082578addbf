// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (obfuscated master.flame.danmaku.danmaku.a.a, named a_2 by callers).
package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.f;
import master.flame.danmaku.danmaku.model.l;

/**
 * Source of a view's items: a subclass builds them in a() (parse); the view asks once through
 * getDanmakus(), off the main thread.
 */
public abstract class a_2 {
    /** mContext */
    protected DanmakuContext h;
    /** mTimer: the view's clock, set before parsing */
    protected f b;

    private l danmakus;

    /** setConfig */
    public a_2 a(DanmakuContext config) {
        h = config;
        return this;
    }

    public a_2 setTimer(f timer) {
        b = timer;
        return this;
    }

    /** parse */
    protected abstract l a();

    public synchronized l getDanmakus() {
        if (danmakus == null) {
            danmakus = a();
        }
        return danmakus;
    }
}

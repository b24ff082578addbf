// Stand-in for DanmakuFlameMaster's Danmakus (obfuscated master.flame.danmaku.danmaku.model.android.d).
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.l;

/**
 * A plain list of items, kept in the order they were added.
 */
public class d implements l {
    private final List<master.flame.danmaku.danmaku.model.d> items = new ArrayList<>();

    @Override
    public synchronized boolean a(master.flame.danmaku.danmaku.model.d item) {
        if (item == null) {
            return false;
        }
        // Items stay in the order they were added, unlike the library's Danmakus, which by default
        // sorts them by time.
        return items.add(item);
    }

    @Override
    public void a(l.c<master.flame.danmaku.danmaku.model.d> consumer) {
        List<master.flame.danmaku.danmaku.model.d> copy;
        synchronized (this) {
            copy = new ArrayList<>(items);
        }
        for (master.flame.danmaku.danmaku.model.d item : copy) {
            if (consumer.a(item) != 0) {
                break;
            }
        }
    }

    @Override
    public synchronized master.flame.danmaku.danmaku.model.d d() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public synchronized void clear() {
        items.clear();
    }
}

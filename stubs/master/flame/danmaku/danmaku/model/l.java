// Stand-in for DanmakuFlameMaster's IDanmakus (obfuscated master.flame.danmaku.danmaku.model.l).
package master.flame.danmaku.danmaku.model;

/**
 * A collection of danmaku items.
 */
public interface l {

    /** addItem */
    boolean a(d item);

    /** forEach: visits the items in order until the consumer returns something other than 0. */
    void a(c<d> consumer);

    /** last: the last item, or null when empty. */
    d d();

    /** DefaultConsumer: a(item) returns 0 to go on, anything else to stop. */
    abstract class c<T> {
        public abstract int a(T item);
    }
}

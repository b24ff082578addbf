// Stand-in for DanmakuFlameMaster's GlobalFlagValues (master.flame.danmaku.danmaku.model): the flag set a context hands to its items.
package master.flame.danmaku.danmaku.model;

/**
 * Shared by a context and the items built with it (DanmakuContext.s, item.M). The stand-in keeps no
 * flags in it; it only has to be the same object on both sides.
 */
public class GlobalFlagValues {
}

// Stand-in for DanmakuFlameMaster's IDisplayer (obfuscated master.flame.danmaku.danmaku.model.m).
package master.flame.danmaku.danmaku.model;

/**
 * The size of the surface danmaku are laid out on; the view sets it when it is measured.
 */
public class m {
    private volatile int width;
    private volatile int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth */
    public int e() {
        return width;
    }

    /** getHeight */
    public int f() {
        return height;
    }
}

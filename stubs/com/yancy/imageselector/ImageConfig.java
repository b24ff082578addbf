// Stand-in for the yancy ImageSelector fork's ImageConfig and its Builder (com.yancy.imageselector, builder calls under their obfuscated names).
package com.yancy.imageselector;

/**
 * What the picker shows and how many files may be chosen.
 */
public class ImageConfig {
    public static final int SELECT_TYPE_IMAGE = 1;
    public static final int SELECT_TYPE_VIDEO = 2;

    public final ImageLoader imageLoader;
    public final boolean multiSelect;
    public final int maxSize;
    public final int selectType;
    public final int titleBgColor;
    public final int titleTextColor;
    public final int titleSubmitTextColor;
    public final int steepToolBarColor;

    private ImageConfig(Builder builder) {
        imageLoader = builder.imageLoader;
        multiSelect = builder.multiSelect;
        maxSize = builder.multiSelect ? builder.maxSize : 1;
        selectType = builder.selectType;
        titleBgColor = builder.titleBgColor;
        titleTextColor = builder.titleTextColor;
        titleSubmitTextColor = builder.titleSubmitTextColor;
        steepToolBarColor = builder.steepToolBarColor;
    }

    /**
     * a(), b(), d() and e() are options whose role the callers do not show, and c() asks for a camera
     * tile; the plain picker has nothing for them.
     */
    public static class Builder {
        private final ImageLoader imageLoader;
        private boolean multiSelect = true;
        private int maxSize = 9;
        private int selectType = SELECT_TYPE_IMAGE;
        private int titleBgColor = 0xFFF8F8F8;
        private int titleTextColor = 0xFF333333;
        private int titleSubmitTextColor = 0xFF333333;
        private int steepToolBarColor = 0xFF393A3F;

        public Builder(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public Builder a() {
            return this;
        }

        public Builder b() {
            return this;
        }

        /** showCamera */
        public Builder c() {
            return this;
        }

        public Builder d() {
            return this;
        }

        public Builder e() {
            return this;
        }

        /** singleSelect: a tap on a file returns it at once. */
        public Builder f() {
            multiSelect = false;
            return this;
        }

        /** mutiSelectMaxSize */
        public Builder f(int maxSize) {
            multiSelect = true;
            this.maxSize = maxSize;
            return this;
        }

        /** select type: 1 images, 2 videos */
        public Builder a(int selectType) {
            this.selectType = selectType;
            return this;
        }

        /** titleBgColor */
        public Builder b(int color) {
            titleBgColor = color;
            return this;
        }

        /** titleTextColor */
        public Builder c(int color) {
            titleTextColor = color;
            return this;
        }

        /** titleSubmitTextColor */
        public Builder d(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        /** steepToolBarColor (status bar) */
        public Builder e(int color) {
            steepToolBarColor = color;
            return this;
        }

        /** build */
        public ImageConfig g() {
            return new ImageConfig(this);
        }
    }
}

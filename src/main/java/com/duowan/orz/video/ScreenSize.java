package com.duowan.orz.video;

/**
 * The visible screen size in px, set by MainActivity once it is laid out.
 */
public class ScreenSize {
    public static int width;
    public static int height;
}

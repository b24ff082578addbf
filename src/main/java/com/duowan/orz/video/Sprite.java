package com.duowan.orz.video;

import android.graphics.Bitmap;

/**
 * One falling picture of the favour burst: drawn at (x, y) until y passes maxY.
 */
public class Sprite {
    public static float maxY;

    public Bitmap bitmap;
    public float x;
    public float y;
}

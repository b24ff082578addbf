package com.duowan.orz.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.duowan.orz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A transparent surface over the screen on which a favour burst falls: SurfaceRenderHandler draws
 * the sprites on its own thread. Nothing is drawn before the surface exists.
 */
public class FavorDanmakuSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private HandlerThread renderThread;
    private SurfaceRenderHandler renderHandler;
    private boolean surfaceReady;

    public FavorDanmakuSurfaceView(Context context) {
        this(context, null);
    }

    public FavorDanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
    }

    /**
     * Drops count favour pictures from above the top, redrawn fps times a second until all of
     * them have fallen past the bottom.
     */
    public void start(int fps, long count) {
        if (!surfaceReady) {
            return;
        }
        if (renderThread == null) {
            renderThread = new HandlerThread("favor_danmaku_render");
            renderThread.start();
            renderHandler = new SurfaceRenderHandler(renderThread.getLooper(), getHolder());
        }
        Sprite.maxY = ScreenSize.height > 0 ? ScreenSize.height : getHeight();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.orz_favor_8);
        Random random = new Random();
        List<Sprite> sprites = new ArrayList<Sprite>();
        for (int i = 0; i < count; i++) {
            Sprite sprite = new Sprite();
            sprite.bitmap = bitmap;
            sprite.x = random.nextInt(Math.max(1, getWidth() - bitmap.getWidth()));
            // spread over three heights above the top, so the burst lasts a while
            sprite.y = -random.nextInt(Math.max(1, (int) Sprite.maxY * 3)) - bitmap.getHeight();
            sprites.add(sprite);
        }
        renderHandler.updateItems(sprites);
        renderHandler.requestRender(fps, (int) count);
    }

    public void release() {
        if (renderThread != null) {
            renderHandler.removeCallbacksAndMessages(null);
            renderThread.quit();
            renderThread = null;
            renderHandler = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (renderHandler != null) {
            // frames are drawn under this lock, so none is under way once it is held
            synchronized (holder) {
                renderHandler.removeCallbacksAndMessages(null);
            }
        }
    }
}

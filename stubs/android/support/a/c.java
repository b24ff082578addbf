// Stand-in for support-dynamic-animation's SpringAnimation (obfuscated android.support.animation.c, named android.support.a.c by callers).
package android.support.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * Springs a view property from its value at start to the spring's final position, one step per
 * main-looper frame, and ends exactly on the final position once both the distance and the speed
 * are below what can be seen.
 */
public class c extends b_2 {
    private static final long FRAME_MS = 16L;
    /** The smallest change worth showing for a scale, as the real library uses. */
    private static final double VALUE_THRESHOLD = 0.002 * 0.75;
    private static final double VELOCITY_THRESHOLD = VALUE_THRESHOLD * 62.5;

    private final View view;
    private final b_2.c property;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private android.support.a.d spring;
    private double value;
    private double velocity;
    private long lastFrameTime;
    private boolean running;

    public c(View view, b_2.c property) {
        this.view = view;
        this.property = property;
    }

    /** setSpring */
    public android.support.a.c a(android.support.a.d spring) {
        this.spring = spring;
        return this;
    }

    /** start: does nothing while already running or without a spring. */
    public void a() {
        if (running || spring == null) {
            return;
        }
        running = true;
        value = property.getValue(view);
        velocity = 0;
        lastFrameTime = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MS);
    }

    public boolean isRunning() {
        return running;
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long dt = Math.max(1, now - lastFrameTime);
            lastFrameTime = now;
            double[] next = spring.update(value, velocity, dt);
            value = next[0];
            velocity = next[1];
            double finalPosition = spring.getFinalPosition();
            if (Math.abs(value - finalPosition) < VALUE_THRESHOLD && Math.abs(velocity) < VELOCITY_THRESHOLD) {
                property.setValue(view, (float) finalPosition);
                running = false;
                return;
            }
            property.setValue(view, (float) value);
            handler.postDelayed(this, FRAME_MS);
        }
    };
}

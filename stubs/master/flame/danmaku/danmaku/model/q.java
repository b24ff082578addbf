// Stand-in for DanmakuFlameMaster's SpecialDanmaku (obfuscated master.flame.danmaku.danmaku.model.q).
package master.flame.danmaku.danmaku.model;

/**
 * A special item (type 7): moves from (Q, R) to (S, T) over W ms after a delay of X ms, or along
 * the points of its line path (ac) when it has one. With no translation data it stays at (Q, R);
 * a subclass may place itself by overriding layout.
 */
public class q extends d {
    /** beginX, beginY, endX, endY */
    public float Q, R, S, T;
    /** translationDuration */
    public long W;
    /** translationStartDelay */
    public long X;
    /** linePaths */
    public LinePath[] ac;

    public q() {
    }

    @Override
    public int p() {
        return 7;
    }

    public void setTranslationData(float beginX, float beginY, float endX, float endY,
            long translationDuration, long translationStartDelay) {
        Q = beginX;
        R = beginY;
        S = endX;
        T = endY;
        W = translationDuration;
        X = translationStartDelay;
    }

    public void setLinePathData(float[][] points) {
        if (points == null || points.length < 2) {
            ac = null;
            return;
        }
        ac = new LinePath[points.length - 1];
        for (int i = 0; i < ac.length; i++) {
            ac[i] = new LinePath(points[i], points[i + 1]);
        }
        Q = points[0][0];
        R = points[0][1];
        S = points[points.length - 1][0];
        T = points[points.length - 1][1];
    }

    /** The top-left corner at the given time. */
    protected float[] pointAt(long currTime) {
        float progress = 1f;
        if (W > 0) {
            progress = (currTime - t() - X) / (float) W;
            progress = Math.max(0f, Math.min(1f, progress));
        } else if (currTime - t() - X <= 0) {
            progress = 0f;
        }
        if (ac != null && ac.length > 0) {
            // equal share of the time for each segment
            float scaled = progress * ac.length;
            int index = Math.min((int) scaled, ac.length - 1);
            float local = scaled - index;
            float[] from = ac[index].b();
            float[] to = ac[index].c();
            return new float[]{from[0] + (to[0] - from[0]) * local, from[1] + (to[1] - from[1]) * local};
        }
        if (W <= 0) {
            return new float[]{Q, R};
        }
        return new float[]{Q + (S - Q) * progress, R + (T - R) * progress};
    }

    @Override
    public float[] a(m displayer, long currTime) {
        if (!isMeasured()) {
            return null;
        }
        float[] point = pointAt(currTime);
        return new float[]{point[0], point[1], point[0] + paintWidth, point[1] + paintHeight};
    }

    @Override
    public void layout(m displayer, float x, float y) {
        float[] point = pointAt(timer != null ? timer.currMillisecond : t());
        this.x = point[0];
        this.y = point[1];
    }

    /** One straight segment of a line path. */
    public static class LinePath {
        private final float[] begin;
        private final float[] end;

        public LinePath(float[] begin, float[] end) {
            this.begin = begin;
            this.end = end;
        }

        /** getBeginPoint */
        public float[] b() {
            return begin;
        }

        /** getEndPoint */
        public float[] c() {
            return end;
        }
    }
}

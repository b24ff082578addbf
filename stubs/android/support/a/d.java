// Stand-in for support-dynamic-animation's SpringForce (obfuscated android.support.animation.d, named android.support.a.d by callers).
package android.support.a;

/**
 * A damped spring (unit mass) pulling towards its final position. update gives the displacement and
 * velocity after a time step from the closed-form solution, so any stiffness and damping stay stable.
 */
public class d {
    private final double finalPosition;
    private double dampingRatio = 0.5;
    private double stiffness = 1500.0;

    public d(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    /** setDampingRatio */
    public d a(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    /** setStiffness */
    public d b(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    public float getFinalPosition() {
        return (float) finalPosition;
    }

    /** Returns {value, velocity} after dtMs, starting from value and velocity (units per second). */
    double[] update(double value, double velocity, long dtMs) {
        double t = dtMs / 1000.0;
        double x0 = value - finalPosition;
        double v0 = velocity;
        double omega = Math.sqrt(stiffness);
        double zeta = dampingRatio;
        double x;
        double v;
        if (zeta > 1) {
            double root = omega * Math.sqrt(zeta * zeta - 1);
            double gammaMinus = -zeta * omega - root;
            double gammaPlus = -zeta * omega + root;
            double coeffB = (gammaMinus * x0 - v0) / (gammaMinus - gammaPlus);
            double coeffA = x0 - coeffB;
            x = coeffA * Math.exp(gammaMinus * t) + coeffB * Math.exp(gammaPlus * t);
            v = coeffA * gammaMinus * Math.exp(gammaMinus * t) + coeffB * gammaPlus * Math.exp(gammaPlus * t);
        } else if (zeta == 1) {
            double coeffA = x0;
            double coeffB = v0 + omega * x0;
            double decay = Math.exp(-omega * t);
            x = (coeffA + coeffB * t) * decay;
            v = coeffB * decay - omega * (coeffA + coeffB * t) * decay;
        } else {
            double dampedOmega = omega * Math.sqrt(1 - zeta * zeta);
            double cosCoeff = x0;
            double sinCoeff = (v0 + zeta * omega * x0) / dampedOmega;
            double decay = Math.exp(-zeta * omega * t);
            double cos = Math.cos(dampedOmega * t);
            double sin = Math.sin(dampedOmega * t);
            x = decay * (cosCoeff * cos + sinCoeff * sin);
            v = -zeta * omega * x + decay * dampedOmega * (-cosCoeff * sin + sinCoeff * cos);
        }
        return new double[]{x + finalPosition, v};
    }
}

public final class MathUtil {

    // The angle in radians whose tangent is slope. CLDC 1.1 has no Math.atan: the angle is halved
    // twice, atan(t) = 2 atan(t / (1 + sqrt(1 + t * t))), so that the series converges fast.
    public static double slopeAngle(double slope) {
        double t = slope / (1.0D + Math.sqrt(1.0D + slope * slope));
        t = t / (1.0D + Math.sqrt(1.0D + t * t));
        double term = t, sum = 0.0D;
        for (int n = 1; n < 20; n += 2) {
            sum += term / n;
            term *= -t * t;
        }
        return 4.0D * sum;
    }
}

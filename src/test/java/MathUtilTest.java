/*
 * Compares slopeAngle with Math.atan to within 1e-6 radians at every quarter step from -60 to 60,
 * and at a slope of one million.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilTest {

    @Test
    public void slopeAngleIsTheArctangentWellUnderADegree() {
        for (double slope = -60; slope <= 60; slope += 0.25) {
            assertEquals("slope " + slope, Math.atan(slope), MathUtil.slopeAngle(slope), 1e-6);
        }
        assertEquals(Math.atan(1e6), MathUtil.slopeAngle(1e6), 1e-6);
    }
}

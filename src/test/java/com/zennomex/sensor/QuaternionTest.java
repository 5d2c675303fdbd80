/*
 * Plain JUnit checks of Quaternion with no Android runtime, arrays in x, y, z, w order, compared
 * within 1e-6.
 */
package com.zennomex.sensor;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class QuaternionTest {
    /**
     * sin and cos of 45 degrees, the half angle of a quarter turn.
     */
    private static final float HALF_SQRT2 = 0.70710678f;

    private static float[] fromTo(float[] p_from, float[] p_to) {
        return Quaternion.FromToRotation(new Vector3(p_from), new Vector3(p_to)).getValues();
    }

    @Test
    public void fromToRotation() {
        // Perpendicular: a quarter turn about their cross product.
        assertArrayEquals(new float[] {0, 0, HALF_SQRT2, HALF_SQRT2}, fromTo(new float[] {1, 0, 0}, new float[] {0, 1, 0}), 1e-6f);
        // Parallel: the identity.
        assertArrayEquals(new float[] {0, 0, 0, 1}, fromTo(new float[] {0, 0, 1}, new float[] {0, 0, 1}), 1e-6f);
        // Opposite: a half turn about a perpendicular axis, also along the right axis.
        assertArrayEquals(new float[] {0, 0, 1, 0}, fromTo(new float[] {0, 1, 0}, new float[] {0, -1, 0}), 1e-6f);
        // q and -q give the same rotation, so the sign of the z component here is a choice the
        // test pins down.
        assertArrayEquals(new float[] {0, 0, -1, 0}, fromTo(new float[] {1, 0, 0}, new float[] {-1, 0, 0}), 1e-6f);
    }

    @Test
    public void twoQuarterTurnsMakeAHalfTurn() {
        // Angle in radians: pi/2 about z gives (0, 0, sin pi/4, cos pi/4), and its square is a
        // half turn, (0, 0, 1, 0).
        Quaternion l_quarter = Quaternion.AngleAxis((float)Math.PI / 2, new Vector3(0, 0, 1));
        assertArrayEquals(new float[] {0, 0, 1, 0}, l_quarter.mul(l_quarter).getValues(), 1e-6f);
    }
}

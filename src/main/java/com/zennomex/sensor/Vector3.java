/*
 * Mutable single-precision 3D vector whose components are read directly within the package. mul
 * and Cross return new vectors and leave their operands unchanged, while normalize changes this
 * instance in place.
 */
package com.zennomex.sensor;

public final class Vector3 {

    /**
     * Shared by every caller; the shown code only passes these to Cross, which never modifies its
     * operands.
     */
    protected static Vector3 RIGHT_DIRECTION = new Vector3(1.0f, 0.0f, 0.0f);
    protected static Vector3 UP_DIRECTION = new Vector3(0.0f, 1.0f, 0.0f);

    protected float m_x = 0.0f;
    protected float m_y = 0.0f;
    protected float m_z = 0.0f;

    public Vector3() {

    }

    public Vector3(float p_x, float p_y, float p_z) {
        set(p_x, p_y, p_z);
    }

    /**
     * Reads the first three entries, so the array needs at least three.
     */
    public Vector3(float[] p_values) {
        set(p_values[0], p_values[1], p_values[2]);
    }

    private void set(float p_x, float p_y, float p_z) {
        m_x = p_x;
        m_y = p_y;
        m_z = p_z;
    }

    // operator *
    public Vector3 mul(float p_value) {
        Vector3 l_vector = new Vector3(m_x * p_value, m_y * p_value, m_z * p_value);

        return l_vector;
    }

    public float[] getValues() {
        float[] l_values = {m_x, m_y, m_z};

        return l_values;
    }

    public void normalize() {
        float l_magnitude = length();

        // For a zero-length vector this is 0/0, and every component becomes NaN.
        m_x /= l_magnitude;
        m_y /= l_magnitude;
        m_z /= l_magnitude;
    }

    public float length() {
        return (float)Math.sqrt(m_x * m_x + m_y * m_y + m_z * m_z);
    }

    // Method
    public static float Dot(Vector3 p_lhs, Vector3 p_rhs) {
        float l_dot = p_lhs.m_x * p_rhs.m_x + p_lhs.m_y * p_rhs.m_y + p_lhs.m_z * p_rhs.m_z;

        return l_dot;
    }

    public static Vector3 Cross(Vector3 p_lhs, Vector3 p_rhs) {
        // Right-handed cross product; example: Cross(RIGHT_DIRECTION, UP_DIRECTION) is (0, 0, 1).
        float l_x = p_lhs.m_y * p_rhs.m_z - p_lhs.m_z * p_rhs.m_y;
        float l_y = p_lhs.m_z * p_rhs.m_x - p_lhs.m_x * p_rhs.m_z;
        float l_z = p_lhs.m_x * p_rhs.m_y - p_lhs.m_y * p_rhs.m_x;

        Vector3 l_cross = new Vector3(l_x, l_y, l_z);

        return l_cross;
    }
}

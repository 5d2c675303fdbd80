/*
 * Single-precision quaternion with vector part m_v and scalar m_t, defaulting to the identity (0,
 * 0, 0, 1). Constructors copy components, so they never alias their arguments. mul returns a new
 * Hamilton product, while normalize changes the instance in place. The static generators build
 * rotations from an angle and axis, from two directions, or from three Euler angles.
 */
package com.zennomex.sensor;

public final class Quaternion {

    protected Vector3 m_v = new Vector3();
    protected float m_t = 1.0f;

    public Quaternion() {

    }

    public Quaternion(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public Quaternion(Quaternion p_other) {
        set(p_other.m_v, p_other.m_t);
    }

    public Quaternion(Vector3 p_v, float p_t) {
        set(p_v, p_t);
    }

    // Method
    private void set(Vector3 p_v, float p_t) {
        set(p_v.m_x, p_v.m_y, p_v.m_z, p_t);
    }

    private void set(float x, float y, float z, float w) {
        m_v.m_x = x;
        m_v.m_y = y;
        m_v.m_z = z;
        m_t = w;
    }

    // operator *
    public Quaternion mul(Quaternion p_quaternion) {
        // The vector part is this.w·other.v + other.w·this.v + this.v×other.v. The cross term
        // makes order matter, with this instance on the left. Example: identity times q gives q,
        // since m_v is zero and m_t is 1.
        Vector3 l_vectorA = p_quaternion.m_v.mul(m_t);
        Vector3 l_vectorB = m_v.mul(p_quaternion.m_t);

        Vector3 l_cross = Vector3.Cross(m_v, p_quaternion.m_v);

        float l_x = l_vectorA.m_x + l_vectorB.m_x + l_cross.m_x;
        float l_y = l_vectorA.m_y + l_vectorB.m_y + l_cross.m_y;
        float l_z = l_vectorA.m_z + l_vectorB.m_z + l_cross.m_z;

        float l_w = m_t * p_quaternion.m_t - Vector3.Dot(m_v, p_quaternion.m_v);

        Quaternion l_quaternion = new Quaternion(l_x, l_y, l_z, l_w);

        return l_quaternion;
    }

    public float[] getValues() {
        float[] l_values = {m_v.m_x, m_v.m_y, m_v.m_z, m_t};

        return l_values;
    }

    // Method
    public void normalize() {
        // Divides by the four-component length, giving the unit norm that a rotation needs.
        float l_magnitude = (float)Math.sqrt(m_v.m_x * m_v.m_x + m_v.m_y * m_v.m_y + m_v.m_z * m_v.m_z + m_t * m_t);

        m_v.m_x /= l_magnitude;
        m_v.m_y /= l_magnitude;
        m_v.m_z /= l_magnitude;
        m_t /= l_magnitude;
    }

    // Generator
    public static Quaternion AngleAxis(float p_angle, Vector3 p_axis) {
        float[] l_axis = p_axis.getValues();

        return AngleAxis(p_angle, l_axis);
    }

    /**
     * Uses half the angle in radians and leaves the axis unnormalized, so the result is a unit
     * quaternion only for a unit axis. Example: π about (1, 0, 0) gives roughly (1, 0, 0, 0).
     */
    public static Quaternion AngleAxis(float p_angle, float[] p_axis) {
        float d = p_angle * 0.5f;
        float s = (float)Math.sin(d);
        float c = (float)Math.cos(d);

        float x = p_axis[0] * s;
        float y = p_axis[1] * s;
        float z = p_axis[2] * s;
        float w = c;

        return new Quaternion(x, y, z, w);
    }

    public static Quaternion FromToRotation(Vector3 p_from, Vector3 p_to) {
        // Treats the dot product as the cosine of the angle between the directions, which holds
        // only for unit-length inputs.
        float l_dot = Vector3.Dot(p_from, p_to);

        if(l_dot < -0.99999f) {
            // Opposite directions need any axis perpendicular to p_from. Example: from (1, 0, 0)
            // crosses RIGHT to zero, so UP gives (0, 0, -1), a half turn about -z.
            Vector3 l_axis = Vector3.Cross(Vector3.RIGHT_DIRECTION, p_from);

            if(l_axis.length() < 0.000001f) {
                l_axis = Vector3.Cross(Vector3.UP_DIRECTION, p_from);
            }

            Quaternion l_quaternion = AngleAxis((float)Math.PI, l_axis);

            // The axis is unnormalized here, but w is about zero, so normalizing the quaternion
            // scales the axis to unit length.
            l_quaternion.normalize();

            return l_quaternion;
        }
        else if(l_dot > 0.99999f) {
            return new Quaternion();
        }
        else {
            Vector3 l_axis = Vector3.Cross(p_from, p_to);

            // With |dot| at most 0.99999, the cross product of unit inputs is nonzero, so this
            // division is defined.
            l_axis.normalize();

            float l_radian = (float)Math.acos(l_dot);
            Quaternion l_quaternion = AngleAxis(l_radian, l_axis);

            l_quaternion.normalize();

            return l_quaternion;
        }
    }

    /**
     * Parameters come in the order pitch, roll, yaw. With all angles zero the result is (0, 0, 0,
     * 1).
     */
    public static Quaternion FromPitchYawRoll(float pitch, float roll, float yaw) {
        float sy = (float) Math.sin(yaw * 0.5f); // Yaw(Y)
        float cy = (float) Math.cos(yaw * 0.5f); // Yaw(Y)
        float sr = (float) Math.sin(roll * 0.5f); // Roll(Z)
        float cr = (float) Math.cos(roll * 0.5f); // Roll(Z)
        float sp = (float) Math.sin(pitch * 0.5f); // Pitch(X)
        float cp = (float) Math.cos(pitch * 0.5f); // Pitch(X)

        float w = cy * cr * cp + sy * sr * sp;
        float x = cy * sr * cp - sy * cr * sp;
        float y = cy * cr * sp + sy * sr * cp;
        float z = sy * cr * cp - cy * sr * sp;

        return new Quaternion(x, y, z, w);
    }
}

// Stand-in for Mojang's com.mojang.math.Axis.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: gives the rotation about it by an angle. */
@FunctionalInterface
public interface Axis {
    /** YP: the positive Y axis */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);

    Quaternionf rotation(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}

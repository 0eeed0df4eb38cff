// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: X, Z and Y. */
@FunctionalInterface
public interface Axis {

    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);

    Quaternionf rotation(float radians);

    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}

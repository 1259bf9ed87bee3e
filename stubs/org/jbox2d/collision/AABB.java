// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.collision;

import org.jbox2d.common.Vec2;

public class AABB {
	public AABB(Vec2 lower, Vec2 upper) {}
}

// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.dynamics;

import org.jbox2d.common.Vec2;

/**
 * JBox2D's BodyDef also has angle, damping and more.
 */
public class BodyDef {
	public Vec2 position = new Vec2();
	public Object userData;
}

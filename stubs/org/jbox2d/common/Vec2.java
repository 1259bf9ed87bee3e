// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.common;

public class Vec2 {
	public float x, y;

	public Vec2() {}

	public Vec2(float x, float y) { this.x = x; this.y = y; }

	public Vec2 set(float x, float y) { this.x = x; this.y = y; return this; }
}

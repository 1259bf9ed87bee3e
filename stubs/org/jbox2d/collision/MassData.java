// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.collision;

public class MassData {
	public float mass;
}

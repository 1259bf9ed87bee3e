// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.collision.shapes;

import org.jbox2d.collision.FilterData;

public abstract class ShapeDef {
	public float density, friction = 0.2f;
	public FilterData filter = new FilterData();

	// Adds the fixtures to the dyn4j body; returns the new shape(s) linked before next.
	public abstract Shape create(org.dyn4j.dynamics.Body b, Shape next);
}

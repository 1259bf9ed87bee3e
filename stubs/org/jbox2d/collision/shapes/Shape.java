// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.collision.shapes;

import org.dyn4j.dynamics.BodyFixture;

public class Shape {
	final BodyFixture f;
	final Shape next;

	Shape(BodyFixture f, Shape next) { this.f = f; this.next = next; }

	public Shape getNext() { return next; }

	// Pushes the shape's fields to its fixture; true if it gives mass.
	public boolean sync() { return false; }
}

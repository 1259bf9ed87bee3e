// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.collision.shapes;

import org.dyn4j.geometry.Geometry;

public class PolygonDef extends ShapeDef {
	float hx, hy;

	public void setAsBox(float hx, float hy) { this.hx = hx; this.hy = hy; }

	public Shape create(org.dyn4j.dynamics.Body b, Shape next) { return new PolygonShape(this, b.addFixture(Geometry.createRectangle(2 * hx, 2 * hy)), next); }
}

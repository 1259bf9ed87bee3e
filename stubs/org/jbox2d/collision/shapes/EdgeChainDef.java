// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.collision.shapes;

import java.util.ArrayList;
import java.util.List;
import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.geometry.Geometry;
import org.dyn4j.geometry.Vector2;
import org.jbox2d.common.Vec2;

public class EdgeChainDef extends ShapeDef {
	final List<Vector2> v = new ArrayList<>();

	public void addVertex(Vec2 p) { v.add(new Vector2(p.x, p.y)); }

	public Shape create(org.dyn4j.dynamics.Body b, Shape next) {
		for (int i = 1; i < v.size(); i++) {
			BodyFixture f = b.addFixture(Geometry.createSegment(v.get(i - 1), v.get(i)));
			f.setFriction(friction);
			f.setFilter(filter.copy());
			next = new Shape(f, next);
		}
		return next;
	}
}

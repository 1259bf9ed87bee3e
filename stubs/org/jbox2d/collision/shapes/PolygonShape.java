// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.collision.shapes;

import org.dyn4j.dynamics.BodyFixture;
import org.jbox2d.collision.FilterData;

public class PolygonShape extends Shape {
	public float m_density, m_friction;
	public FilterData m_filter;

	PolygonShape(ShapeDef d, BodyFixture f, Shape next) {
		super(f, next);
		m_density = d.density;
		m_friction = d.friction;
		m_filter = d.filter.copy();
		sync();
	}

	public boolean sync() {
		f.setDensity(m_density);
		f.setFriction(m_friction);
		f.setFilter(m_filter);
		return m_density > 0;
	}
}

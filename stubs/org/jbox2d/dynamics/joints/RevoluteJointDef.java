// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.dynamics.joints;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

public class RevoluteJointDef extends JointDef {
	public Vec2 anchor;

	/**
	 * Keeps the world anchor only; JBox2D sets local anchors and reference angle.
	 */
	public void initialize(Body b1, Body b2, Vec2 anchor) { body1 = b1; body2 = b2; this.anchor = anchor; }
}

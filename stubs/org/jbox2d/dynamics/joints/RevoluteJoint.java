// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.dynamics.joints;

public class RevoluteJoint extends Joint {
	final org.dyn4j.dynamics.joint.RevoluteJoint<?> j;

	public RevoluteJoint(org.dyn4j.dynamics.joint.RevoluteJoint<?> j) { this.j = j; }

	public void enableLimit(boolean flag) { j.setLimitsEnabled(flag); }

	// dyn4j counts the joint angle like JBox2D: body 2's angle less body 1's, less the angle at creation.
	public void setLimits(float lower, float upper) { j.setLimits(lower, upper); }
}

// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.dynamics.joints;

import org.jbox2d.dynamics.Body;

/**
 * JBox2D's JointDef also has type and userData.
 */
public class JointDef {
	public Body body1, body2;
	public boolean collideConnected;
}

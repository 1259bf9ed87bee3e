// Stand-in for the cocos2d-android engine: a 2D point.
package org.cocos2d.types;

public class CCPoint {
	public float x, y;

	public CCPoint(float x, float y) { this.x = x; this.y = y; }

	public static CCPoint ccp(float x, float y) { return new CCPoint(x, y); }

	public static float ccpDistance(CCPoint a, CCPoint b) { return (float) Math.hypot(a.x - b.x, a.y - b.y); }
}

// Stand-in for the cocos2d-android engine: an axis-aligned rectangle.
package org.cocos2d.types;

public class CCRect {
	public CCPoint origin;
	public CCSize size;

	public CCRect(CCPoint origin, CCSize size) { this.origin = origin; this.size = size; }

	public static CCRect make(CCPoint origin, CCSize size) { return new CCRect(origin, size); }

	// Edges inclusive.
	public static boolean containsPoint(CCRect r, CCPoint p) {
		return p.x >= r.origin.x && p.x <= r.origin.x + r.size.width && p.y >= r.origin.y && p.y <= r.origin.y + r.size.height;
	}
}

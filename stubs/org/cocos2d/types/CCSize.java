// Stand-in for the cocos2d-android engine: a width and height.
package org.cocos2d.types;

public class CCSize {
	public float width, height;

	public CCSize(float w, float h) { width = w; height = h; }

	public static CCSize make(float w, float h) { return new CCSize(w, h); }
}

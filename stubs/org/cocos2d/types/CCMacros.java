// Stand-in for the cocos2d-android engine: angle conversions.
package org.cocos2d.types;

public final class CCMacros {
	public static float CC_DEGREES_TO_RADIANS(float d) { return d * (float) Math.PI / 180f; }

	public static float CC_RADIANS_TO_DEGREES(float r) { return r * 180f / (float) Math.PI; }
}

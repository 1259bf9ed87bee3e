/*
 * Pairs an integer body-type tag with an optional sprite, filled in by initWithBodyType instead of
 * a constructor.
 */
package com.caldario.ballon.shooter;

import org.cocos2d.nodes.Sprite;

public class BodyUserData {
	int mBodyType;
	Sprite mSprite;

	public void initWithBodyType(int bodyType, Sprite sprite) {
		this.mBodyType = bodyType;
		this.mSprite = sprite;
	}

	public void initWithBodyType(int bodyType) {
		// Leaves the sprite null for bodies drawn without one.
		initWithBodyType(bodyType, null);
	}
}

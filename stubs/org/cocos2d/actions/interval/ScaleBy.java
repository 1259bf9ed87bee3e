// Stand-in for the cocos2d-android engine: scales its node at once (the duration is ignored).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class ScaleBy {
	final float factor;

	ScaleBy(float factor) { this.factor = factor; }

	public static ScaleBy action(float duration, float factor) { return new ScaleBy(factor); }

	public void start(CocosNode n) {
		n.setScaleX(n.getScaleX() * factor);
		n.setScaleY(n.getScaleY() * factor);
	}
}

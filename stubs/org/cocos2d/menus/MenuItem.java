// Stand-in for the cocos2d-android engine: a menu entry that calls its target's selector when activated.
package org.cocos2d.menus;

import org.cocos2d.nodes.CocosNode;

public class MenuItem extends CocosNode {
	Object target;
	String selector;

	protected MenuItem() { setAnchorPoint(0.5f, 0.5f); }

	public void activate() { if (target != null) call(target, selector); }
}

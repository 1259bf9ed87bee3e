// Stand-in for the cocos2d-android engine: a plain coloured rectangle (kept, not drawn).
package org.cocos2d.layers;

import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCColor4B;
import org.cocos2d.types.CCSize;

public class ColorLayer extends Layer {
	CCColor4B color;

	public static ColorLayer node(CCColor4B c) {
		CCSize s = Director.sharedDirector().winSize();
		return node(c, s.width, s.height);
	}

	public static ColorLayer node(CCColor4B c, float w, float h) {
		ColorLayer l = new ColorLayer();
		l.color = c;
		l.setContentSize(w, h);
		return l;
	}
}

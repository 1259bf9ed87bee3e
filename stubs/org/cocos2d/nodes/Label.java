// Stand-in for the cocos2d-android engine: a text node (text and colour kept, nothing drawn).
package org.cocos2d.nodes;

import org.cocos2d.types.CCColor3B;

public class Label extends CocosNode {
	String text;
	CCColor3B color;

	public static Label label(String text, String font, float size) {
		Label l = new Label();
		l.text = text;
		l.setAnchorPoint(0.5f, 0.5f);
		return l;
	}

	public void setString(String s) { text = s; }
	public String getString() { return text; }
	public void setColor(CCColor3B c) { color = c; }
}

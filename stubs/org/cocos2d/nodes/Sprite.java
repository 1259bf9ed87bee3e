// Stand-in for the cocos2d-android engine: an image node sized from its PNG.
package org.cocos2d.nodes;

import org.cocos2d.types.CCSize;

public class Sprite extends CocosNode {
	String image;

	public static Sprite sprite(String file) {
		Sprite s = new Sprite();
		s.image = file;
		CCSize z = TextureManager.sharedTextureManager().size(file);
		s.setContentSize(z.width, z.height);
		s.setAnchorPoint(0.5f, 0.5f);
		return s;
	}

	public String getImage() { return image; }
}

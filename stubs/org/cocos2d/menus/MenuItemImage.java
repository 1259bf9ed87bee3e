// Stand-in for the cocos2d-android engine: an image menu entry sized from its normal PNG.
package org.cocos2d.menus;

import org.cocos2d.nodes.TextureManager;
import org.cocos2d.types.CCSize;

public class MenuItemImage extends MenuItem {
	String normal;

	public static MenuItemImage item(String normal, String selected) { return item(normal, selected, null, null); }

	public static MenuItemImage item(String normal, String selected, Object target, String selector) {
		MenuItemImage i = new MenuItemImage();
		i.normal = normal;
		i.target = target;
		i.selector = selector;
		CCSize z = TextureManager.sharedTextureManager().size(normal);
		i.setContentSize(z.width, z.height);
		return i;
	}

	public String getImage() { return normal; }
}

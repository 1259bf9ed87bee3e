// Stand-in for the cocos2d-android engine: a menu entry that steps through its sub-items.
package org.cocos2d.menus;

import org.cocos2d.types.CCSize;

public class MenuItemToggle extends MenuItem {
	MenuItem[] items;
	int index;

	public static MenuItemToggle item(Object target, String selector, MenuItem... items) {
		MenuItemToggle t = new MenuItemToggle();
		t.target = target;
		t.selector = selector;
		t.items = items;
		return t;
	}

	public void setSelectedIndex(int i) { index = i; }
	public MenuItem selectedItem() { return items[index]; }

	@Override
	public CCSize getContentSize() { return selectedItem().getContentSize(); }

	@Override
	public void activate() {
		index = (index + 1) % items.length;
		super.activate();
	}
}

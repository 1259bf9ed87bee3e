// Stand-in for the cocos2d-android engine: a layer that takes touches landing on its items.
package org.cocos2d.menus;

import android.view.MotionEvent;
import java.util.List;
import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;

public class Menu extends Layer {
	MenuItem tracked;

	public static Menu menu(MenuItem... items) {
		Menu m = new Menu();
		for (MenuItem i : items) m.addChild(i);
		return m;
	}

	// Takes a DOWN on a visible item, then that touch's MOVEs and UP; the item is activated if the UP is on it too.
	@Override
	protected boolean takeTouch(MotionEvent e) {
		int a = e.getActionMasked();
		if (a == MotionEvent.ACTION_DOWN) tracked = itemAt(e);
		MenuItem t = tracked;
		if (t == null) return super.takeTouch(e);
		if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
			tracked = null;
			if (a == MotionEvent.ACTION_UP && itemAt(e) == t) t.activate();
		}
		return true;
	}

	MenuItem itemAt(MotionEvent e) {
		CCPoint p = Director.sharedDirector().convertToGL(e.getX(), e.getY());
		for (CocosNode n = this; n != null; n = n.getParent()) {
			p.x -= n.getPositionX();
			p.y -= n.getPositionY();
		}
		List<CocosNode> l = getChildren();
		for (int i = l.size() - 1; i >= 0; i--) {
			CocosNode c = l.get(i);
			if (c instanceof MenuItem && c.getVisible() && CCRect.containsPoint(c.getBoundingBox(), p)) return (MenuItem) c;
		}
		return null;
	}
}

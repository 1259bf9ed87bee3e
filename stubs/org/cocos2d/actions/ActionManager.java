// Stand-in for the cocos2d-android engine: actions are instant, so none is ever left running.
package org.cocos2d.actions;

public class ActionManager {
	static final ActionManager shared = new ActionManager();

	public static ActionManager sharedManager() { return shared; }

	public void removeAllActions() {}
}

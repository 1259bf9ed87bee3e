// Stand-in for the cocos2d-android engine: the fade is left out; the scene is handed on as is.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;
import org.cocos2d.types.CCColor3B;

public final class FadeTransition {
	public static Scene transition(float duration, Scene scene, CCColor3B color) { return scene; }
}

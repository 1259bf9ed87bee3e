// Stand-in for the cocos2d-android engine: the game's view, with no renderer; it hands touches to the director.
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import org.cocos2d.nodes.Director;

public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) {
		super(context);
		Director.sharedDirector().setActivity((Activity) context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		Director.sharedDirector().touch(e);
		return true;
	}
}

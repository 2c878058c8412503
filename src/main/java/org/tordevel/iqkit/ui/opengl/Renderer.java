package org.tordevel.iqkit.ui.opengl;

import static android.opengl.GLES20.glClearColor;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the overlay renderers: the surface is cleared to transparent, so only what is drawn
 * covers the views beneath.
 */
public abstract class Renderer implements GLSurfaceView.Renderer {

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glClearColor(0f, 0f, 0f, 0f);
	}

}

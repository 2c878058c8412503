/*
 * Draws a ScannerBar over a transparent GL surface. onSurfaceChanged sets the viewport, alpha
 * blending and a perspective projection from the aspect ratio, then builds the ScannerBar;
 * onDrawFrame clears the frame, combines projection and a fixed eye position into mMVPMatrix and
 * hands it to the bar. Nothing is drawn until the first onSurfaceChanged.
 */
package org.tordevel.iqkit.ui.camera;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;
import static android.opengl.Matrix.frustumM;
import static android.opengl.Matrix.multiplyMM;
import static android.opengl.Matrix.setLookAtM;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.tordevel.iqkit.ui.opengl.Renderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CameraOverlayRenderer extends Renderer {
    private static final Logger log = LoggerFactory.getLogger(CameraOverlayRenderer.class);

    @NonNull
    private final Context mContext;
    @NonNull
    private final float[] mMVPMatrix = new float[16];
    @NonNull
    private final float[] mProjectionMatrix = new float[16];
    @NonNull
    private final float[] mViewMatrix = new float[16];
    @Nullable
    private ScannerBar mScannerBar;

    CameraOverlayRenderer(@NonNull Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Runs on the GL render thread that calls onSurfaceCreated, raising that thread's
        // scheduling priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        glViewport(0, 0, width, height);
        glDisable(GL_DEPTH_TEST);
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        // the projection matrix is the 3D virtual space (cube) that we're projecting to screen
        float ratio = (float) width / height;
        // Near plane 2 and the eye at z = -2 put the origin on the near plane, so the z = 0 plane
        // spans x from -ratio to ratio and y from -1 to 1; for a 1080x1920 surface ratio is 0.5625
        // and the visible width 1.125, the value passed to ScannerBar below.
        frustumM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, 2, 10);
        mScannerBar = new ScannerBar(mContext, ratio * 2f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Frames arriving before onSurfaceChanged are skipped with an error log.
        if (mScannerBar == null) {
            log.error("something bad has happened here...");
            return;
        }
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        // the view matrix places the "camera" looking at the origin
        setLookAtM(mViewMatrix, 0,    0f, 0f, -2f,    0f, 0f, 0f,     0f, 1f, 0f);
        // Projection times view, so vertices are moved into eye space first and projected second.
        multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        mScannerBar.drawScanner(mMVPMatrix);
    }
}

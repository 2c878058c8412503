/*
 * Sets up a GLSurfaceView for a translucent overlay with an OpenGL ES 2 context, 8-bit RGBA plus
 * 16-bit depth, a surface above its window and a CameraOverlayRenderer.
 */
package org.tordevel.iqkit.ui.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CameraOverlayView extends GLSurfaceView {
    private static final Logger log = LoggerFactory.getLogger(CameraOverlayView.class);

    public CameraOverlayView(@NonNull Context context) {
        this(context, null);
        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    public CameraOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (context == null) {
            throw new NullPointerException("context");
        }
        // GLSurfaceView requires the client version and config chooser to be set before
        // setRenderer.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8 /* redSize */, 8 /* greenSize */, 8 /* blueSize */, 8 /* alphaSize */, 16 /* depthSize */, 0 /* stencilSize */);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // Together with the alpha channel and RGBA_8888, this lets transparent pixels show the
        // window beneath the surface.
        setZOrderOnTop(true);
        setRenderer(new CameraOverlayRenderer(context));
    }
}

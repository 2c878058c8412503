package org.tordevel.iqkit.ui.camera;

import android.content.Context;
import android.support.annotation.NonNull;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.opengl.BitmapTexture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An overlaid scanner bar that sweeps up and down.
 */
class ScannerBar {
    private static final Logger log = LoggerFactory.getLogger(ScannerBar.class);

    /**
     * The number of frames for one sweep of the bar.
     */
    private static final int ANIMATION_DURATION_FRAMES = 150;

    /**
     * The distance from the center at which the bar begins to fade.
     */
    private static final float FADE_IN_OFFSET = 0.5f;

    /**
     * The relative bar height.
     */
    private static final float BAR_HEIGHT = 0.5f;

    /**
     * The farthest the bar travels from the center in either direction.
     */
    private static final float BAR_TRAVEL = 1.5f;

    @NonNull
    private final BitmapTexture.BitmapTextureHelper mBitmapTextureHelper;

    @NonNull
    private final BitmapTexture mBar = new BitmapTexture();

    /**
     * The current frame of the sweep.
     */
    private int mFrame;

    private boolean mMovingDown;

    /**
     * scale and BAR_HEIGHT size the bar texture, and R.drawable.bar_texture is its image.
     */
    ScannerBar(@NonNull Context context, float scale) {
        super();
        mBitmapTextureHelper = new BitmapTexture.BitmapTextureHelper(context, scale, BAR_HEIGHT, 0, R.drawable.bar_texture, false);
    }

    private float getScannerProgress() {
        return (float) mFrame / ANIMATION_DURATION_FRAMES;
    }

    /**
     * Moves the scanner bar to the next frame, flipping the direction and reloading the texture buffer at the end of
     * each sweep.
     */
    private void bumpFrame() {
        mFrame++;
        if (mFrame >= ANIMATION_DURATION_FRAMES) {
            // Each 150-frame sweep ends by flipping direction and reloading the buffer for the new
            // direction; the frame count then restarts at 0.
            mMovingDown = !mMovingDown;

            // We just flipped directions, so we need a new vertex/texture
            // buffer.
            mBitmapTextureHelper.reloadTextureBuffer(false, mMovingDown);
            mFrame = 0;
        }
    }

    /**
     * @return {@code -1} if the texture is moving down, {@code 1} otherwise.
     */
    private float getDirectionFactor() {
        return mMovingDown ? -1 : 1;
    }

    /**
     * Draws the scanner bar at its current position and advances the animation.
     *
     * @param mvpMatrix The transformation matrix.
     */
    void drawScanner(@NonNull float[] mvpMatrix) {
        // Moving up, frame 0 gives -1.5, frame 75 gives 0 and frame 149 gives about 1.48. Moving
        // down, the signs flip.
        float newTranslationY = getDirectionFactor() * (1 - 2 * getScannerProgress()) * -BAR_TRAVEL;
        mBar.setTranslationY(newTranslationY);
        float absolutePosition = Math.abs(newTranslationY);
        if (absolutePosition < FADE_IN_OFFSET) {
            mBar.setAlpha(1);
        } else {
            // Beyond 0.5 from the center the bar fades linearly: at 1.0 alpha is 0.5, and at 1.5
            // it reaches 0.
            mBar.setAlpha(1 - (absolutePosition - FADE_IN_OFFSET) / (BAR_TRAVEL - FADE_IN_OFFSET));
        }

        mBitmapTextureHelper.preDraw();

        // draw the scan bar according to the calculated values above
        mBitmapTextureHelper.render(mBar, mvpMatrix);

        mBitmapTextureHelper.postDraw();
        // Advanced after drawing, so each call shows the position computed before the bump.
        bumpFrame();
    }

    public boolean isMovingDown() {
        return mMovingDown;
    }
}

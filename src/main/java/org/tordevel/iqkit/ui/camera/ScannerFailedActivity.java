/*
 * Shows the image a scan failed on, next to an animated face. The face first plays the zoom
 * animation set in the layout, then keeps replaying one of three animations, picked at random,
 * every 2 to 6 seconds. The image URI comes in as an intent extra and is displayed in
 * onContentChanged. The face loop starts on the first window focus, is cancelled in onPause and is
 * resumed in onResume once the zoom has played.
 */
package org.tordevel.iqkit.ui.camera;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScannerFailedActivity extends BaseActivity {

    private static final Logger log = LoggerFactory.getLogger(ScannerFailedActivity.class);

    public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    @BindView(R.id.scan_failed_image_view) ImageView mImageView;
    @BindView(R.id.scan_failed_face_view) ImageView mFaceView;

    Uri mImageUri;
    /**
     * Set once the zoom animation has started, so later focus changes don't replay it and onResume
     * knows the loop should be restarted.
     */
    boolean mAnimatedFaceZoom;

    private static final int FACE_ANIMATIONS[] = {
            R.drawable.scanner_failed_face_shake_left_anim,
            R.drawable.scanner_failed_face_shake_right_anim,
            R.drawable.scanner_failed_face_blink_anim
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        // Must be read before setContentView, because setContentView calls onContentChanged, which
        // hands this URI to the image view.
        mImageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        log.debug("image uri: {}", mImageUri);
        setContentView(R.layout.scan_failed_activity);
        hideActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAnimatedFaceZoom) {
            animateFace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending runnable; since it reposts itself each time it runs, this is what
        // stops the loop while paused.
        mFaceView.removeCallbacks(mFaceAnimationRunnable);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mImageView.setImageURI(mImageUri);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!mAnimatedFaceZoom) {
            // Relies on the face view's drawable in the layout being an AnimationDrawable;
            // otherwise this cast throws.
            AnimationDrawable zoomAnim = (AnimationDrawable) mFaceView.getDrawable();
            zoomAnim.start();
            mAnimatedFaceZoom = true;
            animateFace();
        }
    }

    public void onCloseButtonClick(View view) {
        finish();
    }

    private void animateFace() {
        mFaceView.postDelayed(mFaceAnimationRunnable, randomFaceDelay());
    }

    private Runnable mFaceAnimationRunnable = () -> {
        // Yields 0, 1 or 2, because Math.random() is below 1.0; for example, 0.7 times 3 truncates
        // to 2, the blink animation.
        int index = (int) (Math.random() * FACE_ANIMATIONS.length);
        AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(FACE_ANIMATIONS[index]);
        if (animation != null) {
            mFaceView.setImageDrawable(animation);
            animation.start();
        }
        // Schedules the next run, so the loop continues until onPause removes it.
        animateFace();
    };

    private long randomFaceDelay() {
        // Gives a delay from 2000 ms up to just under 6000 ms; a random value of 0.5 gives 4000
        // ms.
        return (long) (2000 + (Math.random() * 4000));
    }

}

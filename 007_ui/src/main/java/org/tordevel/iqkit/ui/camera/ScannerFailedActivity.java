/*
 * Shows a fallback screen after a scan finds no match. The screen displays the scanned image and
 * lets the user type a title for it. Submitting the title queues a background upload of the image
 * and title, opens a search for the title and closes the screen. While the screen is open, a face
 * image plays a zoom animation once and then loops random short animations at random intervals.
 * onCreate must read the image URI before setting the layout, because onContentChanged uses it.
 */
package org.tordevel.iqkit.ui.camera;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.OnClick;

import java.io.IOException;

import javax.inject.Inject;

import lombok.extern.slf4j.Slf4j;

import org.tordevel.iqkit.api.LogoramaService;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.app.MainActivity;
import org.tordevel.iqkit.ui.text.TextWatcher;
import org.tordevel.iqkit.ui.widget.EditText;

@Slf4j
public class ScannerFailedActivity extends BaseActivity {

    /**
     * Intent extra key for the image Uri; ScannerActivity.returnError fills it when it opens this
     * screen.
     */
    public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    private static final int REQUEST_CODE_SPEECH = 1000;

    @Bind
    EditText mEditText;

    @Bind
    Button mButton;

    @Bind
    ImageView mImageView;

    @Bind
    ImageView mFaceView;

    @Inject
    LogoramaService mLogoramaService;

    Uri mImageUri;

    /**
     * Guards onWindowFocusChanged so the zoom animation and the random loop start on the first
     * focus change only, not on every focus change.
     */
    boolean mAnimatedFaceZoom;


    /**
     * Drawable ids the loop picks from at random; each must inflate to an AnimationDrawable,
     * because the runnable casts it.
     */
    private static final int[] FACE_ANIMATIONS = {
            R.drawable.scanner_failed_face_shake_left_anim,
            R.drawable.scanner_failed_face_shake_right_anim,
            R.drawable.scanner_failed_face_blink_anim
    };

    /**
     * Each run plays one random face animation and then posts itself again, so the loop runs until
     * onDestroy removes it. Math.random() is in [0, 1), so with three entries the index is 0, 1 or
     * 2; for example 0.7 * 3 = 2.1 gives 2.
     */
    private Runnable mFaceAnimationRunnable = () -> {
        final int index = (int) (Math.random() * FACE_ANIMATIONS.length);
        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(FACE_ANIMATIONS[index]);
        if (drawable != null) {
            mFaceView.setImageDrawable(drawable);
            drawable.start();
        }

        animateFace();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivityComponent().inject(this);

        // Must come before setContentView, because setContentView triggers onContentChanged, which
        // shows this Uri in mImageView.
        mImageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        log.debug("image uri: {}", mImageUri);

        // set layout AFTER getIntent;
        setContentView(R.layout.scan_failed_activity);


    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Set source
        mImageView.setImageURI(mImageUri);

        // Add text changed handler
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                updateEnabledState(s);

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!mAnimatedFaceZoom) {
            // Starts the face drawable already set on mFaceView as the one-time zoom-in, then
            // starts the random loop.
            AnimationDrawable drawable = (AnimationDrawable) mFaceView.getDrawable();
            drawable.start();

            // animating the face zoom IN only once
            mAnimatedFaceZoom = true;

            animateFace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending run of the loop so it cannot post again after the activity is gone.
        mFaceView.removeCallbacks(mFaceAnimationRunnable);
        super.onDestroy();
    }

    private void animateFace() {
        mFaceView.postDelayed(mFaceAnimationRunnable, randomFaceDelay());
    }

    /**
     * Gives a delay from 2000 ms up to, but not including, 6000 ms; for example 0.25 * 4000 + 2000
     * = 3000 ms.
     */
    private long randomFaceDelay() {
        return (long) (Math.random() * 4000 + 2000);
    }

    @OnClick
    private void onButtonPressed() {
        log.debug("submit button pressed");

        // Trimmed text is used for both the upload and the search. updateEnabledState enables the
        // button only when the trimmed text is not empty.
        final String title = mEditText.getText().toString().trim();

        // add the image + text to logorama in the background
        runAddToLogoramaTask(title);

        // start the search activity instead
        final Intent intent = MainActivity.getSearchIntent(this, title);
        startActivity(intent);

        // we're done! ...
        finish();
    }

    private void startVoiceSearch() {
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                "en-US");
        try {
            // If no speech recognizer can handle the intent, the exception is caught and a toast
            // is shown instead.
            startActivityForResult(i, REQUEST_CODE_SPEECH);
        } catch (Exception e) {
            Toast.makeText(this, "Error initializing speech to text engine.", Toast.LENGTH_LONG).show();
        }
    }

    private void runAddToLogoramaTask(final String title) {
        final AsyncTask<Void, Void, Void> addTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Uses the injected service and the image Uri read in onCreate. An IOException
                    // is only logged, and the user is not told.
                    mLogoramaService.addLogoramaItem(title, mImageUri);
                } catch (IOException e) {
                    log.error("error adding to logorama", e);
                }
                return null;
            }
        };
        addTask.execute();
    }

    private void updateEnabledState(Editable s) {
        // Whitespace-only text such as "   " trims to length 0, so the button is disabled.
        final boolean enabled = s.toString().trim().length() > 0;
        mButton.setEnabled(enabled);
    }
}

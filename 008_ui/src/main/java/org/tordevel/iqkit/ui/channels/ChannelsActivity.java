/*
 * Hosts the channel sorting screen for one community section and closes itself when the fragment
 * reports save or discard. start puts the section into the launch Intent. On first creation,
 * onCreate reads that extra back and installs a ChannelsFragment for it. The screen ends when a
 * SaveEvent or DiscardEvent reaches the @Subscribe handlers.
 */
package org.tordevel.iqkit.ui.channels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.BaseActivity;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.community.CommunitySection;

public class ChannelsActivity extends BaseActivity {

    /**
     * One extra key carries either a CommunitySection or a String key, as onCreate expects.
     */
    private static final String KEY_APP_SEGMENT = "appSegment";

    @Inject Bus mBus;

    public static void start(@NonNull Context context, @NonNull CommunitySection communitySection) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (communitySection == null) {
            throw new NullPointerException("communitySection");
        }

        final Intent intent = new Intent(context, ChannelsActivity.class);
        // Stored as a Serializable, which is the first case onCreate handles.
        intent.putExtra(KEY_APP_SEGMENT, communitySection);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channels_activity);

        setTitle(R.string.manage_channels);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            // the extra is either the section itself (see start) or its key
            final Serializable appSegment = getIntent().getSerializableExtra(KEY_APP_SEGMENT);
            // Any extra that is not a CommunitySection is cast to String, so an extra of another
            // type throws ClassCastException here.
            final CommunitySection communitySection = appSegment instanceof CommunitySection
                    ? (CommunitySection) appSegment
                    : CommunitySection.findByKey((String) appSegment);
            getExtendedFragmentManager().beginTransaction().replace(R.id.fragment, ChannelsFragment.create(communitySection)).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onSave(@NonNull ChannelsFragment.SaveEvent event) {
        if (event == null) {
            throw new NullPointerException("event");
        }

        // Saving and discarding both just close the screen; ChannelsFragment has already written
        // the channels before it posts SaveEvent.
        finish();
    }

    @Subscribe
    public void onDiscard(@NonNull ChannelsFragment.DiscardEvent event) {
        if (event == null) {
            throw new NullPointerException("event");
        }

        finish();
    }
}

/*
 * Shows the channel-management screen: start launches it with a community section as an intent
 * extra, onCreate places a ChannelsFragment in the container on first creation, and
 * Otto-subscribed handlers close the activity when the fragment reports a save or a discard.
 */
package org.tordevel.iqkit.ui.channels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;

import lombok.NonNull;

import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.community.CommunitySection;

public class ChannelsActivity extends BaseActivity {
    
    private static final String KEY_APP_SEGMENT = "appSegment";
    
    public static void start(@NonNull Context context, @NonNull CommunitySection communitySection) {
        Intent intent = new Intent(context, ChannelsActivity.class);
        // The extra is read back with getSerializableExtra, so the section travels as a
        // Serializable.
        intent.putExtra(KEY_APP_SEGMENT, communitySection);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channels_activity);
        setTitle(R.string.manage_channels);

        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the fragment itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            CommunitySection section = (CommunitySection) getIntent().getSerializableExtra(KEY_APP_SEGMENT);
            getExtendedFragmentManager().beginTransaction().replace(R.id.fragment, ChannelsFragment.create()).commit();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    
    /**
     * Save and discard end the screen the same way, and neither sets a result.
     */
    @Subscribe
    public void onSave(@NonNull ChannelsFragment.SaveEvent saveEvent) {
        finish();
    }

    @Subscribe
    public void onDiscard(@NonNull ChannelsFragment.DiscardEvent discardEvent) {
        finish();
    }
}

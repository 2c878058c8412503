/*
 * Hosts SelectChannelsFragment and closes when that fragment's save or discard event arrives on
 * the bus. It reports RESULT_OK or RESULT_CANCELED to whoever started it for a result.
 */
package org.tordevel.iqkit.ui.channels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseActivity;

public class SelectChannelsActivity extends BaseActivity {
    public static Intent getIntent(Context context) {
        return new Intent(context, SelectChannelsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_channels_activity);
        setTitle(R.string.manage_channels);

        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // first creation avoids a duplicate.
        if (savedInstanceState == null) {
            getExtendedFragmentManager().beginTransaction()
                    .replace(R.id.fragment, SelectChannelsFragment.create())
                    .commit();
        }
    }

    @Subscribe
    public void onSave(@NonNull SelectChannelsFragment.SaveEvent event) {
        if (event==null) throw new NullPointerException("event");

        // RESULT_OK is what makes ChannelsFragment reload its list in onActivityResult.
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe
    public void onDiscard(@NonNull SelectChannelsFragment.DiscardEvent event) {
        if (event==null) throw new NullPointerException("event");

        setResult(RESULT_CANCELED);
        finish();
    }
}

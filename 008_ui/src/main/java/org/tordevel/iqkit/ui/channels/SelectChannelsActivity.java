/*
 * Hosts a SelectChannelsFragment for one community section and closes with a result code. The
 * section passes as a serializable Intent extra into the fragment's arguments. The fragment's
 * SaveEvent or DiscardEvent, delivered by Otto, sets RESULT_OK or RESULT_CANCELED and finishes.
 */
package org.tordevel.iqkit.ui.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.BaseActivity;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.community.CommunitySection;

public class SelectChannelsActivity extends BaseActivity
{
	@Inject
	Bus mBus;
	
	private static final String KEY_COMMUNITY_SECTION = "communitySection";
	
	/**
	 * The section must be Serializable, because onCreate reads it back with getSerializableExtra
	 * under the same key.
	 */
	public static Intent getIntent(Context context, CommunitySection communitySection)
	{
		Intent result = new Intent(context, SelectChannelsActivity.class);
		result.putExtra(KEY_COMMUNITY_SECTION, communitySection);
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_channels_activity);
		setTitle(R.string.manage_channels);
		
		// On recreation the fragment manager restores the existing fragment, so adding one only on
		// first creation avoids a duplicate.
		if (savedInstanceState == null) {
			CommunitySection communitySection = (CommunitySection)getIntent().getSerializableExtra(KEY_COMMUNITY_SECTION);
			
			getExtendedFragmentManager().beginTransaction()
				.replace(R.id.fragment, SelectChannelsFragment.create(communitySection))
				.commit();
		}
	}
	
	@Subscribe
	public void onSave(@NonNull SelectChannelsFragment.SaveEvent event) {
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	@Subscribe
	public void onDiscard(@NonNull SelectChannelsFragment.DiscardEvent event) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}

/*
 * Contract for the controllers that the fragment attaches: each gets a fragment reference and
 * declares which sections it handles. For those sections it receives main-button clicks, activity
 * results and channel loads.
 */
package org.tordevel.iqkit.ui.community;

import android.content.Intent;

import lombok.NonNull;

import org.tordevel.iqkit.model.Channel;

public interface CommunityUiController {

	void onMainButtonClick(CommunityButtonView communityButtonView);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void setFragment(@NonNull CommunityFragment communityFragment);

	boolean canHandleSection(@NonNull CommunitySection section);

    void onLoadChannel(@NonNull Channel channel);

}

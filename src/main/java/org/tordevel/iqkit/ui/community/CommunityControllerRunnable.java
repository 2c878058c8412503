/*
 * A Runnable bound to a CommunityFragment. run passes the controller last given to setController
 * to runWithController, and before any setController call that argument is null.
 */
package org.tordevel.iqkit.ui.community;

public abstract class CommunityControllerRunnable implements Runnable
{
	private CommunityFragment mFragment;
	private CommunityUiController mController;
	
	public CommunityControllerRunnable(CommunityFragment fragment)
	{
		mFragment = fragment;
	}
	
	public CommunityFragment getFragment() {
		return(mFragment);
	}
	
	public void setController(CommunityUiController controller) {
		this.mController = controller;
	}

	@Override
	public void run() {
		this.runWithController(mController);
	}
	
	public abstract void runWithController(CommunityUiController controller);
}

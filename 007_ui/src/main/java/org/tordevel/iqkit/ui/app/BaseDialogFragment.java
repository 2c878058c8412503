/*
 * Base for the app's dialog fragments, mirroring the base activity. It injects the bus, toasts and
 * alerts from the host activity's component, and binds views to the fragment's view. It registers
 * with the bus only while resumed and runs queued work on resume.
 */
package org.tordevel.iqkit.ui.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.util.RunnableQueue;

public abstract class BaseDialogFragment extends DialogFragment {

	@Inject Bus mBus;
	@Inject Toasts mToasts;
	@Inject Alerts mAlerts;
	
	@NonNull private final RunnableQueue mRunOnResume = new RunnableQueue();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity or this cast throws ClassCastException. Injection
		// happens in onCreate, before any view exists.
		BaseActivity activity = (BaseActivity) getActivity(); 
		activity.getActivityComponent().inject(this);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		CheeseKnife.bind(this, view);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The fragment can outlive its view, so bindings are cleared here and made again in
		// onViewCreated for the next view.
		CheeseKnife.reset(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Queued work runs before bus registration, in the same order as in the base activity.
		mRunOnResume.flush();
		mBus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);		
	}
	
	public void runOnResume(@NonNull Runnable runnable) {
		if (runnable == null) {
			throw new NullPointerException("runnable");
		}
		mRunOnResume.execute(runnable);
	}
	
	public Bus getBus() {
		return mBus;
	}
	
	public void showToast(CharSequence msg) {
		mToasts.showToast(msg);
	}
	
	public void showToast(int stringResId) {
		mToasts.showToast(stringResId);
	}
	
	public void showToast(Throwable e) {
		mToasts.showToast(e);
	}
	
	public AlertDialog.Builder buildDialog() {
		return mAlerts.buildDialog();
	}

	public Dialog showErrorDialog(Throwable e) {
		return mAlerts.showErrorDialog(e);
	}
}

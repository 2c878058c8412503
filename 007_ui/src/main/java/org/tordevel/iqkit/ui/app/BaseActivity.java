/*
 * Base for the app's activities. It injects the bus, foreground tracker, toasts and alerts in
 * onCreate, binds views whenever content is set, and ties bus registration to the resumed state.
 * Work passed to runOnResume goes to a queue that onResume flushes, and the toast and dialog
 * helpers forward to the injected objects. The fragment manager wrapper exists only after onCreate
 * has run.
 */
package org.tordevel.iqkit.ui.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.injection.ActivityModule;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.util.ForegroundTracker;
import org.tordevel.iqkit.util.RunnableQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseActivity extends AppCompatActivity {

	private static final Logger log = LoggerFactory.getLogger(BaseActivity.class);

	@Inject Bus mBus;
	@Inject ForegroundTracker mForegroundTracker;
	@Inject Toasts mToasts;
	@Inject Alerts mAlerts;
	
	@NonNull private ExtendedFragmentManager mExtendedFragmentManager;
	@NonNull private final RunnableQueue mRunOnResume = new RunnableQueue();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection follows super.onCreate at once so every later step and subclass can use the
		// injected fields. It goes through inject(BaseActivity), so fields declared only in
		// subclasses are not filled here.
		getActivityComponent().inject(this);
		// A window feature has to be requested before any content view is set, which subclasses do
		// after this method returns.
		supportRequestWindowFeature(Window.FEATURE_PROGRESS);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setIcon(R.drawable.action_bar_icon);
		}
		mExtendedFragmentManager = new ExtendedFragmentManager(this, getSupportFragmentManager());
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		log.debug("content changed");
		// Binding here rather than in onCreate means views are looked up after each content
		// change, when they exist.
		CheeseKnife.bind(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mForegroundTracker.notifyActivityResumed();
		// Queued work runs before bus registration. Registration is undone in onPause, so events
		// reach this activity only between resume and pause.
		mRunOnResume.flush();
		mBus.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mForegroundTracker.notifyActivityPaused();
		mBus.unregister(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
			case android.R.id.home: {
				log.debug("home button pressed, navigating up");
				goUp();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public void goUp() {
		finish();
	}
	
	protected void hideActionBar() {
		  final ActionBar actionBar = getSupportActionBar();
		  if (actionBar != null) {
			  actionBar.hide();
		  }
	}
	
	public ActivityComponent getActivityComponent() {
		// Each call builds a fresh component, so objects scoped to it are not shared with
		// components from other calls, such as the ones fragments build.
		return DaggerActivityComponent.builder()
			.uIComponent(UIComponentFactory.getInstance(this))
			.activityModule(new ActivityModule(this))
			.build();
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
	
	@NonNull
	public ExtendedFragmentManager getExtendedFragmentManager() {
		return mExtendedFragmentManager;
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

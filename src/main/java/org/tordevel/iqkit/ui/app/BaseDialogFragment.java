/*
 * Base for dialog fragments hosted by a BaseActivity. onCreate fills mBus, mToasts and mAlerts
 * through the activity's component. onViewCreated binds views and keeps the unbinder that
 * onDestroyView releases. The bus sees this fragment only between onResume and onPause. The toast
 * and dialog helpers forward to the injected objects, so they work only after onCreate.
 */
package org.tordevel.iqkit.ui.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Unbinder;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.squareup.otto.Bus;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.util.ButterKnifeUtil;
import org.tordevel.iqkit.util.RunnableQueue;

public abstract class BaseDialogFragment extends RxDialogFragment {

    @Inject
    Bus mBus;
    @Inject
    Toasts mToasts;
    @Inject
    Alerts mAlerts;

    @NonNull
    private final RunnableQueue mRunOnResume = new RunnableQueue();

    @Nullable
    private Unbinder mUnbinder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host that is not a BaseActivity throws ClassCastException here; until this injection
        // the injected fields are null.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getActivityComponent().inject(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnifeUtil.bind(this, view);
        CheeseKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on the dialog helpers that use mAlerts can no longer be called.
        mAlerts = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null when onViewCreated never ran, so there is nothing to unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the queued runnables first, then registers with the bus; onPause undoes only the
        // registration.
        mRunOnResume.flush();
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    // queued runnables run on the next onResume
    public void runOnResume(@NonNull Runnable runnable) {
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

    public Dialog showAlertDialog(int messageId) {
        return mAlerts.showAlertDialog(messageId);
    }

    public Dialog showErrorDialog(Throwable e) {
        return mAlerts.showErrorDialog(e);
    }
}

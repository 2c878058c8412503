/*
 * Wraps a support-library FragmentManager, forwarding every inherited operation to it, and adds
 * lookups keyed by tags taken from fragment class names. A class lookup turns the class into its
 * default tag (its fully qualified name) and then asks the wrapped manager for a fragment under
 * that tag. findByTagOrCreate builds on that lookup and creates a new instance only when nothing
 * is found. The context is used only for that creation step, and getCurrentBackStackEntry reads
 * the top of the wrapped manager's back stack.
 */
package org.tordevel.iqkit.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

import javax.annotation.Nullable;

import lombok.NonNull;

public class ExtendedFragmentManager extends FragmentManager {

    /**
     * Used only by findByTagOrCreate, as the context passed to Fragment.instantiate.
     */
    @NonNull private final Context mContext;
    /**
     * The real manager; every override below forwards to it, so transactions, back stack and
     * listeners all live there.
     */
    @NonNull private final FragmentManager mFragmentManager;

    public ExtendedFragmentManager(@NonNull final Context context, @NonNull final FragmentManager fragmentManager) {

        if (context == null) {
            throw new NullPointerException("context");
        }
        if (fragmentManager == null) {
            throw new NullPointerException("fragmentManager");
        }

        mContext = context;
        mFragmentManager = fragmentManager;
    }

    /**
     * Returns the fragment stored under defaultTag(fragmentClass), or else a new instance built
     * through the class's public no-argument constructor. The new instance is not added to any
     * manager, so a second call before the caller commits it creates yet another instance. T is
     * not checked, so a wrong target type fails with ClassCastException where the caller assigns
     * the result.
     */
    @NonNull
    public <T extends Fragment> T findByTagOrCreate(@NonNull final Class<? extends Fragment> fragmentClass) {

        if (fragmentClass == null) {
            throw new NullPointerException("fragmentClass");
        }

        Fragment fragment = findByTag(fragmentClass);
        if (fragment == null) {
            fragment = Fragment.instantiate(mContext, fragmentClass.getName());
        }

        return (T)fragment;
    }

    /**
     * Goes through defaultTag(Class) and findByTag(String), so it finds only fragments added under
     * the fully qualified class name.
     */
    @SuppressWarnings(value = "unchecked")
    @Nullable
    public <T extends Fragment> T findByTag(@NonNull final Class<? extends Fragment> fragmentClass) {

        if (fragmentClass == null) {
            throw new NullPointerException("fragmentClass");
        }

        return (T)findByTag(defaultTag(fragmentClass));
    }

    /**
     * Returns null when no fragment has this tag; the cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Fragment> T findByTag(@NonNull final String tag) {

        if (tag == null) {
            throw new NullPointerException("tag");
        }

        return (T)mFragmentManager.findFragmentByTag(tag);
    }

    /**
     * Like findByTag, returns null when nothing matches, and the cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Fragment> T findById(final int fragmentId) {

        return (T)mFragmentManager.findFragmentById(fragmentId);
    }

    /**
     * The newest entry sits at the last index, for example index 2 when the count is 3; an empty
     * stack gives null rather than an out-of-range index.
     */
    @Nullable
    public BackStackEntry getCurrentBackStackEntry() {

        final int count = getBackStackEntryCount();

        if (count <= 0) {
            return null;
        }
        return getBackStackEntryAt(count - 1);
    }

    /**
     * Uses the runtime class, so an instance of a subclass gets the subclass name, which matches
     * defaultTag(Class) for that same class.
     */
    @NonNull
    public static String defaultTag(@NonNull final Fragment fragment) {

        if (fragment == null) {
            throw new NullPointerException("fragment");
        }

        return fragment.getClass().getName();
    }

    /**
     * The tag is the fully qualified name, such as "org.tordevel.iqkit.ui.LoadingDialogFragment".
     */
    @NonNull
    public static String defaultTag(@NonNull final Class<? extends Fragment> fragmentClass) {

        if (fragmentClass == null) {
            throw new NullPointerException("fragmentClass");
        }

        return fragmentClass.getName();
    }

    /**
     * From here on each override hands the call unchanged to the wrapped manager.
     */
    @Override
    public FragmentTransaction beginTransaction() {
        return mFragmentManager.beginTransaction();
    }

    @Deprecated
    @Override
    public FragmentTransaction openTransaction() {
        return mFragmentManager.openTransaction();
    }

    @Override
    public boolean executePendingTransactions() {

        return mFragmentManager.executePendingTransactions();
    }

    @Override
    public Fragment findFragmentById(final int id) {

        return mFragmentManager.findFragmentById(id);
    }

    @Override
    public Fragment findFragmentByTag(final String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }

    /**
     * Enqueues the pop; the Immediate variants pop synchronously and return whether anything was
     * popped.
     */
    @Override
    public void popBackStack() {
        mFragmentManager.popBackStack();
    }

    @Override
    public boolean popBackStackImmediate() {
        return mFragmentManager.popBackStackImmediate();
    }

    @Override
    public void popBackStack(final String name, final int flags) {
        mFragmentManager.popBackStack(name, flags);
    }

    @Override
    public boolean popBackStackImmediate(final String name, final int flags) {
        return mFragmentManager.popBackStackImmediate(name, flags);
    }

    @Override
    public void popBackStack(final int id, final int flags) {
        mFragmentManager.popBackStack(id, flags);
    }

    @Override
    public boolean popBackStackImmediate(final int id, final int flags) {
        return mFragmentManager.popBackStackImmediate(id, flags);
    }

    @Override
    public int getBackStackEntryCount() {
        return mFragmentManager.getBackStackEntryCount();
    }

    @Override
    public BackStackEntry getBackStackEntryAt(final int index) {
        return mFragmentManager.getBackStackEntryAt(index);
    }

    /**
     * Listeners are registered on the wrapped manager, so removing one must also go through this
     * wrapper or the wrapped manager.
     */
    @Override
    public void addOnBackStackChangedListener(final OnBackStackChangedListener listener) {
        mFragmentManager.addOnBackStackChangedListener(listener);
    }

    @Override
    public void removeOnBackStackChangedListener(final OnBackStackChangedListener listener) {
        mFragmentManager.removeOnBackStackChangedListener(listener);
    }

    @Override
    public void putFragment(final Bundle bundle, final String key, final Fragment fragment) {

        mFragmentManager.putFragment(bundle, key, fragment);
    }

    @Override
    public Fragment getFragment(final Bundle bundle, final String key) {
        return mFragmentManager.getFragment(bundle, key);
    }

    @Override
    public List<Fragment> getFragments() {
        return mFragmentManager.getFragments();
    }

    @Override
    public Fragment.SavedState saveFragmentInstanceState(final Fragment fragment) {
        return mFragmentManager.saveFragmentInstanceState(fragment);
    }

    @Override
    public boolean isDestroyed() {
        return mFragmentManager.isDestroyed();
    }

    @Override
    public void dump(final String prefix, final FileDescriptor fd, final PrintWriter writer, final String[] args) {

        mFragmentManager.dump(prefix, fd, writer, args);
    }
}

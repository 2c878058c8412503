/*
 * Base list adapter for one item layout. getView inflates a row only when no recycled view is
 * offered, then always hands the item and view to the subclass's bindView. Subclasses supply
 * getItem and bindView and may override newView.
 */
package org.tordevel.iqkit.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import javax.annotation.Nullable;

import lombok.NonNull;

public abstract class SimpleAdapter<T> extends BaseAdapter {

    private final int mItemLayoutResource;

    protected SimpleAdapter(int itemLayoutResource) {
        mItemLayoutResource = itemLayoutResource;
    }

    @NonNull
    public abstract T getItem(int position);

    /**
     * Ids equal positions, e.g. the item at position 3 has id 3.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views skip inflation, so bindView must overwrite everything a previous item set
        // on the view.
        if (convertView == null) {
            convertView = newView(position, convertView, parent);
        }

        bindView(getItem(position), convertView, position);

        return convertView;
    }

    @NonNull
    protected View newView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        if (parent == null) {throw new NullPointerException("parent");}

        // attachToRoot is false, so the parent's layout params apply but the AdapterView adds the
        // row itself.
        return getLayoutInflater(parent).inflate(mItemLayoutResource, parent, false);
    }

    protected abstract void bindView(@NonNull T item, @NonNull View view, int position);

    @NonNull
    private LayoutInflater getLayoutInflater(@NonNull View v) {
        if (v == null) {throw new NullPointerException("v");}
        return LayoutInflater.from(v.getContext());
    }

    public int getItemLayoutResource() {
        return mItemLayoutResource;
    }
}

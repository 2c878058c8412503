/*
 * Adapts items to list rows by inflating one fixed layout per row and leaving subclasses to supply
 * the items and fill the views. getView inflates a new row only when no recycled view is offered,
 * then always binds the item at that position. bindView must therefore set every field it uses, or
 * data left over from a reused row shows through.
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

    /**
     * itemLayoutResource is the single layout inflated for every row, whatever its position or
     * item.
     */
    protected SimpleAdapter(int itemLayoutResource) {
        mItemLayoutResource = itemLayoutResource;
    }

    @NonNull
    @Override public abstract T getItem(int position);

    /**
     * Ids equal positions, so the row at position 3 has id 3, and ids shift whenever items are
     * inserted or removed ahead of it.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(position, convertView, parent);
        }
        bindView(getItem(position), convertView, position);
        return convertView;
    }

    @NonNull
    protected View newView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Passing the parent with attachToRoot false lets the row take layout params from the list
        // without being added to it; the list adds the row itself.
        return getLayoutInflater(parent).inflate(mItemLayoutResource, parent, false);
    }

    protected abstract void bindView(@NonNull T item, @NonNull View view, int position);

    @NonNull
    private LayoutInflater getLayoutInflater(@NonNull View v) {
        if (v == null) {
            throw new NullPointerException("v");
        }
        return LayoutInflater.from(v.getContext());
    }

    public int getItemLayoutResource() {
        return mItemLayoutResource;
    }
}

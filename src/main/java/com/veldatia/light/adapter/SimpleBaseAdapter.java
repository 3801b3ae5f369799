/*
 * Base for list adapters: a subclass gives a layout id and fills a row in bindView, while getView
 * inflates each row once and reuses it through a ViewHolder kept in the view's tag. The holder
 * caches child lookups by id, so repeated binds of a recycled row skip findViewById.
 */
package com.veldatia.light.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected final Context context;

    protected final List<T> items;

    public SimpleBaseAdapter(Context context, List<T> items) {
        super();
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, getLayoutId(), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder set when it was inflated, since the inflation
            // branch above always sets the tag.
            holder = (ViewHolder) convertView.getTag();
        }
        return bindView(position, convertView, holder);
    }

    public abstract int getLayoutId();

    public abstract View bindView(int position, View convertView, ViewHolder holder);

    public class ViewHolder {

        private View rootView;

        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                // A view that is not found is stored as null, which reads as a miss next time, so
                // the lookup is simply repeated.
                views.put(id, view);
            }
            return (V) view;
        }
    }
}

/*
 * Looks up child views of one root view and attaches click handlers to them by id. Each onClick
 * overload ends in findView, and Runnable overloads are adapted into OnClickListeners that ignore
 * the clicked view. Every id passed must resolve under the root, because the result of
 * findViewById is used directly.
 */
package com.veldatia.light.util;

import android.view.View;

public class ViewFindHelper {

    private final FindWrapper wrapper;

    public ViewFindHelper(View view) {
        this.wrapper = new ViewWrapper(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) wrapper.findView(id);
    }

    public View onClick(int id, View.OnClickListener listener) {
        View view = findView(id);
        view.setOnClickListener(listener);
        return view;
    }

    public View onClick(int id, final Runnable runnable) {
        return onClick(id, new View.OnClickListener() {

            public void onClick(View v) {
                runnable.run();
            }
        });
    }

    /**
     * Attaches one shared listener to every listed id; an empty id list does nothing.
     */
    public void onClick(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            findView(id).setOnClickListener(listener);
        }
    }

    public void onClick(final Runnable runnable, int... ids) {
        onClick(new View.OnClickListener() {

            public void onClick(View view) {
                runnable.run();
            }
        }, ids);
    }

    /**
     * Isolates the lookup behind an interface; ViewWrapper is its only implementation here,
     * delegating to the root's findViewById.
     */
    private interface FindWrapper {
        View findView(int id);
    }

    private static class ViewWrapper implements FindWrapper {
        private final View view;

        ViewWrapper(View view) {
            this.view = view;
        }

        @Override
        public View findView(int id) {
            return view.findViewById(id);
        }
    }
}

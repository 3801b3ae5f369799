/*
 * Click listener the injector attaches to the bt_zero key; ButterKnife's debouncing base calls
 * doClick, which hands the clicked view to SubViewKeyboard.onNumberClick.
 */
package com.veldatia.light.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SubViewKeyboard$$ViewInjector$1 extends DebouncingOnClickListener {
    final SubViewKeyboard target;

    SubViewKeyboard$$ViewInjector$1(SubViewKeyboard keyboard) {
        this.target = keyboard;
    }

    @Override
    public void doClick(View view) {
        this.target.onNumberClick(view);
    }
}

/*
 * Wires the keyboard's twelve keys, ten digits plus dot and delete, to
 * SubViewKeyboard.onNumberClick. inject looks up each key by id in source and gives it its own
 * listener instance; all of them forward to the same method, which then tells keys apart by view
 * id. SubViewKeyboard calls this through ButterKnife.inject right after inflating its layout, so
 * the ids must already be in the view tree.
 */
package com.veldatia.light.view;

import android.view.View;

import butterknife.ButterKnife;

import com.veldatia.light.R;

public class SubViewKeyboard$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, SubViewKeyboard target, Object source) {
        View view;
        // findRequiredView throws, naming the description, when an id is not found, so the layout
        // must contain all twelve buttons.
        view = finder.findRequiredView(source, R.id.bt_zero, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$1(target));
        view = finder.findRequiredView(source, R.id.bt_one, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$2(target));
        view = finder.findRequiredView(source, R.id.bt_two, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$3(target));
        view = finder.findRequiredView(source, R.id.bt_three, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$4(target));
        view = finder.findRequiredView(source, R.id.bt_four, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$5(target));
        view = finder.findRequiredView(source, R.id.bt_five, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$6(target));
        view = finder.findRequiredView(source, R.id.bt_six, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$7(target));
        view = finder.findRequiredView(source, R.id.bt_seven, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$8(target));
        view = finder.findRequiredView(source, R.id.bt_eight, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$9(target));
        view = finder.findRequiredView(source, R.id.bt_nine, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$10(target));
        view = finder.findRequiredView(source, R.id.bt_dot, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$11(target));
        view = finder.findRequiredView(source, R.id.bt_del, "method 'onNumberClick'");
        view.setOnClickListener(new SubViewKeyboard$$ViewInjector$12(target));
    }

    /**
     * Empty because inject binds no view fields, so there is nothing to clear.
     */
    public static void reset(SubViewKeyboard target) {
    }
}

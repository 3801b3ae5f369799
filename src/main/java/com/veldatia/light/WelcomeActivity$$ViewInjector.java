/*
 * Binds the three welcome-screen image views onto WelcomeActivity's fields when ButterKnife.inject
 * runs, failing if any id is missing from the layout; reset sets each back to null.
 */
package com.veldatia.light;

import butterknife.ButterKnife;

public class WelcomeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.veldatia.light.WelcomeActivity target, Object source) {
        target.mainImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_main, "field 'iv_main'");
        target.girlImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_boohee_girl, "field 'iv_boohee_girl'");
        target.logoImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_boohee_logo, "field 'iv_boohee_logo'");
    }

    public static void reset(com.veldatia.light.WelcomeActivity target) {
        target.mainImage = null;
        target.girlImage = null;
        target.logoImage = null;
    }
}

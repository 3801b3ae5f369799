/*
 * Binds ProfileActivity's avatar, user name and phone views by id, and sends clicks on the user
 * name and phone rows to onUserNameClick and changePhoneNumber.
 */
package com.veldatia.light;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ProfileActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ProfileActivity activity, Object source) {
        activity.avatarView = (ImageView) finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo'");
        activity.userNameView = (TextView) finder.findRequiredView(source, R.id.tv_username, "field 'tv_username'");
        activity.phoneView = (TextView) finder.findRequiredView(source, R.id.tv_phone_number, "field 'tv_phone_number'");
        // DebouncingOnClickListener drops clicks that arrive before the previous one has finished
        // being handled, so a double tap does not open the edit screen twice.
        finder.findRequiredView(source, R.id.ll_username, "method 'onUserNameClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onUserNameClick(view);
            }
        });
        finder.findRequiredView(source, R.id.ll_phone_number, "method 'changePhoneNumber'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.changePhoneNumber(view);
            }
        });
    }

    /**
     * Only the field references are cleared; the row click listeners stay attached.
     */
    public static void reset(ProfileActivity target) {
        target.avatarView = null;
        target.userNameView = null;
        target.phoneView = null;
    }
}

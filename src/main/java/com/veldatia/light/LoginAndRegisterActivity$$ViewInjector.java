/*
 * Wires the login/register screen's views into the activity's package-visible fields and routes
 * their events back to it. inject looks up each id through the finder, casts and stores the view
 * where a field exists, and attaches a listener that forwards to the activity's onClick or
 * onProvisionCheckedChanged. reset later clears the stored fields, so inject must run only after
 * the layout has been set on the source.
 */
package com.veldatia.light;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Found by ButterKnife through the activity's class name plus "$$ViewInjector".
public class LoginAndRegisterActivity$$ViewInjector {
  /**
   * Binds each view id to its field and click listener on the target. finder.findRequiredView is given a
   * description string for each lookup along with the id.
   */
  public static void inject(ButterKnife.Finder finder, final LoginAndRegisterActivity target, Object source) {
    // Every lookup is a required one: the description string only labels the lookup, so a layout
    // lacking any of these ids fails during injection instead of leaving a null field.
    target.usernameInput = (EditText) finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.accountInput = (EditText) finder.findRequiredView(source, R.id.et_account, "field 'et_account'");
    target.passwordInput = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    View view;
    // One local view is reused for each view that needs a listener as well as, or instead of, a
    // field.
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tv_forget_password' and method 'onClick'");
    target.forgetPasswordView = (TextView) view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap reaches onClick once. All clickable views share the activity's single
    // onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip' and method 'onClick'");
    target.tipView = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.snsLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_sns, "field 'll_sns'");
    target.innerFrame = (FrameLayout) finder.findRequiredView(source, R.id.fl_inner, "field 'fl_inner'");
    target.provisionLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_provision, "field 'll_provision'");
    // The divider is stored as a plain View, so no cast is needed.
    target.dividerView = finder.findRequiredView(source, R.id.view_divider_account, "field 'view_divider_account'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'onClick'");
    target.registerButton = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.loginButton = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The provision checkbox is looked up only for its listener and never stored, so reset has
    // nothing to clear for it. Check changes go straight to the activity with no debouncing.
    view = finder.findRequiredView(source, R.id.cb_provision, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onProvisionCheckedChanged(buttonView, isChecked);
      }
    });
    // The social sign-in and provision text views get click listeners but no fields; the activity
    // tells them apart through v's id.
    view = finder.findRequiredView(source, R.id.tv_weibo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wechat, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_mi, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_provision, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls each field that inject assigned. The listeners attached to the views are left in place.
   */
  public static void reset(LoginAndRegisterActivity target) {
    target.usernameInput = null;
    target.accountInput = null;
    target.passwordInput = null;
    target.forgetPasswordView = null;
    target.tipView = null;
    target.snsLayout = null;
    target.innerFrame = null;
    target.provisionLayout = null;
    target.dividerView = null;
    target.registerButton = null;
    target.loginButton = null;
  }
}

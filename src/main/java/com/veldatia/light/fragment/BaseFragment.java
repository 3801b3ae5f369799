/*
 * Common base for fragments: loading requests are forwarded to the host when it is a BaseActivity
 * and ignored otherwise, and openActivity starts an activity from the host.
 */
package com.veldatia.light.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.veldatia.light.BaseActivity;

public abstract class BaseFragment extends Fragment {

    protected static final String TAG = BaseFragment.class.getName();

    public void showLoading() {
        FragmentActivity activity = getActivity();
        // A fragment not yet attached or already detached has no host, so nothing is shown then.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
    }

    public void openActivity(Class activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }
}

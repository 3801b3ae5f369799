/*
 * Common base for the app's screens. onCreate keeps the activity as context and sets up the action
 * bar for up navigation. The resume and pause hooks report the session to Umeng analytics, and
 * onDestroy cancels the Volley requests tied to this activity and all pending Croutons. It also
 * shows and hides one loading dialog fragment per activity.
 */
package com.veldatia.light;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.veldatia.light.fragment.LoadingFragment;
import com.veldatia.light.volley.RequestManager;
import com.umeng.analytics.MobclickAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public abstract class BaseActivity extends FragmentActivity {
    protected Context context;
    protected ActionBar actionBar;
    private LoadingFragment loadingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        actionBar = getActionBar();
        setupActionBar();
    }

    /**
     * Subclasses may override this. It runs from onCreate, before the subclass's own
     * setContentView.
     */
    protected void setupActionBar() {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(this);
        Crouton.cancelAllCroutons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow acts like the back key, so a subclass's onBackPressed override also
            // applies to it.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The fragment is created once and reused. Exceptions, such as one from showing after state is
     * saved, are printed and swallowed, so callers never see them.
     */
    public void showLoading() {
        try {
            if (loadingFragment == null) {
                loadingFragment = LoadingFragment.newInstance();
            }
            if (!loadingFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(loadingFragment)
                        .commitAllowingStateLoss();
                loadingFragment.show(getSupportFragmentManager(), "loading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            // Only an added fragment is dismissed, so calling this without a prior showLoading
            // does nothing.
            if (loadingFragment != null && loadingFragment.isAdded()) {
                loadingFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        this.startActivity(intent);
    }
}

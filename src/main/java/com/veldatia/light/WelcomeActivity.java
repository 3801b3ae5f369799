/*
 * Shows the splash images, then after a delay read from resources routes to the introduction or
 * the main screen and closes itself. onCreate binds the views, loads three drawables and posts the
 * routing task on a Handler the activity owns. onDestroy clears that Handler, so a pending task
 * never fires after the screen is gone.
 */
package com.veldatia.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.ImageLoader;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SystemUtils;

public class WelcomeActivity extends FragmentActivity {
    ImageView mainImage;
    ImageView girlImage;
    ImageView logoImage;

    /**
     * Held as a field so onDestroy can cancel the same queue the routing task was posted to.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.inject(this);

        loadImages();
        scheduleJump();
    }

    private void loadImages() {
        ImageLoader.displayResource(mainImage, R.drawable.welcome_bg, android.R.color.transparent);
        ImageLoader.displayResource(girlImage, R.drawable.welcome_girl, android.R.color.transparent);
        ImageLoader.displayResource(logoImage, R.drawable.welcome_text, android.R.color.transparent);
    }

    private void scheduleJump() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Show the introduction again when it has never been shown or the app version changed
                if (PrefUtils.getIntroduction() == 0
                        || PrefUtils.getIntroduction() < SystemUtils.getVersionCode()) {
                    PrefUtils.saveIntroduction();
                    IntroductionActivity.start(WelcomeActivity.this);
                } else if (AccountUtils.isLoggedIn()) {
                    MainActivity.start(WelcomeActivity.this);
                } else {
                    IntroductionActivity.start(WelcomeActivity.this);
                }
                // overridePendingTransition is called right after startActivity and finish, where
                // the platform expects it, so the welcome animations replace the default
                // transition.
                WelcomeActivity.this.finish();
                overridePendingTransition(R.anim.welcome_in, R.anim.welcome_out);
            }
        }, getResources().getInteger(R.integer.welcome_delay));
    }

    @Override
    protected void onDestroy() {
        // A screen left before the delay routes nowhere.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing WelcomeActivity, and the
     * caller is finished, so the splash flow restarts from the top.
     */
    public static void start(FragmentActivity activity) {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Shows the signed-in user's avatar, name and app version, and routes taps on the screen's entries
 * to other screens. After the view is created, Butter Knife binds the views, the stored profile
 * JSON fills in the name and avatar, and a one-shot layout listener records the avatar's size and
 * spins it once; later taps on the avatar spin it again using those stored sizes. Logout runs the
 * account logout on a background thread, then finishes the main activity if one is registered and
 * opens the welcome screen.
 */
package com.veldatia.light.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.veldatia.light.AccountSettingActivity;
import com.veldatia.light.AssessmentActivity;
import com.veldatia.light.FoodAlarmActivity;
import com.veldatia.light.LightPlanActivity;
import com.veldatia.light.MainActivity;
import com.veldatia.light.ProfileActivity;
import com.veldatia.light.R;
import com.veldatia.light.SurveyDietActivity;
import com.veldatia.light.WelcomeActivity;
import com.veldatia.light.model.User;
import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.ImageLoader;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.RotateAnimation;
import com.veldatia.light.util.UmengEvent;
import com.veldatia.pictures.util.EnvHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment extends BaseFragment {
    /**
     * Set on the first getInstance call and never reset in this class, so every later call returns
     * the same fragment object.
     */
    private static MineFragment instance;

    @InjectView(R.id.tv_username)
    TextView         tv_username;
    @InjectView(R.id.tv_version)
    TextView         tv_version;
    @InjectView(R.id.civ_headimage)
    CircleImageView  civ_headimage;

    /**
     * Measured avatar size in pixels, written by the layout listener; both stay 0 until the first
     * layout pass, so a tap before then passes 0 for both centre values.
     */
    int      avatarWidth;
    int      avatarHeight;

    public static MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because loadUserInfo and the layout listener read the
        // injected view fields, which are null until now.
        ButterKnife.inject(this, view);
        loadUserInfo();
        registerAvatarLayoutListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showVersion();
    }

    private void showVersion() {
        // Builds the fixed label, a line break, then "Android " and the version name read with the
        // activity as context; for example, version name 2.1 gives a second line "Android 2.1".
        String version = "轻卡\nAndroid " + EnvHelper.getVersionName(getActivity());
        tv_version.setText(version);
    }

    // Spin the avatar once, as soon as its size is known.
    private void registerAvatarLayoutListener() {
        civ_headimage.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed before anything else so the spin starts only once, since a
                        // global layout listener is otherwise called again on every later layout
                        // pass.
                        civ_headimage.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        avatarWidth = civ_headimage.getWidth();
                        avatarHeight = civ_headimage.getHeight();
                        startAvatarRotation(avatarWidth, avatarHeight);
                    }
                });
    }

    private void loadUserInfo() {
        String userJson = PrefUtils.getUserProfile();
        // A missing or empty profile, or one that parses to null, leaves the layout's default name
        // and image untouched.
        if (!TextUtils.isEmpty(userJson)) {
            User user = FastJsonUtils.parseObject(userJson, User.class);
            if (user != null) {
                ImageLoader.display(civ_headimage, user.avatar_url, R.drawable.default_avatar);
                tv_username.setText(user.user_name);
            }
        }
    }

    final void startAvatarRotation(float width, float height) {
        // Going from -360 to 0 degrees makes one full turn, with half the width and height passed
        // as the centre; a 120 by 120 avatar gives 60, 60.
        RotateAnimation rotation = new RotateAnimation(-360.f, 0, width / 2,
                height / 2, 360.f, false);
        rotation.setDuration(1000L);
        // Keeps the end state after the animation finishes, which is 0 degrees, so the avatar
        // stops upright.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        // A repeat count of 0 plays the turn once, so the repeat mode set next has no visible
        // effect.
        rotation.setRepeatCount(0);
        rotation.setRepeatMode(RotateAnimation.RESTART);
        civ_headimage.startAnimation(rotation);
    }

    @OnClick({R.id.civ_headimage, R.id.tv_profile, R.id.tv_survey_report, R.id.tv_account_setting,
            R.id.tv_diet, R.id.tv_food_weight, R.id.btn_logout, R.id.tv_alarm})
    public void onClick(View view) {
        // Each of the eight ids in the annotation has its own case below.
        switch (view.getId()) {
            case R.id.civ_headimage:
                startAvatarRotation(avatarWidth, avatarHeight);
                break;
            case R.id.tv_profile:
                openActivity(ProfileActivity.class);
                break;
            case R.id.tv_survey_report:
                UmengEvent.logEvent(getActivity(), "plan_viewReport");
                // This is the only navigation entry that logs an analytics event before opening
                // its screen.
                startActivity(new Intent(getActivity(), LightPlanActivity.class));
                break;
            case R.id.tv_account_setting:
                openActivity(AccountSettingActivity.class);
                break;
            case R.id.tv_diet:
                Intent dietIntent = new Intent(getActivity(), SurveyDietActivity.class);
                // Started through the host activity with request code 100, so the result is
                // delivered to the activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(dietIntent, 100);
                break;
            case R.id.tv_alarm:
                FoodAlarmActivity.start(getActivity());
                break;
            case R.id.tv_food_weight:
                AssessmentActivity.start(getActivity());
                break;
            case R.id.btn_logout:
                UmengEvent.logEvent(getActivity(), "log_out");
                // The dialog cannot be dismissed with the back key or an outside tap, so only its
                // two buttons close it.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.login_is_exit)
                        .setCancelable(false)
                        .setPositiveButton(R.string.global_exit, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                final FragmentActivity activity = getActivity();
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // onPreExecute runs on the main thread, so the loading
                                        // indicator appears before the background logout starts.
                                        showLoading();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // Runs off the main thread so the logout work does not
                                        // block the UI; onPostExecute then runs back on the main
                                        // thread.
                                        AccountUtils.logout();
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        hideLoading();
                                        // The main activity is finished only when its static
                                        // reference is set, so after logout the welcome screen is
                                        // what the user sees.
                                        if (MainActivity.instance != null) {
                                            MainActivity.instance.finish();
                                        }
                                        // The activity was taken when logout began, as the
                                        // fragment may be detached by now.
                                        WelcomeActivity.start(activity);
                                        // The confirmation dialog is closed only after the welcome
                                        // screen has been started.
                                        dialog.cancel();
                                    }
                                }

                                        .execute();
                            }
                        })
                        .setNegativeButton(R.string.global_cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling only closes the dialog; no logout happens.
                                        dialog.cancel();
                                    }
                                })
                        .show();
                break;
        }
    }


}

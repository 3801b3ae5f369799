/*
 * Shows the signed-in user's avatar, name and phone from the locally cached User, and refreshes
 * that cache from the passport server. onCreate requests /api/v1/users/<key> with the stored token
 * and key. A usable user object is saved as the profile JSON, and the views are redrawn from
 * User.getUser. onResume redraws from the cache again, so changes made in the name or phone
 * screens show up on return.
 */
package com.veldatia.light;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.veldatia.light.model.User;
import com.veldatia.light.util.ImageLoader;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.PassportRequest;

import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {

    ImageView avatarView;
    TextView  userNameView;
    TextView  phoneView;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.inject(this);
        loadProfile();
    }

    @Override
    public void onResume(){
        super.onResume();
        refreshUser();
    }

    private void loadProfile() {
        showLoading();

        final JsonParams jsonParams = new JsonParams();
        jsonParams.put("token", PrefUtils.getUserToken());
        jsonParams.put("user_key", PrefUtils.getUserKey());

        PassportRequest.request(String.format("/api/v1/users/%s", PrefUtils.getUserKey()), jsonParams, new JsonCallback(this) {

            @Override
            public void onSuccess(JSONObject content) {
                super.onSuccess(content);
                String userJson = content.optString("user");
                // Skips an empty value and the literal text null, keeping the previously cached
                // profile.
                if (!TextUtils.isEmpty(userJson) && !"null".equals(userJson)) {
                    PrefUtils.setUserProfile(userJson);
                    refreshUser();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, this);
    }

    final void refreshUser() {
        user = User.getUser();
        // The views stay unchanged when no user is cached.
        if (user != null) {
            ImageLoader.display(avatarView, user.avatar_url, R.drawable.default_avatar);
            userNameView.setText(user.user_name);
            phoneView.setText(user.cellphone);
        }
    }

    //修改用户名称
    public void onUserNameClick(final View view) {
        // Does nothing until refreshUser has loaded a user; the name screen opens prefilled with
        // the current name.
        if (user != null) {
            ChangeProfileActivity.start(this, user.user_name);
        }
    }

    //修改手机号
    public void changePhoneNumber(final View view) {
        // Like the name click, this waits for a loaded user and passes the current phone number to
        // the check screen.
        if (user != null) {
            CheckPhoneActivity.start(this, user.cellphone);
        }
    }

}

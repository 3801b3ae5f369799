/*
 * Edits the user name. The screen opens with the name passed in key_name, and the menu's single
 * always-shown action checks the trimmed text and sends it in a PUT to the user's record, keyed by
 * PrefUtils.getUserKey(). Only after the server answers with success is the name written into the
 * stored User, and then the screen closes. A loading indicator is shown before the request and
 * hidden in onFinish.
 */
package com.veldatia.light;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.veldatia.light.model.User;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;

import org.json.JSONObject;

/**
 * Changes the user name: the new name goes to the server, then into the stored profile, which the
 * profile screen shows again when it resumes.
 */
public class ChangeProfileActivity extends BaseActivity {
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_change_username);
        setContentView(R.layout.activity_change_profile);
        nameEdit = (EditText) findViewById(R.id.et_username);
        // start puts the current name in this extra; without it the field starts empty.
        nameEdit.setText(getIntent().getStringExtra("key_name"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, 1, R.string.global_complete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu.FIRST is the id of the only item added in onCreateOptionsMenu; any other item, such
        // as the home button, goes to the superclass.
        if (item.getItemId() == Menu.FIRST) {
            saveName();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveName() {
        // Trimming makes an input of only spaces count as empty, so it is refused before any
        // request is made.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToastRes(R.string.profile_username_not_blank);
            return;
        }
        JsonParams params = new JsonParams();
        params.put("user_name", name);
        showLoading();
        LightRequest.put("/api/v1/users/" + PrefUtils.getUserKey(), params, new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                // The stored profile changes only here, after the server accepted the name, so a
                // failed request leaves the local name as it was; name is final so this callback
                // can read it.
                User user = User.getUser();
                user.user_name = name;
                user.save();
                ToastUtils.showShortToastRes(R.string.profile_saved);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, this);
    }

    public static void start(Activity activity, String name) {
        activity.startActivity(new Intent(activity, ChangeProfileActivity.class).putExtra("key_name", name));
    }
}

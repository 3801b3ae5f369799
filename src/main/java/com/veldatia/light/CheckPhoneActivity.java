/*
 * Edits the cellphone number. The current number is prefilled from key_phone, and the menu's
 * single always-shown action checks the trimmed text with NumberUtils.isCellphone. A number that
 * passes is sent in a PUT to the user's record, keyed by PrefUtils.getUserKey(), and is stored in
 * the local User only once that request succeeds. A loading indicator is shown before the request
 * and hidden in onFinish.
 */
package com.veldatia.light;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.veldatia.light.model.User;
import com.veldatia.light.util.NumberUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;

import org.json.JSONObject;

/**
 * Changes the cellphone number: a valid number goes to the server, then into the stored profile,
 * which the profile screen shows again when it resumes.
 */
public class CheckPhoneActivity extends BaseActivity {
    EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.profile_change_phone);
        setContentView(R.layout.activity_check_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // start puts the current number in this extra; without it the field starts empty.
        phoneEdit.setText(getIntent().getStringExtra("key_phone"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, 1, R.string.global_complete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            savePhone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void savePhone() {
        final String phone = phoneEdit.getText().toString().trim();
        // A number the check rejects only shows a toast; nothing is sent and the screen stays open
        // for another try.
        if (!NumberUtils.isCellphone(phone)) {
            ToastUtils.showShortToastRes(R.string.profile_phone_invalid);
            return;
        }
        JsonParams params = new JsonParams();
        params.put("cellphone", phone);
        showLoading();
        // The PUT body carries only the cellphone field; the other profile fields are not part of
        // this request.
        LightRequest.put("/api/v1/users/" + PrefUtils.getUserKey(), params, new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                // The local copy is updated only after the server accepted the number, so a failed
                // request leaves the stored number unchanged.
                User user = User.getUser();
                user.cellphone = phone;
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

    public static void start(Activity activity, String phone) {
        activity.startActivity(new Intent(activity, CheckPhoneActivity.class).putExtra("key_phone", phone));
    }
}

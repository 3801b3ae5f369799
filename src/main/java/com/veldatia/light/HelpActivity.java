/*
 * Static help screen that sets the help title, then shows the activity_help layout, with no
 * further logic.
 */
package com.veldatia.light;

import android.os.Bundle;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help);
        setContentView(R.layout.activity_help);
    }
}

/*
 * Shows the stored alarms in a list and lets the user edit one through a popup. onCreate binds the
 * list view and attaches the click listener. It then reads the alarms from AlarmDBHelper into the
 * shared alarms list, which the adapter displays. Tapping a row opens AlarmPopWindow on that Alarm
 * and its position, and closing the popup redraws the list.
 */
package com.veldatia.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.veldatia.light.adapter.NoticeAlarmAdapter;
import com.veldatia.light.model.Alarm;
import com.veldatia.light.view.AlarmPopWindow;

import java.util.ArrayList;
import java.util.List;

public class FoodAlarmActivity extends BaseActivity {

    AlarmDBHelper dbHelper;

    ListView       listView;
    List<Alarm>    alarms = new ArrayList<>();
    NoticeAlarmAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, FoodAlarmActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_alarm);
        // Injection must run before setListeners, because listView stays null until ButterKnife
        // assigns it.
        ButterKnife.inject(this);
        setListeners();
        initData();
    }

    private void initData() {
        dbHelper = new AlarmDBHelper(this);
        loadAlarms();
    }

    private void loadAlarms() {
        // Clearing first means a repeat load replaces the rows instead of appending duplicates;
        // each call also builds a fresh adapter over the same list.
        alarms.clear();
        alarms.addAll(dbHelper.getAlarms());
        adapter = new NoticeAlarmAdapter(this, alarms);
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAlarmPopWindow(position);
            }
        });
    }

    private void showAlarmPopWindow(int position) {
        // The popup gets the list's own Alarm object. On dismiss the adapter only redraws from
        // that list and does not reread the database.
        AlarmPopWindow window = new AlarmPopWindow(context, alarms.get(position), position);
        window.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                adapter.notifyDataSetChanged();
            }
        });
        window.show();
    }

}

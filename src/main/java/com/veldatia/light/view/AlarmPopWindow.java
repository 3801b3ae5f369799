/*
 * A popup for editing one alarm, showing its name, colour, icon and zero-padded time, an on/off
 * switch and a 24-hour time picker. The constructor builds everything at once. The switch and the
 * save button each update the alarm object, persist it through AlarmDBHelper, schedule or cancel
 * it with AlarmHelper, and close the popup. The window that is shown is the inner popupWindow, not
 * this instance.
 */
package com.veldatia.light.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.veldatia.light.AlarmDBHelper;
import com.veldatia.light.R;
import com.veldatia.light.adapter.NoticeAlarmAdapter;
import com.veldatia.light.model.Alarm;
import com.veldatia.light.util.AlarmHelper;

public class AlarmPopWindow extends PopupWindow {
    private TextView itemNameView;
    private LinearLayout bgLayout;
    private ImageView tagImage;
    private TextView nameView;
    private ToggleButton switcher;
    private TextView clockView;
    private Button cancelButton;
    private Button saveButton;
    /**
     * Index into both NoticeAlarmAdapter.colors and NoticeAlarmAdapter.icons, so it must be in
     * range for both.
     */
    private int type;

    PopupWindow popupWindow;
    Context context;
    TimePicker timePicker;
    Alarm alarm;
    AlarmDBHelper dbHelper;
    /**
     * show casts the context to Activity, so it must be one.
     */
    public AlarmPopWindow(Context context, Alarm alarm, int type) {
        this.context = context;
        this.alarm = alarm;
        this.type = type;
        dbHelper = new AlarmDBHelper(context);
        initView();
    }

    /**
     * Views are bound before listeners and data are applied, and the popup wraps root last.
     */
    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.view_alarm_popwindow, null);
        bindViews(root);
        bindListeners();
        fillData();
        setupTimePicker();
        createPopup(root);
    }

    private void bindViews(View root) {
        switcher = (ToggleButton) root.findViewById(R.id.tb_switcher);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        saveButton = (Button) root.findViewById(R.id.btn_save);
        timePicker = (TimePicker) root.findViewById(R.id.tp_alarm);
        itemNameView = (TextView) root.findViewById(R.id.tv_item_name);
        bgLayout = (LinearLayout) root.findViewById(R.id.ll_bg);
        tagImage = (ImageView) root.findViewById(R.id.iv_tag);
        nameView = (TextView) root.findViewById(R.id.tv_name);
        clockView = (TextView) root.findViewById(R.id.tv_clock);
    }

    private void setupTimePicker() {
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(alarm.hour);
        timePicker.setCurrentMinute(alarm.minute);
    }

    private void fillData() {
        bgLayout.setBackgroundResource(NoticeAlarmAdapter.colors[type]);
        tagImage.setBackgroundResource(NoticeAlarmAdapter.icons[type]);
        nameView.setText(alarm.name);
        // Single digits get a leading zero, so hour 7 and minute 5 show as 07:05.
        String hourStr = alarm.hour < 10 ? "0" + alarm.hour : alarm.hour + "";
        String minStr = alarm.minute < 10 ? "0" + alarm.minute : alarm.minute + "";
        clockView.setText(hourStr + ":" + minStr);
        // Only 1 counts as on; any other value shows the switch off.
        if(alarm.enabled == 1){
            switcher.turnOn();
        }else{
            switcher.turnOff();
        }
        itemNameView.setText(alarm.name);
    }

    /**
     * show and setDismissListener act on this inner window. It spans full width with wrapped
     * height, ignores outside touches and uses a colour resource as its background.
     */
    private void createPopup(View root) {
        popupWindow = new PopupWindow(context);
        popupWindow.setAnimationStyle(R.style.AnimationKeyboard);
        popupWindow.setContentView(root);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setClippingEnabled(false);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.common_black_30)));
    }

    private void bindListeners() {
        switcher.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggleChanged(boolean on) {
                // A switch change takes effect at once and closes the popup. It does not read the
                // time picker, so an unsaved time edit is dropped.
                if(on){
                    AlarmHelper.scheduleAlarm(context, alarm);
                } else {
                    AlarmHelper.cancelAlarm(context, alarm);
                }
                alarm.enabled = on ? 1 : 0;
                dbHelper.updateAlarm(alarm);
                popupWindow.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current on/off state is kept. An enabled alarm is scheduled with the new
                // time; otherwise it is cancelled.
                alarm.hour = timePicker.getCurrentHour();
                alarm.minute = timePicker.getCurrentMinute();
                dbHelper.updateAlarm(alarm);
                if(alarm.enabled == 1){
                    AlarmHelper.scheduleAlarm(context, alarm);
                }else {
                    AlarmHelper.cancelAlarm(context, alarm);
                }
                popupWindow.dismiss();
            }
        });
    }

    public void show() {
        // Centred, then pushed down by the top of the activity's visible display frame.
        popupWindow.showAtLocation(new View(context), Gravity.CENTER,0, visibleTop((Activity) context));
    }

    private int visibleTop(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        // A null listener is ignored rather than clearing one already set.
        if(listener != null){
            popupWindow.setOnDismissListener(listener);
        }
    }
}

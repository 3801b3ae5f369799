/*
 * Shows alarms as list rows whose colour and icon come from the row position, with a zero-padded
 * time and an on/off switch. Flipping the switch schedules or cancels the alarm through
 * AlarmHelper, stores the new enabled flag on the Alarm and writes it back through AlarmDBHelper.
 */
package com.veldatia.light.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.light.AlarmDBHelper;
import com.veldatia.light.R;
import com.veldatia.light.model.Alarm;
import com.veldatia.light.util.AlarmHelper;
import com.veldatia.light.view.ToggleButton;

import java.util.List;

public class NoticeAlarmAdapter extends SimpleBaseAdapter<Alarm> {

    /**
     * icons and colors are read by row position, so the n-th alarm always gets the n-th entry;
     * both arrays hold five entries in matching order.
     */
    public static final int[] icons = new int[]{R.drawable.ico_breakfast_default_remind, R.drawable
            .ico_lunch_default_remind, R.drawable.ico_afternoon_default_remind, R.drawable.ico_dinner_default_remind,
            R.drawable.ico_sport_default_remind};
    public static final int[] colors = new int[]{R.color.remind_breakfast, R.color.remind_lunch, R.color
            .remind_afternoon, R.color.remind_dinner, R.color.remind_sport};


    private AlarmDBHelper dbHelper;


    public NoticeAlarmAdapter(Context context, List<Alarm> items) {
        super(context, items);
        dbHelper = new AlarmDBHelper(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_food_alarm;
    }

    @Override
    public View bindView(int position, View convertView, SimpleBaseAdapter<Alarm>.ViewHolder holder) {
        LinearLayout view = holder.findView(R.id.ll_bg);
        ImageView tag = holder.findView(R.id.iv_tag);
        TextView name = holder.findView(R.id.tv_name);
        TextView time = holder.findView(R.id.tv_clock);
        ToggleButton switcher = holder.findView(R.id.tb_switcher);

        // A fresh listener tied to this position is set on every bind, so a recycled row's switch
        // acts on the alarm it now shows rather than the one it showed before.
        switcher.setOnToggleChanged(new ToggleListener(position));

        view.setBackgroundResource(colors[position]);
        tag.setBackgroundResource(icons[position]);

        Alarm alarm = items.get(position);
        name.setText(alarm.name);
        // Single-digit values get a leading zero: hour 7 and minute 5 give "07:05".
        String hourText = alarm.hour < 10 ? ("0" + alarm.hour) : ("" + alarm.hour);
        String minuteText = alarm.minute < 10 ? ("0" + alarm.minute) : ("" + alarm.minute);
        time.setText(hourText + ":" + minuteText);

        // The switch is changed only when it disagrees with the stored flag (1 on, 0 off); any
        // other value leaves it as it is.
        if (alarm.enabled == 1 && !switcher.isChecked()) {
            switcher.turnOn();
        } else if (alarm.enabled == 0 && switcher.isChecked()) {
            switcher.turnOff();
        }


        return convertView;
    }


    private class ToggleListener implements ToggleButton.OnToggleChanged {

        int position;

        public ToggleListener(int pos) {

            position = pos;

        }

        @Override
        public void onToggleChanged(boolean on) {

            // The alarm is looked up when the switch flips, not when the row was bound.
            Alarm alarm = items.get(position);


            if (on) {
                AlarmHelper.scheduleAlarm(context, alarm);
            } else {
                AlarmHelper.cancelAlarm(context, alarm);
            }

            // enabled is set after scheduling or cancelling, and then the whole alarm is written
            // to the database.
            alarm.enabled = on ? 1 : 0;
            dbHelper.updateAlarm(alarm);
        }


    }
}

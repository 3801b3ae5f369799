/*
 * Robolectric tests for the food alarms: the alarm list screen, the rows that AlarmDBHelper reads,
 * scheduling through AlarmHelper, the notification a fired alarm posts, and rescheduling after
 * boot. Each test starts from the bundled database. Changes a test writes stay in the JVM until
 * tearDown copies the asset database back, so the tests do not depend on their order. A scheduled
 * alarm is identified by the request code of its PendingIntent, and the tests expect codes 1 to 4
 * for the bundled rows, with 3 being the afternoon snack.
 */
package com.veldatia.light;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.veldatia.light.model.Alarm;
import com.veldatia.light.util.AlarmHelper;
import com.veldatia.light.util.AssetsDatabaseHelper;
import com.veldatia.light.view.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private Application app;
    /**
     * Shadow of the system AlarmManager, fetched in setUp, through which tests read, peek at and
     * fire the pending alarms.
     */
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        // the copied database outlives the test in this JVM: put the bundled one back
        AssetsDatabaseHelper.getInstance().copyDatabaseFromAssets("light.sqlite");
    }

    /**
     * Does a linear search by code and throws an AssertionError carrying the code, so a missing
     * row fails with its code and not with a NullPointerException later on.
     */
    private Alarm find(List<Alarm> alarms, String code) {
        for (Alarm alarm : alarms) {
            if (code.equals(alarm.code)) return alarm;
        }
        throw new AssertionError(code);
    }

    /**
     * Gathers the request code of each pending alarm's PendingIntent into a Set, so the checks
     * ignore order and count a repeated code once.
     */
    private Set<Integer> scheduledIds() {
        Set<Integer> ids = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            ids.add(shadowOf(scheduled.operation).getRequestCode());
        }
        return ids;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmScreenListsSwitchesAndChangesTimes() {
        // Builds the activity through its full lifecycle, then idles the main looper so the
        // adapter's rows are laid out before they are read with getChildAt.
        FoodAlarmActivity activity = Robolectric.buildActivity(FoodAlarmActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_alarms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("下午加餐", text(list.getChildAt(2), R.id.tv_name));
        assertEquals("15:30", text(list.getChildAt(2), R.id.tv_clock));
        ToggleButton snackSwitch = list.getChildAt(2).findViewById(R.id.tb_switcher);
        assertFalse(snackSwitch.isChecked());
        assertTrue(((ToggleButton) list.getChildAt(1).findViewById(R.id.tb_switcher)).isChecked());

        // a row's switch sets or cancels the system alarm and stores the state
        snackSwitch.performClick();
        // The first click on the snack switch must schedule exactly request code 3 and store
        // enabled as 1. The second click cancels it, leaving nothing scheduled and enabled stored
        // as 0.
        assertEquals(new HashSet<>(Arrays.asList(3)), scheduledIds());
        assertEquals(1, find(new AlarmDBHelper(app).getAlarms(), "afternoon").enabled);
        snackSwitch.performClick();
        assertEquals(0, scheduledIds().size());
        assertEquals(0, find(new AlarmDBHelper(app).getAlarms(), "afternoon").enabled);

        // a new time saved in the popup is stored, set again and shown in the list
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Clicking the lunch row at position 1 opens a PopupWindow, which is taken as the latest
        // popup shown by the application.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TimePicker picker = popup.getContentView().findViewById(R.id.tp_alarm);
        picker.setCurrentHour(11);
        picker.setCurrentMinute(45);
        popup.getContentView().findViewById(R.id.btn_save).performClick();
        // Idling after the save lets posted work run, so the popup is closed and the new time is
        // stored before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        Alarm lunch = find(new AlarmDBHelper(app).getAlarms(), "lunch");
        assertEquals(11, lunch.hour);
        assertEquals(45, lunch.minute);
        // The next trigger time is turned back into a local Calendar, and only its hour and minute
        // are compared, since the date of the next trigger is not checked.
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarmManager.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(11, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, trigger.get(Calendar.MINUTE));
        assertEquals("11:45", text(list.getChildAt(1), R.id.tv_clock));

        // the popup's switch turns the alarm off at once and closes the popup
        list.performItemClick(list.getChildAt(1), 1, 1);
        // A fresh click reopens the popup. Its own switch must close it, leave no alarm scheduled,
        // store lunch as off and uncheck the switch on the list row.
        popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tb_switcher).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(0, scheduledIds().size());
        assertEquals(0, find(new AlarmDBHelper(app).getAlarms(), "lunch").enabled);
        assertFalse(((ToggleButton) list.getChildAt(1).findViewById(R.id.tb_switcher)).isChecked());
    }

    @Test
    public void everyNoticeOfARowComesUpTheLastOneIncluded() {
        // getAlarms can give the sport row a different notice on each read. Forty reads go into a
        // set, which must hold exactly the three notices, the last one included.
        AlarmDBHelper dbHelper = new AlarmDBHelper(app);
        Set<String> notices = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            notices.add(find(dbHelper.getAlarms(), "sport").notice);
        }
        assertEquals(new HashSet<>(Arrays.asList("该运动啦，动起来才能瘦得更快", "今天的运动完成了吗？",
                "运动前后记得补充水分")), notices);
    }

    @Test
    public void firedAlarmPostsNotification() {
        // The alarm is built by hand rather than read from the database. It is scheduled and
        // fired, and idling lets the receiver run, so exactly one notification must carry the
        // alarm's name as title and its notice as text.
        Alarm alarm = new Alarm();
        alarm.id = 1;
        alarm.code = "breakfast";
        alarm.name = "早餐";
        alarm.notice = "该吃早餐了";
        alarm.hour = 7;
        alarm.minute = 30;
        AlarmHelper.scheduleAlarm(app, alarm);

        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("早餐", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("该吃早餐了", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootSchedulesEnabledAlarmsOnly() {
        Alarm snack = find(new AlarmDBHelper(app).getAlarms(), "afternoon");
        // The disabled snack is scheduled by hand first. The expected set lacks code 3, so it
        // shows that a boot leaves that alarm unset while setting the enabled ones.
        AlarmHelper.scheduleAlarm(app, snack);

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // breakfast, lunch and dinner are on in the bundled data; the afternoon snack is off
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 4)), scheduledIds());
    }
}

/*
 * Drives BHKeyboard inside a Robolectric activity by clicking its buttons, then checks the digits
 * on screen, the latest toast and what reaches the listeners. The listeners copy their arguments
 * into the tag, unit and value fields for the assertions. press and shown look views up in the
 * keyboard's content view. The last test points the keyboard at a CaptureServer and waits with
 * ServerFixture.idleUntil until the keyboard closes itself.
 */
package com.veldatia.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.keyboard.model.Unit;
import com.veldatia.keyboard.view.BHKeyboard;
import com.veldatia.light.ServerFixture;
import com.veldatia.light.volley.CaptureServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard library's limits: digit count, decimals and the caps on grams and on other units.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLimitsTest {
    private Activity activity;
    private BHKeyboard keyboard;
    private String tag;
    private Unit unit;
    /**
     * Starts at -1, a value no test expects, so assertions fail if the listener is never called.
     */
    private float value = -1;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new keyboard for each test keeps settings such as setDotEnabled from carrying into the
        // next test.
        keyboard = new BHKeyboard(new View(activity));
    }

    @Test
    public void numberInputStopsAtTheMaximumLength() {
        keyboard.showNumberInput("kg", 0f, new BHKeyboard.OnNumberListener() {
            @Override
            public void onNumberSelected(String t, float v) {
                tag = t;
                value = v;
            }
        });
        // Seven digits are pressed: the seventh is refused, the display stays at six digits and
        // the length toast appears.
        press(R.id.bt_one, R.id.bt_two, R.id.bt_three, R.id.bt_four, R.id.bt_five, R.id.bt_six, R.id.bt_seven);
        assertEquals("123456", shown(R.id.tv_value));
        assertEquals("最多只能输入6位", ShadowToast.getTextOfLatestToast());
        // Delete drops the last digit, leaving 12345, and submit reports it along with the tag
        // passed to showNumberInput.
        press(R.id.bt_delete, R.id.bt_submit);
        assertEquals("kg", tag);
        assertEquals(12345f, value, 0f);
    }

    @Test
    public void oneDecimalIsAcceptedAndDotsCanBeTurnedOff() {
        keyboard.showNumberInput("kg", 65f, null);
        // Input is appended to the opening 65; the second dot and the last 5 leave 65.5 unchanged,
        // and the decimal-limit toast is the latest one.
        press(R.id.bt_dot, R.id.bt_five, R.id.bt_dot, R.id.bt_five);
        assertEquals("65.5", shown(R.id.tv_value));
        assertEquals("最多只能输入1位小数", ShadowToast.getTextOfLatestToast());

        keyboard.setDotEnabled(false);
        // With dots turned off, an opening 30.5 is shown without its fraction.
        keyboard.showNumberInput("分钟", 30.5f, null);
        assertEquals("30", shown(R.id.tv_value));
        assertFalse(keyboard.getContentView().findViewById(R.id.bt_dot).isEnabled());
    }

    @Test
    public void gramsAndOtherUnitsAreCappedAtTheirMaximum() {
        Unit bowl = new Unit();
        bowl.id = 7;
        bowl.unit_name = "碗";
        bowl.weight = "150";
        List<Unit> units = new ArrayList<>();
        units.add(bowl);
        keyboard.showUnitInput(units, 0, 100f, new BHKeyboard.OnUnitListener() {
            @Override
            public void onUnitSelected(Unit u, float v) {
                unit = u;
                value = v;
            }
        });
        // The unit at index 0 is grams, opening at 100; the first zero gives 1000 and the second
        // would make 10000, so it is refused with the gram-cap toast.
        press(R.id.bt_zero, R.id.bt_zero);
        assertEquals("1000", shown(R.id.tv_value));
        assertEquals("最多只能输入1000克", ShadowToast.getTextOfLatestToast());

        // The unit row holds grams first, then the bowl.
        ViewGroup unitView = (ViewGroup) keyboard.getContentView().findViewById(R.id.view_unitview);
        ((ViewGroup) ((ViewGroup) unitView.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // After the switch to the bowl, the keys end at the portion cap of 100, and the cap toast
        // appears.
        press(R.id.bt_five, R.id.bt_zero);
        assertEquals("100", shown(R.id.tv_value));
        assertEquals("最多只能输入100份", ShadowToast.getTextOfLatestToast());
        // The gram line is portions times the unit weight: 100 × 150 = 15000.0.
        assertEquals("15000.0 克", shown(R.id.tv_gram));
        press(R.id.bt_submit);
        // The listener receives the very Unit object from the list, not a copy.
        assertSame(bowl, unit);
        assertEquals(100f, value, 0f);
    }

    @Test
    public void decimalsOpenAsGivenAlsoWhereTheLocaleWritesACommaForTheDot() {
        keyboard.showNumberInput("kg", 65.5f, null);
        assertEquals("65.5", shown(R.id.tv_value));

        Locale locale = Locale.getDefault();
        // The keyboard below is built after the default locale changes, so its number formatting
        // runs under a locale that writes a comma for the decimal point.
        Locale.setDefault(Locale.GERMANY);
        try {
            keyboard = new BHKeyboard(new View(activity));
            keyboard.showUnitInput(null, 0, 250f, null);
            assertEquals("250", shown(R.id.tv_value));
        } finally {
            // Restoring the default in finally keeps the changed locale from leaking into other
            // tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aUnitListReplyWithoutUnitsIsShownAsAFailedLoad() throws Exception {
        // A 200 reply of an empty object carries no units, which the keyboard must treat as a
        // failed load.
        CaptureServer server = new CaptureServer(200, "{}");
        try {
            // The keyboard is shown first, so the test can wait for the failed load to close it.
            keyboard.display();
            keyboard.loadUnits(15, 0, 100f, null);
            ServerFixture.idleUntil(() -> !keyboard.isShowing());
            assertEquals("单位加载失败，请重试", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally, so a failed assertion still frees the server.
            server.stop();
        }
    }

    private void press(int... ids) {
        for (int id : ids) {
            // Clicks run in the order given, like a user pressing keys one after another.
            keyboard.getContentView().findViewById(id).performClick();
        }
    }

    private String shown(int id) {
        return ((TextView) keyboard.getContentView().findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests of the dial activity's keypad. The press helper clicks key views in the key
 * grid by their label, and number reads the dialled-number field. The test types and deletes
 * digits, then calls first with no number and then with one while no SIP server is stored. Last,
 * it enters a key sequence that opens the SIP settings screen and finishes the dial screen.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravan.zhphone.activity.DialActivity;
import com.ixravan.zhphone.activity.SipSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The dial pad. */
public class DialPadTest extends AppTestCase {

    /** Presses the dial pad's keys (the Digit views of its key grid) for each character. */
    static void press(Activity dial, String keys) {
        // Only the grid's attached children are searched, so a key that is not laid out is never
        // found and the assertion below fails.
        RecyclerView grid = dial.findViewById(R.id.rv_key);
        for (char key : keys.toCharArray()) {
            boolean found = false;
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView digit = (TextView) grid.getChildAt(i);
                // Matching is by exact label text, one character at a time; for "8102" the keys 8,
                // 1, 0 and 2 are clicked in that order.
                if (digit.getText().toString().equals(String.valueOf(key))) {
                    // performClick returns true only when the view has a click listener; if two
                    // keys share a label, the last match decides.
                    found = digit.performClick();
                }
            }
            // Fails with the missing character in the message.
            assertTrue("no key " + key, found);
        }
    }

    static String number(Activity dial) {
        return ((TextView) dial.findViewById(R.id.address_text_call)).getText().toString();
    }

    @Test
    public void keysFillTheNumberDeleteClearCallAndSettingsCode() {
        DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
        press(dial, "8102");
        assertEquals("8102", number(dial));
        // A single click on delete removes only the last digit: "8102" becomes "810".
        dial.findViewById(R.id.iv_del).performClick();
        assertEquals("810", number(dial));
        // A long click on delete clears the whole number.
        dial.findViewById(R.id.iv_del).performLongClick();
        assertEquals("", number(dial));

        // An empty number only raises the toast asserted next.
        dial.findViewById(R.id.iv_call).performClick();
        assertEquals("请输入分机号码", ShadowToast.getTextOfLatestToast());
        // No SIP server stored yet: calling a number asks for the registration first.
        press(dial, "8102");
        dial.findViewById(R.id.iv_call).performClick();
        assertEquals(dial.getString(R.string.toast_not_register_sip), ShadowToast.getTextOfLatestToast());
        // Without a registration, the call opens no screen.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        dial.findViewById(R.id.iv_del).performLongClick();
        // The digits are cleared first, so the field holds exactly this settings code.
        press(dial, "****123456");
        // getNextStartedActivity consumes the intent it returns, so it is read only once.
        Intent settings = Shadows.shadowOf(dial).getNextStartedActivity();
        assertEquals(SipSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(dial.isFinishing());
    }
}

/*
 * Sends the voice assistants' broadcasts to a running, registered phone service. It checks the
 * result broadcasts, the SIP calls made on the linphone Core, and the call commands sent on
 * ACTION_CALL. tcl() sends one request with its JSON in the data extra and returns the reply
 * broadcast on the same action with _RESULT appended. assertResult reads that reply's intent,
 * result and msg extras. Calls are counted after passDialDelay.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixravan.zhphone.constants.ConstantValue;

import org.json.JSONObject;
import org.junit.Test;
import org.linphone.core.Core;
import org.robolectric.Shadows;

import java.util.Arrays;

/** The voice assistants' broadcasts, through ZHPhoneService to TclVoiceSdk and SkyworthVoiceSdk. */
public class VoiceAssistantTest extends PhoneServiceTestCase {

    private Intent tcl(String action, String data) {
        // The reply comes back as the most recent broadcast on, for example, ACTION_TCL_CALL +
        // "_RESULT".
        broadcast(new Intent(action).putExtra("data", data));
        return lastBroadcast(action + "_RESULT");
    }

    private static void assertResult(Intent result, String intent, boolean done, String msg) {
        assertEquals(intent, result.getStringExtra("intent"));
        // The default is the opposite of the expected value, so a missing result extra fails the
        // check instead of matching.
        assertEquals(done, result.getBooleanExtra("result", !done));
        assertEquals(msg, result.getStringExtra("msg"));
    }

    @Test
    public void tclAndHotelAssistantCallAnswerAndHangUpAndReply() throws Exception {
        Core core = startRegisteredPhone();

        // A phone-book name (value or text of the slot), then a number, each answered on its own action.
        assertResult(tcl(ConstantValue.ACTION_TCL_CALL,
                        "{\"domain\":\"phone\",\"intent\":\"call\",\"slots\":[{\"name\":\"contact\",\"text\":\"前台\"}]}"),
                "call", true, "8000");
        // The ZHGX action takes the same JSON as the TCL one, and a number slot's value is dialled
        // as given.
        assertResult(tcl(ConstantValue.ACTION_ZHGX_CALL,
                        "{\"domain\":\"phone\",\"intent\":\"call\",\"slots\":[{\"name\":\"number\",\"value\":\"8102\"}]}"),
                "call", true, "8102");
        // Both calls are checked together after a single dial delay, in the order they were
        // requested.
        passDialDelay();
        assertEquals(Arrays.asList("8000", "8102"), calledNumbers(core));

        // answer and hangup reply with an empty msg and send the same command on ACTION_CALL.
        assertResult(tcl(ConstantValue.ACTION_TCL_CALL, "{\"intent\":\"answer\"}"), "answer", true, "");
        assertCallCommand(lastBroadcast(ConstantValue.ACTION_CALL), "answer");
        assertResult(tcl(ConstantValue.ACTION_ZHGX_CALL, "{\"intent\":\"hangup\"}"), "hangup", true, "");
        assertCallCommand(lastBroadcast(ConstantValue.ACTION_CALL), "hangup");

        // Nothing to call or nothing understood: a failed reply, and no call.
        assertResult(tcl(ConstantValue.ACTION_TCL_CALL,
                        "{\"intent\":\"call\",\"slots\":[{\"name\":\"contact\",\"text\":\"没有这个人\"}]}"),
                "call", false, "电话号码为空！");
        // Data that cannot be parsed gets a null intent, a false result and 无法识别的指令.
        assertResult(tcl(ConstantValue.ACTION_ZHGX_CALL, "not json"), null, false, "无法识别的指令");
        passDialDelay();
        // Still two calls, so neither failed request dialled anything.
        assertEquals(2, core.getCallsNb());
    }

    @Test
    public void skyworthAssistantCallsPicksUpHangsUpAndGetsTheContacts() throws Exception {
        // The Skyworth assistant uses separate extras instead of JSON: telephone is dialled as
        // given, and the contact name SOS resolves to 8999.
        Core core = startRegisteredPhone();

        broadcast(new Intent(ConstantValue.ACTION_SKYWORTH_CALL).putExtra("telephone", "8102"));
        broadcast(new Intent(ConstantValue.ACTION_SKYWORTH_CALL).putExtra("contact_name", "SOS"));
        passDialDelay();
        assertEquals(Arrays.asList("8102", "8999"), calledNumbers(core));

        broadcast(new Intent(ConstantValue.ACTION_SKYWORTH_PICK_UP));
        assertCallCommand(lastBroadcast(ConstantValue.ACTION_CALL), "answer");
        broadcast(new Intent(ConstantValue.ACTION_SKYWORTH_HANG_UP));
        assertCallCommand(lastBroadcast(ConstantValue.ACTION_CALL), "hangup");

        // Counting before and after the request shows it produces exactly one new telephone
        // broadcast.
        int reports = countBroadcasts(ConstantValue.ACTION_SKYWORTH_TELEPHONE);
        broadcast(new Intent(ConstantValue.ACTION_SKYWORTH_CONTACT));
        assertEquals(reports + 1, countBroadcasts(ConstantValue.ACTION_SKYWORTH_TELEPHONE));
        JSONObject contacts = new JSONObject(lastBroadcast(ConstantValue.ACTION_SKYWORTH_TELEPHONE).getStringExtra("data"));
        // The phone book has 12 entries; the first is 前台 at 8000, the same mapping the TCL contact
        // test dials.
        assertEquals(12, contacts.getJSONArray("contacts").length());
        assertEquals("前台", contacts.getJSONArray("contacts").getJSONObject(0).getString("contact_name"));
        assertEquals("8000", contacts.getJSONArray("contacts").getJSONObject(0).getString("telephone"));
    }

    private int countBroadcasts(String action) {
        int count = 0;
        // Counts all broadcasts sent so far with the given action, across the whole test.
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}

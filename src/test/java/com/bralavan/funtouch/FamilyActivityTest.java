/*
 * Robolectric tests of the three ways ValbeVoFamilyActivity leads into ValbeVoPlayActivity:
 * creating a room, typing a room number that is checked with a CheckGroupId request, and scanning
 * a QR code through ValbeVoQRActivity. The play intent's "type" extra marks the mode: 2 for a
 * created room and 3 for a joined one. ShareEvents.openRoom makes a room exist before a join is
 * expected to succeed. Each test gets a new server and activity, and tearDown destroys the
 * activity before stopping the server.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.ShareEvents;

@RunWith(RobolectricTestRunner.class)
public class FamilyActivityTest {
    private GameServer server;
    private ActivityController<ValbeVoFamilyActivity> controller;
    private ValbeVoFamilyActivity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        controller = Robolectric.buildActivity(ValbeVoFamilyActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy before the server it talks to is
        // stopped.
        controller.pause().stop().destroy();
        server.stop();
    }

    private Intent playStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pops the next started intent from the shadow's queue and returns it only if it targets
        // ValbeVoPlayActivity, otherwise null. The intent is consumed either way, so polling with
        // this helper discards other starts.
        return intent != null && ValbeVoPlayActivity.class.getName().equals(intent.getComponent().getClassName()) ? intent : null;
    }

    @Test
    public void createRoomOpensATeamRoom() {
        activity.findViewById(R.id.btn_menu).performClick();
        Intent intent = playStarted();
        assertEquals(2, intent.getIntExtra("type", 0));
    }

    @Test
    public void joinByRoomNumber() throws Exception {
        activity.findViewById(R.id.bg_id_new_one).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popup).getVisibility());
        ((EditText) activity.findViewById(R.id.room_id_input)).setText(" 4321 ");
        activity.findViewById(R.id.room_btn).performClick();
        // Room 4321 does not exist yet, so the reply shows the toast popup, which later hides on
        // its own (INVISIBLE).
        MainTestBase.waitFor(() -> activity.findViewById(R.id.toast_popup).getVisibility() == View.VISIBLE);
        assertEquals(4321, server.last("CheckGroupId").getJSONObject("params").getInt("groupId"));
        assertEquals("房间不存在，请检查房间号", ((TextView) activity.findViewById(R.id.toast_text)).getText().toString());
        MainTestBase.waitFor(() -> activity.findViewById(R.id.toast_popup).getVisibility() == View.INVISIBLE);

        // Now that the room exists, the same input joins it: type 3 and roomId "4321".
        ShareEvents.openRoom(4321);
        activity.findViewById(R.id.room_btn).performClick();
        Intent[] started = new Intent[1];
        // The one-cell array lets the lambda hand back the intent it found.
        MainTestBase.waitFor(() -> (started[0] = playStarted()) != null);
        assertEquals(3, started[0].getIntExtra("type", 0));
        assertEquals("4321", started[0].getStringExtra("roomId"));
        activity.findViewById(R.id.text_id).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.popup).getVisibility());
    }

    @Test
    public void joinByScanningGoesThroughTheQrScreen() throws Exception {
        ShareEvents.openRoom(77);
        activity.findViewById(R.id.bg_same_id).performClick();
        // The scan screen is started for a result, with the prompt passed in the PROMPT_MESSAGE
        // extra.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ValbeVoQRActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("请对准二维码", scan.intent.getStringExtra("PROMPT_MESSAGE"));

        // What the QR screen's CaptureManager returns for a decoded code.
        BarcodeResult decoded = new BarcodeResult(new Result("77", null, null, BarcodeFormat.QR_CODE), null);
        // Returning the decoded result as the scan screen's reply makes the code's text "77" the
        // roomId of the play intent.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, CaptureManager.resultIntent(decoded, null));
        Intent[] started = new Intent[1];
        MainTestBase.waitFor(() -> (started[0] = playStarted()) != null);
        assertEquals("77", started[0].getStringExtra("roomId"));

        activity.findViewById(R.id.bg_same_id).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled scan shows the failure toast, and the last CheckGroupId recorded still has
        // groupId 77 from the successful scan.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("扫描失败，请重新扫描二维码！", ShadowToast.getTextOfLatestToast());
        JSONObject last = server.last("CheckGroupId");
        assertEquals(77, last.getJSONObject("params").getInt("groupId"));
    }
}

/*
 * Family screen: onCreate sets the layout, wires six views to listener objects built with this
 * activity and 0, and runs ActivityTaskRunnable after one second. A scan launcher hands scan
 * results to ScanResultCallback. checkGroupId posts a CheckGroupId request and opens the play
 * screen or reports the server's message depending on the error code in the reply.
 */
package com.bralavan.funtouch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import app.valbevo.FamilyCodeFriendGridTask;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

import app.valbevo.ActivityTaskRunnable;
import app.valbevo.ScanResultCallback;
import app.valbevo.ToastInviteLikeTasks;
import app.valbevo.MultiActionClickListener;
import app.valbevo.ActionClickListener;
import app.valbevo.NavClickListener;
import app.valbevo.MenuClickListener;
import app.valbevo.GroupJoinHintShareClickListener;
import app.valbevo.ValbeVoActionClickListener;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;
import app.websocket.ResponseCallback2;

import app.voice.TtsPlayer;

public class ValbeVoFamilyActivity extends ValbeVoBaseActivity{
    public final static int defaultCode = 0x0;
    /**
     * registerForActivityResult must be called before the activity is started, which a field
     * initializer guarantees.
     */
    public final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(),
            new ScanResultCallback(this)
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_guess_family);

        findViewById(R.id.back).setOnClickListener(new MultiActionClickListener(this, 0));
        findViewById(R.id.bg_id_new_one).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.text_id).setOnClickListener(new NavClickListener(this, 0));
        findViewById(R.id.btn_menu).setOnClickListener(new MenuClickListener(this, 0));
        findViewById(R.id.room_btn).setOnClickListener(new GroupJoinHintShareClickListener(this, 0));
        findViewById(R.id.bg_same_id).setOnClickListener(new ValbeVoActionClickListener(this, 0));
        // The task runs once, 1000 ms after onCreate.
        mainHandler.postDelayed(new ActivityTaskRunnable(this, 0), 1000);
    }

    /**
     * Sends CheckGroupId for groupId, and a null groupId sends nothing. When error is 0,
     * ValbeVoPlayActivity opens with type 3 and the roomId. Otherwise the server message is
     * spoken and posted to the UI, and a second task follows 2000 ms later.
     */
    public final void checkGroupId(String groupId) {
        ResponseCallback2 rc = new ResponseCallback2() {
            @Override
            public void onResponse(String response, String requestId) {
                Log.e("", response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject jsonData = json.getJSONObject("data");
                    // A reply without data or error throws and is only logged; for example
                    // {"data":{"error":0}} opens the play screen, while
                    // {"data":{"error":1,"message":"x"}} speaks "x".
                    int error = jsonData.getInt("error");
                    if (0 == error) {
                        Intent intent = new Intent(ValbeVoFamilyActivity.this, ValbeVoPlayActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("roomId", groupId);
                        ValbeVoFamilyActivity.this.startActivity(intent);
                    } else {
                        String message = jsonData.getString("message");
                        TtsPlayer.speak(ValbeVoFamilyActivity.this, message);
                        // The message is spoken and posted at once, and the second task waits 2000
                        // ms.
                        mainHandler.post(new FamilyCodeFriendGridTask(1, ValbeVoFamilyActivity.this, message));
                        mainHandler.postDelayed(new ToastInviteLikeTasks(ValbeVoFamilyActivity.this, 0), 2000);
                    }
                }catch (Exception e){
                    Log.e("checkGroupId_response_fail", e.toString());
                }
            }

            // A failed request produces no speech or UI change.
            @Override
            public void onError(Call call, Exception e, String requestId) {

            }
        };
        String appKey = ValbeVoApi.appKey;
        Log.i("ValbeVoHttpConfig", "startMatch");
        if (groupId != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                // A non-numeric id such as "12a" makes parseInt throw; the exception is swallowed
                // and the request still goes out with no groupId in the body.
                jsonObj.put("groupId", Integer.parseInt(groupId));
            }catch (Exception ignored){}
            // The same UUID goes into the request body and into client.requestId.
            String uuid = UUID.randomUUID().toString();
            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
            client.headers.put("accessToken", ValbeVoApi.accessToken);
            client.mediaType = MediaType.parse("application/json; charset=utf-8");
            client.body = ValbeVoApi.buildRequestBody(uuid, jsonObj, "CheckGroupId");
            client.requestId = uuid;
            client.tag = "ValbeVoHttpConfig";
            // buildRequest is called after every client field is set and before enqueue.
            client.buildRequest();
            client.enqueue(rc);
        }
    }

}

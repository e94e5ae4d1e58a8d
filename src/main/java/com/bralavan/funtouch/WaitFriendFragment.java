/*
 * Waiting-room fragment for a friend game. Its creator sets hostActivity, roomId and isTeamUp
 * before it is shown, and initView reads them. In team-up mode it requests the friend list, stores
 * the friends and posts a grid task to fill the grid. Otherwise it shows the room number, a QR
 * code of it and a scan button. Both modes wire the back and start buttons to
 * AvatarWaitRoomClickHandler.
 */
package com.bralavan.funtouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.valbevo.FamilyCodeFriendGridTask;

import barcode.QrBitmapEncoder;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import app.valbevo.ValbeVoMenuClickListener;
import app.valbevo.AvatarWaitRoomClickHandler;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;
import app.websocket.ResponseCallback2;

public class WaitFriendFragment extends ValbeVoBaseFragment {
    public Context hostActivity = null;
    /**
     * Shown as text and encoded into the QR code, so it must be set before the view is built.
     */
    public int roomId;
    public GridView gridView;
    /**
     * Chooses the branch in initView; changing it after the view is built has no effect there.
     */
    public boolean isTeamUp = false;
    /**
     * Replaced by a new list on each friend-list reply and read by the grid task through the
     * callback's outer reference.
     */
    public List<JSONObject> friends = new ArrayList<>();
    public boolean friendsLoaded = false;

    public static final int DEFAULT_VALUE = 0;

    public WaitFriendFragment() {
    }

    /** The friend list's answer; it hands the list to the grid through outer. */
    public abstract class FriendListCallback implements ResponseCallback2 {
        public final WaitFriendFragment outer = WaitFriendFragment.this;
    }

    /**
     * Reports the inviting state in both team-up and room-number modes.
     */
    @Override
    public int getCurrentState() {
        return STATE_INVITING;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_wait_friend, viewGroup, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wait_friend;
    }

    @Override
    public void initView(View rootView) {
        if (isTeamUp) {
            rootView.findViewById(R.id.team).setVisibility(View.VISIBLE);
            ResponseCallback2 callback = new FriendListCallback() {
                @Override
                public void onError(Call call, Exception e, String requestId) {
                    Log.e("WaitFriendFragment", e.toString());
                }

                @Override
                public void onResponse(String response, String requestId) {
                    try {
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        Log.d("WaitFriendFragment", data.toString());
                        // A new list on each reply means repeated replies do not append
                        // duplicates. The loop re-reads the friends array on every step, and a
                        // missing key throws and is only logged.
                        friends = new ArrayList<>();
                        for (int i = 0; i < data.getJSONArray("friends").length(); i++) {
                            friends.add(data.getJSONArray("friends").getJSONObject(i));
                        }
                        // The grid task receives this callback and the root view, and is posted
                        // through mHandler so the grid is filled on that handler's thread rather
                        // than the network callback's.
                        mHandler.post(new FamilyCodeFriendGridTask(2, this, rootView));
                    } catch (Exception e) {
                        Log.e("WaitFriendFragment", e.toString());
                    }
                }
            };
            Integer invite = 1;
            String requestId = app.websocket.RequestIds.create("ValbeVoHttpConfig", "Granted notification");
            JSONObject params = new JSONObject();
            try {
                // Builds the params {"invite": 1}. If the put failed, the request would still be
                // sent with empty params.
                params.put("invite", invite);
            } catch (JSONException e) {
                Log.e("ValbeVoHttpConfig", "granted token: ", e);
            }
            ValbeVoHttpClient request = ValbeVoHttpClient.newRequest();
            request.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
            String accessToken = ValbeVoApi.accessToken;
            request.headers.put("accessToken", accessToken);
            request.mediaType = MediaType.parse("application/json; charset=utf-8");
            request.body = ValbeVoApi.buildBody(requestId, params, "FriendsList");
            request.requestId = requestId;
            request.tag = "ValbeVoHttpConfig";
            request.build();
            request.enqueue(callback);
        } else {
            rootView.findViewById(R.id.qr).setVisibility(View.VISIBLE);
            TextView roomIdView = rootView.findViewById(R.id.room_number);
            // For roomId 1234 the text reads "房间号：1234" and the QR code encodes the string "1234".
            roomIdView.setText("房间号：" + this.roomId);
            try {
                // Any encoding failure is swallowed and leaves the image view empty.
                Bitmap qrBitmap = QrBitmapEncoder.encode("" + this.roomId, BarcodeFormat.QR_CODE);
                ImageView qr = (ImageView) rootView.findViewById(R.id.qr_image_view);
                qr.setImageBitmap(qrBitmap);
            } catch (Exception e) {

            }
            rootView.findViewById(R.id.qr_scan_iv).setOnClickListener(new ValbeVoMenuClickListener(this, 3));
        }
        ImageView rmBtn = rootView.findViewById(R.id.back_room_iv);
        clickStatusChange(rmBtn);
        // The same handler class serves both buttons; mode 2 is used for the back button and mode
        // 4 for the start button.
        rmBtn.setOnClickListener(new AvatarWaitRoomClickHandler(this, 2));
        ImageView startBtn = rootView.findViewById(R.id.start_play_iv);
        clickStatusChange(startBtn);
        startBtn.setOnClickListener(new AvatarWaitRoomClickHandler(this, 4));
    }
}

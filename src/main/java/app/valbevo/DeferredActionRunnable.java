package app.valbevo;

import android.hardware.Camera;
import android.util.Log;

import app.camera.BarcodeCameraView;
import app.camera.PreviewFrameCallback;
import app.friend.FriendListAdapter;

import com.bralavan.funtouch.WaitFriendFragment;

import org.json.JSONObject;

/** @noinspection ALL*/
public final class DeferredActionRunnable implements Runnable {

   /** @noinspection ALL*/
   public final int action;

   /** @noinspection ALL*/
   public final Object payload;

   /** @noinspection ALL*/
   public final Object target;

   /**
    * Action 0 expects a WaitFriendFragment target and an Integer payload indexing friends. Any
    * other action expects a BarcodeCameraView target and a PreviewFrameCallback payload.
    */
   public DeferredActionRunnable(int action, Object target, Object payload) {
      this.action = action;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public void run() {
      int value = this.action;
      switch(value) {
      case 0:
         WaitFriendFragment fragment = (WaitFriendFragment)this.target;
         Integer index = (Integer) this.payload;
         value = WaitFriendFragment.DEFAULT_VALUE;
         fragment.getClass();

         try {
            // Marks the friend as invited, then sets a new adapter so the grid shows the change. A
            // bad index or a JSON failure is logged, not thrown.
            JSONObject friendData = fragment.friends.get(index);
            friendData.put("isInvite", true);
            fragment.friends.set(index, friendData);
            FriendListAdapter adapter = new FriendListAdapter(fragment.hostActivity, fragment.friends, 5);
            fragment.gridView.setAdapter(adapter);
         } catch (Exception e) {
            Log.e("WaitFriendFragment", e.toString());
         }
         break;
      default:
         BarcodeCameraView barcodeCameraView = (BarcodeCameraView) this.target;
         PreviewFrameCallback previewFrameCallback = (PreviewFrameCallback)this.payload;
         com.journeyapps.barcodescanner.camera.b_2 cameraInstance = barcodeCameraView.cameraInstance;
         Camera camera = cameraInstance.a;
         // A callback is registered only when the camera exists and flag e is set. Otherwise the
         // frame request is dropped. A one-shot callback fires for a single preview frame.
         if(camera != null && cameraInstance.e) {
            com.journeyapps.barcodescanner.camera.b_2.a_2 previewCallback = cameraInstance.m;
            previewCallback.a = previewFrameCallback;
            camera.setOneShotPreviewCallback(previewCallback);
         }
      }
   }
}

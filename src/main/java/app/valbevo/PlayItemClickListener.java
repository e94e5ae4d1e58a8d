/*
 * Handles a tap in the vmoji list. It hides the panel and syncs the chosen item through the
 * websocket handler's executor. It plays the item's audio clip if there is one, then shows the
 * emoji locally. Each step reads vmotionItems at the tapped position.
 */
package app.valbevo;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import app.websocket.ValbeVoApi;
import app.websocket.SyncVmojiTask;

import org.json.JSONObject;

public final class PlayItemClickListener implements AdapterView.OnItemClickListener {
    public final ValbeVoPlayActivity activity;

    public PlayItemClickListener(ValbeVoPlayActivity valbeVoPlayActivity) {
        this.activity = valbeVoPlayActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            this.activity.vmojiPanel.setVisibility(View.GONE);
            // The sync runs on the executor, so the local audio and emoji do not wait for it.
            this.activity.webSocketHandler.executor.execute(new SyncVmojiTask(this.activity.webSocketHandler, (JSONObject) this.activity.vmotionItems.get(position), ValbeVoApi.userAgent));
            String string = ((JSONObject) this.activity.vmotionItems.get(position)).optString("audio");
            // optString returns an empty string when "audio" is absent, so items without audio
            // skip playback.
            if (!string.isEmpty()) {
                this.activity.playAudio(this.activity.effectPlayer, string);
            }
            this.activity.showEmoji((JSONObject) this.activity.vmotionItems.get(position), ValbeVoApi.userAgent);
        } catch (Exception e) {
            Log.e("MyValbeVoPlayActivity", e.toString());
        }
    }
}

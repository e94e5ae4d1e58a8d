/*
 * Plays a queue of TtsRequest items one at a time: text items go to the OnlineTtsEngine for
 * synthesis, and url items play on this class's own CacheAudioPlayer. speak calls stopAll,
 * replaces the queue with one text item, then calls processNext to poll it. Each finished item
 * calls processNext again, through the DialogListener lambda for text or TtsCompletionListener for
 * URLs, until the queue is empty and finish runs. The stopped flag cuts this chain, and finish
 * fires doneCallback once and opens pendingUrl if one is set.
 */
package app.voice;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;

import com.bralavan.funtouch.ValbeVoApplication;

import java.io.IOException;
import java.time.Instant;
import java.util.LinkedList;

public final class TtsPlayer {
    public static TtsPlayer instance;

    /**
     * Opened with ACTION_VIEW in finish and then cleared; an empty string means there is nothing
     * to open.
     */
    public String pendingUrl = "";
    public LinkedList<TtsRequest> queue;

    public TtsToken token;

    public DialogListener doneCallback;

    /**
     * Cast to OnlineTtsEngine in playAssetSound, stopAll and processNext, so it must hold one
     * before any of them runs.
     */
    public SpeechComponent engine;

    public boolean stopped;
    public final CacheAudioPlayer mediaPlayer = new CacheAudioPlayer();
    public ValbeVoApplication appState;


    public static void playAssetSound(Context context) {
        ((OnlineTtsEngine) TtsPlayer.getInstance().engine).player.stop();
        ((AliyunAsrClient) ((OnlineTtsEngine) TtsPlayer.getInstance().engine).recognizer).requestRecordPermission();
        // play asset sound using soundPool
        String assetName = "valbevo_asr_ding.mp3";
        AssetFileDescriptor afd = null;
        try {
            afd = context.getResources().getAssets().openFd(assetName);
        } catch (IOException e) {
            Log.e("TTS", "openMic fail to play audio: valbevo_asr_ding.mp3", e);
        }
        if (afd != null) {
            if (SoundPlayer.instance == null) {
                SoundPlayer.instance = new SoundPlayer();
            }
            if (SoundPlayer.instance.soundIds.containsKey(assetName)) {
                Integer soundId = SoundPlayer.instance.soundIds.get(assetName);
                if (soundId != null && SoundPlayer.instance.soundPool != null) {
                    Log.d("Sound", "play asset:" + assetName + " id:" + soundId);
                    SoundPlayer.instance.soundPool.play(soundId, 1, 1, 1, 0, 1);
                }
            } else {
                Log.d("Sound", "load asset:" + assetName);
                SoundPlayer.instance.playOnLoad = true;
                // The first call stores the id and sets playOnLoad, so SoundLoadListener plays the
                // sample once it is ready; later calls play the stored id directly.
                SoundPlayer.instance.soundIds.put(assetName, SoundPlayer.instance.soundPool.load(afd, 1));
            }
            try {
                afd.close();
            } catch (IOException e) {
                Log.e("TTS", "close asset sound", e);
            }
        }
    }

    public static void speak(Context context, String text) {
        // Empty text returns without stopping whatever is already playing.
        if (text.isEmpty()) {
            return;
        }
        // stopAll runs finish, so the previous doneCallback and pendingUrl are handled before the
        // queue is replaced.
        TtsPlayer.stopAll(context);
        TtsPlayer player = getInstance();
        player.doneCallback = null;
        player.queue = new LinkedList<>();
        TtsRequest tts = new TtsRequest();
        tts.content = text;
        tts.type = "text";
        player.queue.add(tts);
        // stopAll set stopped to true; without this reset processNext would return at once.
        player.stopped = false;
        player.processNext(context);
    }

    public static void stopAll(Context context) {
        TtsPlayer player = getInstance();

        // Set first, so completion and done callbacks that arrive after stopping do not continue
        // the queue.
        player.stopped = true;
        ((OnlineTtsEngine) player.engine).player.stop();
        if (player.mediaPlayer.isPlaying()) {
            player.mediaPlayer.stop();
        } else {
            // A source still being prepared is dropped, so it never starts.
            player.mediaPlayer.reset();
        }
        player.finish(context);
    }

    public void finish(Context context) {
        if (doneCallback != null) {
            doneCallback.onDone();
            doneCallback = null;
        }
        if (!pendingUrl.isEmpty()) {
            String pendingUrl = this.pendingUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pendingUrl));
            context.startActivity(intent);
            this.pendingUrl = "";
        }
    }

    public void processNext(Context context) {
        if (stopped) {
            return;
        }
        TtsRequest item = this.queue.pollFirst();
        if (item != null) {
            // An item whose type is neither "text" nor "url" is removed, and nothing more happens
            // until another call to processNext.
            if (item.type.equals("text")) {
                Log.d("TTS", "use tts player play tts: " + item.content);
                // 我们系 TTS 校验
                if (this.token != null && token.expiresAt < Instant.now().getEpochSecond()) {
                    if (appState != null) {
                        appState.fetchToken();
                    }
                }
                ((OnlineTtsEngine) this.engine).downloadTts(context, item, () -> processNext(context));
            } else if (item.type.equals("url")) {
                // A new listener is set for each url item, so it holds the context of the current
                // call.
                this.mediaPlayer.setOnCompletionListener(new TtsCompletionListener(this, context));
                Log.d("TTS", "use tts player play music: " + item.content);
                try {
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setDataSourceUrl(context, item.content);
                    this.mediaPlayer.prepareAsync();
                    this.mediaPlayer.setLooping(false);
                } catch (Exception e) {
                    Log.d("TTS", "use tts player play music failed: " + item.content, e);
                    // The item is skipped, so the rest of the queue still plays.
                    processNext(context);
                }
            }
        } else {
            finish(context);
        }
    }

    /**
     * Creates the instance lazily and registers TtsPreparedListener once; engine and appState are
     * not set here.
     */
    public static TtsPlayer getInstance() {
        if (instance != null) {
            Log.d("TTS", "use tts player from cache");
            return instance;
        }
        instance = new TtsPlayer();
        instance.mediaPlayer.setOnPreparedListener(new TtsPreparedListener());
        return instance;
    }

}

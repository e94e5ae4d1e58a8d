/*
 * Captures an engine, context, request and done callback so the same download can be tried again
 * later.
 */
package app.voice;

import android.content.Context;

/**
 * A speech request put off until a token has come back; run() asks the engine again.
 */
public final class DownloadPlayRequest {
    public final OnlineTtsEngine engine;
    public final Context context;
    public final TtsRequest item;
    public final DialogListener doneCallback;

    public DownloadPlayRequest(OnlineTtsEngine engine, Context context, TtsRequest item,
                               DialogListener doneCallback) {
        this.engine = engine;
        this.context = context;
        this.item = item;
        this.doneCallback = doneCallback;
    }

    public void run() {
        // Passes the captured arguments unchanged, so the retried request is the same one that
        // waited.
        engine.downloadTts(context, item, doneCallback);
    }
}

/*
 * Consumer that casts each item to a URL string and loads it into the shared SoundPlayer without
 * setting playOnLoad, so preloading plays nothing.
 */
package app.voice;

import android.content.Context;
import android.util.Log;

import java.util.function.Consumer;

public final class PreloadConsumer implements Consumer<Object> {
    public final Context context;

    public PreloadConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Object item) {
        String url = (String) item;
        Log.d("Sound", "preload url:" + url);
        SoundPlayer.instance.loadUrl(context, url);
    }
}

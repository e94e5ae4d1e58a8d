/*
 * Captures List<Speak> as a runtime Type for Gson to parse.
 */
package app.websocket;

import com.bralavan.funtouch.bean.Speak;

import java.util.List;

class SpeakListToken extends com.google.gson.reflect.TypeToken<List<Speak>> {
    public SpeakListToken() {
    }
}

package app.voice;

/**
 * The speech recognizer held by the speech engine (AliyunAsrClient). Callers cast to the client.
 */
public interface AsrCallback {
}

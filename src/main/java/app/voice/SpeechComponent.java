package app.voice;

/**
 * The speech engine behind TtsPlayer (OnlineTtsEngine). Callers cast to the engine itself.
 */
public interface SpeechComponent {
}

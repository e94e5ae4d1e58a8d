/*
 * One TtsPlayer queue item: type "text" or "url", with its content.
 */
package app.voice;

public final class TtsRequest {
    public String type = "";

    public String content = "";

}

/*
 * Turns each parsed Speak into a TtsRequest and appends it to a list the caller owns, so it can be
 * passed straight to forEach as a Consumer.
 */
package app.websocket;

import app.voice.TtsRequest;

import com.bralavan.funtouch.bean.Speak;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

public final class SpeakConverter implements Consumer {
   public final List messages;

   public SpeakConverter(LinkedList messages) {
      this.messages = messages;
   }

   @Override
   public final void accept(Object item) {
      List messages = this.messages;
      Speak speak = (Speak)item;
      TtsRequest request = new TtsRequest();
      // Only the type "text" is spoken as text; any other type, including one the code does not
      // know, is sent as a url, and a null type throws here.
      if (speak.type.equals("text")) {
         request.type = "text";
         request.content = speak.text;
      } else {
         request.type = "url";
         request.content = speak.url;
      }

      messages.add(request);
   }
}

package androidx.appcompat.widget;

import android.util.Log;

import java.util.UUID;

/** Request-id helper shared by the HTTP calls. */
public final class a_2 {
   private a_2() {
   }

   /** Logs the call's label under tag and returns a fresh request id. */
   public static String a(String tag, String label) {
      Log.i(tag, label);
      return UUID.randomUUID().toString();
   }
}

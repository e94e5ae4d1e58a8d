/*
 * Builds ValbeVoWebViewActivity under Robolectric with a url extra. It checks that the WebView
 * loads exactly that address and that the back button finishes the activity.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void loadsTheUrlExtraAndBackFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValbeVoWebViewActivity.class)
                .putExtra("url", "https://www.studio.example/terms/funtouch-member.html");
        ValbeVoWebViewActivity activity = Robolectric.buildActivity(ValbeVoWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Robolectric's shadow WebView records the last URL passed to loadUrl. Comparing it with
        // the same string shows the extra reached the WebView unchanged.
        assertEquals("https://www.studio.example/terms/funtouch-member.html", shadowOf(webView).getLastLoadedUrl());
        // performClick runs the button's click listener at once, so isFinishing can be checked on
        // the next line.
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}

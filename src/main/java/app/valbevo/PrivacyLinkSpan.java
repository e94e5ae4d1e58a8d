/*
 * Makes a stretch of text in the main fragment clickable. The span keeps the fragment so onClick
 * can build the Intent from the fragment's host activity and start it through the fragment. Each
 * span instance is tied to the one fragment given at construction.
 */
package app.valbevo;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoWebViewActivity;

// 点击跳转网页
public final class PrivacyLinkSpan extends ClickableSpan {

    public final ValbeVoMainFragment fragment;

    public PrivacyLinkSpan(ValbeVoMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Opens the privacy terms page in ValbeVoWebViewActivity. The address is passed as the
        // "url" extra.
        Intent intent = new Intent(fragment.getActivity(), ValbeVoWebViewActivity.class);
        intent.putExtra("url","https://www.valbevo.example/terms/funtouch-privacy.html");
        fragment.startActivity(intent);
    }
}

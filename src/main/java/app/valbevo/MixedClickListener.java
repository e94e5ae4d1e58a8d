/*
 * Another kind-switched click listener, in which the types of owner and payload depend on kind.
 * Kind 0 posts a popup task for a button of the main fragment. Kind 1 sends a friend request for
 * the rank entry held in payload. Any other kind focuses an edit field inside the payload view and
 * toggles the soft keyboard.
 */
package app.valbevo;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.rank.net.RankAdapterCallback;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.rank.ValbeVoRankAdapter;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import org.json.JSONObject;

public final class MixedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    /**
     * A View for kind 0 and for the default branch, and a JSONObject rank entry for kind 1.
     */
    public final Object payload;

    public MixedClickListener(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0: owner is a ValbeVoMainFragment and payload is the button view. The work is
            // posted to the fragment's uiHandler instead of running inside the click.
            case 0: {
                ValbeVoBaseFragment fragment = (ValbeVoMainFragment) this.owner;
                View button = (View) this.payload;
                int defaultFlag = ValbeVoMainFragment.DEFAULT_FLAG;
                fragment.uiHandler.post(new LoginPromptSharePopTasks(button, 3));
                return;
            }
            case 1: {
                ValbeVoRankAdapter adapter = (ValbeVoRankAdapter) this.owner;
                JSONObject json = (JSONObject) this.payload;
                if (adapter != null) {
                    try {
                        // The entry must have an int userId field; a missing field, or any
                        // exception thrown while the request is started, is only logged.
                        ValbeVoApi.sendAddFriend(new RankAdapterCallback(adapter), json.getInt("userId"));
                    } catch (Exception e) {
                        Log.e("ValbeVoRankAdapter", e.toString());
                    }
                } else {
                    throw null;
                }
                return;
            }
            default: {
                UserInfoFragment userInfoFragment = (UserInfoFragment) this.owner;
                View view1 = (View) this.payload;
                int i = UserInfoFragment.DEFAULT_VALUE;
                userInfoFragment.getClass();
                EditText editText = view1.findViewById(2131231018);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                // The field is made focusable in both modes before requestFocus, because
                // requestFocus has no effect on a view that cannot take focus.
                editText.requestFocus();
                editText.findFocus();
                ((InputMethodManager) userInfoFragment.getApplicationContext().getSystemService("input_method")).toggleSoftInput(0, 2);
                return;
            }
        }
    }
}

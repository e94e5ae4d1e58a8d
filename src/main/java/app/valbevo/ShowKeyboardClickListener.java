/*
 * Focuses the main fragment's feedback field and toggles the soft keyboard through the
 * application's input-method service when clicked.
 */
package app.valbevo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.R;

public final class ShowKeyboardClickListener implements View.OnClickListener {
    public final ValbeVoMainFragment fragment;
    public final View rootView;

    public ShowKeyboardClickListener(ValbeVoMainFragment valbeVoMainFragment, View view) {
        this.fragment = valbeVoMainFragment;
        this.rootView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        View view2 = this.rootView;
        int i = ValbeVoMainFragment.DEFAULT_FLAG;
        fragment.getClass();
        EditText editText = (EditText) view2.findViewById(R.id.feedback_input);
        // Focusability is enabled before requestFocus, since a view that cannot take focus ignores
        // the request.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard call below toggles rather than shows, so a second click while the keyboard
        // is up can close it again.
        editText.findFocus();
        ((InputMethodManager) fragment.getActivity().getApplication().getSystemService("input_method")).toggleSoftInput(0, 2);
    }
}

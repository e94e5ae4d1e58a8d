/*
 * Handles a tap on one entry of the share screen's skill list: it reads the package field of the
 * JSON object at the stored index in the activity's jsonArray and passes it to openMarket.
 */
package app.valbevo;

import android.util.Log;
import android.view.View;

import com.bralavan.funtouch.ValbeVoShareActivity;

import org.json.JSONException;

public final class ShareAppClickListener implements View.OnClickListener {
    public final ValbeVoShareActivity activity;
    public final int index;

    public ShareAppClickListener(ValbeVoShareActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        ValbeVoShareActivity valbeVoShareActivity = this.activity;
        int defaultValue = ValbeVoShareActivity.DEFAULT_VALUE;
        try {
            // An index outside the array, or an entry without package, throws JSONException, which
            // is only logged.
            ValbeVoShareActivity.openMarket(valbeVoShareActivity, valbeVoShareActivity.jsonArray.getJSONObject(this.index).getString("package"));
        } catch (JSONException e) {
            Log.e("ValbeVoShareActivity", e.toString());
        }
    }
}

package app.voice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for the Aliyun speech-recognition client (an outside SDK) that the speech engine holds.
 * Only the member the app calls is here: requestRecordPermission records the request and whether
 * the app holds the record permission.
 */
public final class AliyunAsrClient implements AsrCallback {
    public final Context context;
    /** How many times the app asked for the record permission. */
    public int permissionRequests;
    /** Whether the record permission was granted at the last request. */
    public boolean recordGranted;

    public AliyunAsrClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void requestRecordPermission() {
        permissionRequests++;
        recordGranted = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        Log.d("AliyunAsr", "record permission requested, granted: " + recordGranted);
    }
}

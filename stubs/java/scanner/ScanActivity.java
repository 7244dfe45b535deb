// A stand-in for the camera barcode scanner (the activity answering the action
// com.google.zxing.client.android.SCAN): the device's camera cannot be had here, so this activity
// scans nothing and returns at once the code it was given, as the scanner returns what it read.
package scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScanActivity extends Activity {

    /** The code the next scan "reads"; null answers as a scan the user cancelled. */
    public static String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (code != null) {
            // Only SCAN_RESULT is set; ZXing's scanner also returns SCAN_RESULT_FORMAT, which
            // callers get as null here.
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

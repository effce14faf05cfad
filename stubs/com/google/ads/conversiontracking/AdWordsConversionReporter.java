// Stand-in for the AdWords conversion tracking library: logs under the tag "AdWords" what it is given.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static final String TAG = "AdWords";

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        Log.i(TAG, conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}

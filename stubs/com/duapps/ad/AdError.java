// Stand-in for the DU ad SDK's AdError: the error a failed load reports.
package com.duapps.ad;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final AdError NO_FILL_ERROR = new AdError();
}

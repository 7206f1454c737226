// Stand-in for the Mintegral SDK (MAL 10.2.41, not served here): a placeholder ad for any non-empty unit id, no network.
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean DEBUG = false;
}

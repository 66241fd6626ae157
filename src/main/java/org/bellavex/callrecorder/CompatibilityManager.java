/*
 * Static checks on the running device: whether the platform API level has reached the Honeycomb or
 * Ice Cream Sandwich thresholds, and whether the model name matches exactly.
 */
package org.bellavex.callrecorder;

public class CompatibilityManager {
    
    public static final String KINDLE_FIRE_MODEL = "Kindle Fire";
    
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean isHoneycomb() {
        return getSdkVersion() >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isIceCreamSandwich() {
        return getSdkVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isKindleFire() {
        // The match is exact and case-sensitive against the whole model string.
        return android.os.Build.MODEL.equals(KINDLE_FIRE_MODEL);
    }

}

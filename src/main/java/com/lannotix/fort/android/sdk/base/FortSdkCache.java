/*
 * Process-wide mutable static values: the latest card lookup result and language settings.
 */
package com.lannotix.fort.android.sdk.base;

public class FortSdkCache {
    public static String CARD_TYPE_FROM_BIN_DETECTOR = null;
    public static String REQUEST_LANGUAGE="en";
    public static String DEFAULT_SYSTEM_LANGUAGE="en";
}

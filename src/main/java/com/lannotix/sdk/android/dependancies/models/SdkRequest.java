/*
 * Holds request values as a map of names to objects.
 */
package com.lannotix.sdk.android.dependancies.models;

import java.util.Map;

public class SdkRequest {
    private Map<String, Object> requestMap;

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }
}

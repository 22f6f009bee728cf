/*
 * Holds a response's success flag and its map of values, which default to false and null.
 */
package com.lannotix.sdk.android.dependancies.models;

import java.util.Map;

public class SdkResponse {
    private boolean success;
    private Map<String, Object> responseMap;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResponseMap(Map<String, Object> responseMap) {
        this.responseMap = responseMap;
    }
}

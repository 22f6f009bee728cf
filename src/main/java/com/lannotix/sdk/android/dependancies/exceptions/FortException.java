/*
 * A checked exception that carries a code string as its message.
 */
package com.lannotix.sdk.android.dependancies.exceptions;

public class FortException extends Exception {
    public FortException(String code) {
        super(code);
    }
}

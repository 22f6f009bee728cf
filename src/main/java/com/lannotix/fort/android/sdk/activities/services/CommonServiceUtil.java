/*
 * Clears the error state of a card form field by emptying and hiding its error text and removing
 * the input layout's error.
 */
package com.lannotix.fort.android.sdk.activities.services;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class CommonServiceUtil {

    public static void removeErrorTheme(TextView errorTV, TextInputLayout inputLayout) {
        errorTV.setText("");
        errorTV.setVisibility(View.GONE);
        inputLayout.setError(null);
    }
}

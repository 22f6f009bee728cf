// Stand-in for Material's TextInputLayout, which no registry here serves.
package com.google.android.material.textfield;

import android.content.Context;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context) {
        super(context);
    }

    public void setError(CharSequence error) {
    }
}

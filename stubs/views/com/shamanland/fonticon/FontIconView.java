// Stand-in for fonticon's FontIconView, which no registry here serves: text, not an icon glyph.
package com.shamanland.fonticon;

import android.content.Context;
import android.widget.TextView;

public class FontIconView extends TextView {
    public FontIconView(Context context) {
        super(context);
    }
}

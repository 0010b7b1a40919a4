// Stand-in for android-pdf-viewer's DefaultScrollHandle: a plain view (no pages are drawn to scroll).
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

public class DefaultScrollHandle extends RelativeLayout {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}

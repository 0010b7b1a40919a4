// Stand-in for android-pdf-viewer's OnPageErrorListener (the stand-in renders no pages, so sends none).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}

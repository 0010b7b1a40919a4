// Stand-in for android-pdf-viewer's PDFView (a native PDF renderer): a plain view that draws nothing;
// load() reads the document and calls back, on the main thread, loadComplete with its page count
// (the "/Type /Page" objects in it) or onError.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    /**
     * The library's PDF engine reads the page count from the document; here matches are counted,
     * and the lookahead drops "/Type /Pages", so Backend's invoice file counts 1.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** The number of pages in a PDF document, or an IOException when the bytes are not one. */
    static int countPages(byte[] bytes) throws IOException {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF document");
        }
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
        return pages;
    }

    public class Configurator {
        private final Uri uri;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        /**
         * Ignored here, as are onPageError, scrollHandle and spacing below; the library applies
         * each of them to its rendering.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator spacing(int spacingDp) {
            return this;
        }

        public void load() {
            Throwable failure = null;
            int pages = 0;
            // The document is read on the calling thread before load() returns; the library
            // decodes in the background.
            try {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                pages = countPages(out.toByteArray());
            } catch (IOException | RuntimeException e) {
                failure = e;
            }
            final Throwable error = failure;
            final int count = pages;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        if (onError != null) {
                            onError.onError(error);
                        }
                    } else if (onLoad != null) {
                        onLoad.loadComplete(count);
                    }
                }
            });
        }
    }
}

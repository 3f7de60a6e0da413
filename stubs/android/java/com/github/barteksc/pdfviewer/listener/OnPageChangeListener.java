// Stand-in for the barteksc AndroidPdfViewer library (not served by any registry): only the members this app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}

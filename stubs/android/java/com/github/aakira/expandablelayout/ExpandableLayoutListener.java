// Stand-in for the aakira ExpandableLayout library (not served by any registry): only the members this app calls.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}

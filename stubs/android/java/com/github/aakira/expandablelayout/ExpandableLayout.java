// Stand-in for the aakira ExpandableLayout library (not served by any registry): only the members this app calls.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {
    void toggle();
}

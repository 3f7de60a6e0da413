// Stand-in for the ElasticListView library (not served by any registry): only the members this app calls.
package com.eschao.android.widget.elasticlistview;

public interface OnLoadListener {
    void onLoad();
}

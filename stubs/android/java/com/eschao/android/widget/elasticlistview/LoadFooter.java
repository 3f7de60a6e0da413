// Stand-in for the ElasticListView library (not served by any registry): only the members this app calls.
package com.eschao.android.widget.elasticlistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The list's last row: empty while idle, "Yükleniyor..." while a page loads; AUTO_LOAD loads when it shows. */
public class LoadFooter extends TextView {

    public enum LoadAction { AUTO_LOAD }

    private LoadAction action;

    LoadFooter(Context context) {
        super(context);
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(p, p, p, p);
        setGravity(Gravity.CENTER);
    }

    public void setLoadAction(LoadAction action) {
        this.action = action;
    }

    public LoadAction getLoadAction() {
        return action;
    }

    void setLoading(boolean loading) {
        setText(loading ? "Yükleniyor..." : "");
    }
}

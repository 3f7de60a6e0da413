// Stand-in for the co.ceryle.fitgridview library (not served by any registry): only the members this app calls.
package co.ceryle.fitgridview;

import android.content.Context;

/** Binds the cells of a FitGridView; each cell is inflated from the given layout. */
public abstract class FitGridAdapter {
    final Context context;
    final int layout;

    public FitGridAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public abstract void onBindView(int index, android.view.View view);
}

// Stand-in for the co.ceryle.fitgridview library (not served by any registry): only the members this app calls.
package co.ceryle.fitgridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/** A grid of app:row x app:column cells, each sized so that together they fill the view. */
public class FitGridView extends GridView {
    private int column, row;

    public FitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FitGridView);
        column = Math.max(1, a.getInt(R.styleable.FitGridView_column, 1));
        row = Math.max(1, a.getInt(R.styleable.FitGridView_row, 1));
        a.recycle();
        setNumColumns(column);
    }

    public void setFitGridAdapter(final FitGridAdapter fit) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return row * column;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null)
                    view = LayoutInflater.from(fit.context).inflate(fit.layout, parent, false);
                int h = (getHeight() - getPaddingTop() - getPaddingBottom() - getVerticalSpacing() * (row - 1)) / row;
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT));
                fit.onBindView(position, view);
                return view;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh && getAdapter() != null)
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
            });
    }
}

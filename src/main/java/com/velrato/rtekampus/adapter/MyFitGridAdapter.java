package com.velrato.rtekampus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.ceryle.fitgridview.FitGridAdapter;

import com.velrato.rtekampus.R;

/**
 * A subclass of FitGridAdapter.
 *
 * Binds grid cells from three parallel arrays. titles, images and backs must each have an
 * entry for every index the grid binds.
 */
public class MyFitGridAdapter extends FitGridAdapter{
	private String[] titles;
	private Context context;
    private Integer[] images, backs;
   
    /**
	 * Constructor of MyFitGridAdapter.
	 * 
	 * @param context
	 * @param titles
	 * @param images
	 * @param backs
	 */
    public MyFitGridAdapter(Context context, String[] titles , Integer[] images, Integer[] backs) {
        super(context, R.layout.item_grid);
        this.context = context;
        this.titles = titles;
        this.images = images;
        this.backs = backs;
    }

    @Override
    public void onBindView(int index,View view){
        // backs and images hold drawable resource ids, not drawables.
        view.setBackgroundDrawable(context.getResources().getDrawable(backs[index]));
        TextView textView=(TextView)view.findViewById(R.id.item_grid_title);
        textView.setText(titles[index]);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_grid_icon);
        imageView.setImageResource(images[index]);
    }
    
}

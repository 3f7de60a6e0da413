/*
 * Binds MealModel entries to menu rows with the dish name, its calorie figure and an info icon. A
 * new row is inflated from item_meal_menu and its views are kept in a Holder tag; each bind
 * refreshes both texts, the icon's visibility and its click listener. Tapping the icon opens a
 * simple dialog that shows the meal's description after converting it from HTML to plain text.
 */
package com.velrato.rtekampus.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.MealModel;
import com.velrato.rtekampus.utils.Constants;

import java.util.List;

/**
 * Adaptor for meals.
 *
 * Shows one row per MealModel with name, calories and an info icon when a description exists.
 */
public class MealAdapter extends BaseAdapter{
	private Context mContext;
	private List<MealModel> mList;

	/**
	 * Constructor of MealAdapter.
	 * 
	 * @param context
	 * @param list
	 */
	public MealAdapter(Activity context, List<MealModel> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MealModel getItem(int position) {
		return mList.get(position);
	}
	
	/**
	 * Set the content of MealAdapter.
	 * 
	 * @param list
	 */
	public void setList(List<MealModel> list){
		mList = list;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// Set the content for the list
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Declared final so the click listener below can capture the model for this row.
		final MealModel mealModel = mList.get(position);
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meal_menu, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_eat_value);
			holder.tvKalori = (TextView) convertView.findViewById(R.id.tv_kalori);
			holder.ivInfo = (ImageView) convertView.findViewById(R.id.iv_info);
			convertView.setTag(holder);
		}else holder = (Holder) convertView.getTag();
		
		holder.tvName.setText(mealModel.getValue());
		// A calorie value of 250 shows as "250(kal)".
		holder.tvKalori.setText(mealModel.getKalori()+"(kal)");
		// INVISIBLE rather than GONE keeps the icon's space, so rows with and without a
		// description stay aligned.
		holder.ivInfo.setVisibility(mealModel.getAciklama()!=null && mealModel.getAciklama().length()>0 ? ImageView.VISIBLE : ImageView.INVISIBLE);
		// The listener is replaced on every bind, so a recycled row opens the description of the
		// meal it now shows rather than its earlier one.
		holder.ivInfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Html.fromHtml drops the markup and String.valueOf turns the result into a plain
				// string; the dialog title is empty.
				Constants.showSimpleDialog(mContext, "", String.valueOf(Html.fromHtml(mealModel.getAciklama())));
			}
		});
		return convertView;
	}
	
	class Holder {
		ImageView ivInfo;
		TextView tvName;
		TextView tvKalori;
	}
	
}

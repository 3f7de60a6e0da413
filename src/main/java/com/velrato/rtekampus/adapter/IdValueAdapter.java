package com.velrato.rtekampus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.IdValueModel;

import java.util.List;

/**
 * 
 * Adaptor for units.
 *
 * Lists IdValueModel entries by value. Accepts any Context, not only an Activity.
 */
public class IdValueAdapter extends BaseAdapter {
	private final Context mContext;
	private List<IdValueModel> mList;
	
	/**
	 * Constructor of IdValueAdapter.
	 * 
	 * @param context
	 * @param list
	 */
	public IdValueAdapter(Context context, List<IdValueModel> list){
		mContext = context;
		mList = list;
	}
	
	/**
	 * Set the content of IdValueAdapter.
	 * 
	 * @param list
	 */
	public void setList(List<IdValueModel> list){
		// Replaces the reference only. notifyDataSetChanged is still needed to redraw.
		mList = list;
	}
	
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public IdValueModel getItem(int position) {
		return mList.get(position);
	}

	// Set the content of the list.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		IdValueModel obj = mList.get(position);
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_birim, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}else holder = (Holder) convertView.getTag();
		holder.tvTitle.setText(obj.getVALUE());
		// Rewritten on every bind because rows are reused. Otherwise a recycled row would keep the
		// ID of the entry it showed before.
		holder.tvTitle.setTag(obj.getID());				//set unit id as tag to accessed at event after item click
		return convertView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class Holder {
		TextView tvTitle;
	}
}

package com.velrato.rtekampus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.EtkinlikModel;

import java.util.List;

/**
 * Adaptor for Etkinliks(Events). 
 *
 * Shows one title row per EtkinlikModel. The list must not be null, since every method reads
 * it directly.
 */
public class EtkinlikAdapter extends BaseAdapter{
	private Context mContext;
	private List<EtkinlikModel> mList;
	
	/**
	 * Constructor of EtkinlikAdapter.
	 * 
	 * @param context
	 * @param list
	 */
	public EtkinlikAdapter(Activity context, List<EtkinlikModel> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public EtkinlikModel getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Set the content of EtkinlikAdapter.
	 * 
	 * @param list
	 */
	public void setList(List<EtkinlikModel> list){
		// Only swaps the reference. The ListView redraws after notifyDataSetChanged is called.
		mList = list;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when setList supplies a different order.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		EtkinlikModel obj = mList.get(position);
		if(view==null){
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_etkinlik, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		}else holder = (Holder) view.getTag();
		holder.tvTitle.setText(obj.getTitle());
		
		return view;
	}
	
	class Holder {
		TextView tvTitle;
	}

}

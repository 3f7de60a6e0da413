/*
 * Binds NotModel entries to exam-result rows for a ListView. getView inflates item_not only for a
 * new row, keeps its six TextViews in a Holder stored as the view's tag, and fills every field
 * from the model at the requested position. A position is simply an index into mList. setList only
 * swaps that reference, so the caller must call notifyDataSetChanged afterwards for the list to
 * redraw.
 */
package com.velrato.rtekampus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.NotModel;

import java.util.List;

/**
 * 
 * Adaptor for exam results.
 *
 * Shows one row per NotModel with course code, name, exam columns and result. The list must
 * not be null.
 */
public class ExamResultAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Row order follows this list's order, and every position handed in by the ListView is used as
	 * an index here.
	 */
	private List<NotModel> mList;
	/**
	 * Constructor of ExamResultAdapter.
	 * 
	 * @param context
	 * @param list
	 */
	public ExamResultAdapter(Activity context, List<NotModel> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NotModel getItem(int position) {
		return mList.get(position);
	}
	/**
	 * Set the content of ExamResultAdapter.
	 * 
	 * @param list
	 */
	public void setList(List<NotModel> list){
		mList = list;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}
	
	// Set the content of the list
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		NotModel obj = mList.get(position);
		// Only a new row needs inflating and view lookups; a recycled row already carries its
		// Holder in the tag set below.
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_not, null);
			holder.tvKod = (TextView) convertView.findViewById(R.id.tv_kod_not);
			holder.tvDersAdi = (TextView) convertView.findViewById(R.id.tv_ders_not);
			holder.tvYid = (TextView) convertView.findViewById(R.id.tv_yid);
			holder.tvFinal = (TextView) convertView.findViewById(R.id.tv_final);
			holder.tvButunleme = (TextView) convertView.findViewById(R.id.tv_butunleme);
			holder.tvBasari = (TextView) convertView.findViewById(R.id.tv_basari);
			convertView.setTag(holder);
		}else holder = (Holder) convertView.getTag();
		
		holder.tvKod.setText(obj.getDersKodu());
		holder.tvDersAdi.setText(obj.getDersAdi());
		holder.tvYid.setText(obj.getYid());
		holder.tvFinal.setText(obj.getFinall());
		holder.tvButunleme.setText(obj.getButunleme());
		// Shows the passing grade alone when hbn is null or empty, otherwise appends hbn in
		// parentheses, e.g. "AA" and "92" give "AA(92)".
		holder.tvBasari.setText(obj.getHbn()==null || obj.getHbn().length()<=0 ? obj.getGecmeNotu() : obj.getGecmeNotu()+"("+obj.getHbn()+")");
		return convertView;
	}
	
	class Holder {
		TextView tvKod;
		TextView tvDersAdi;
		TextView tvYid;
		TextView tvFinal;
		TextView tvButunleme;
		TextView tvBasari;
	}

}

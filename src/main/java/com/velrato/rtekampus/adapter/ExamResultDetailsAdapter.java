/*
 * Binds NotDetayModel entries to exam-detail rows showing type, name, score, percentage and
 * status. A new row is inflated from item_not_detay, its five TextViews are kept in a Holder set
 * as the view's tag, and every bind overwrites all five from the model at that position. setList
 * replaces the list reference without telling the ListView, so a call to notifyDataSetChanged must
 * follow it.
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
import com.velrato.rtekampus.model.NotDetayModel;

import java.util.List;

/**
 * Adaptor for exams in exam results page.
 *
 * Shows one row per NotDetayModel: exam type, name, score, percentage and status. The list
 * must not be null.
 */
public class ExamResultDetailsAdapter extends BaseAdapter{
	private Context mContext;
	private List<NotDetayModel> mList;
	
	/**
	 * Constructor of ExamResultDetailsAdapter.
	 * 
	 * @param context
	 * @param list
	 */
	public ExamResultDetailsAdapter(Activity context, List<NotDetayModel> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NotDetayModel getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Set the content of ExamResultDetailsAdapter.
	 * 
	 * @param list
	 */
	public void setList(List<NotDetayModel> list){
		mList = list;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids equal positions and so do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		NotDetayModel obj = mList.get(position);
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_not_detay, null);
			holder.tvExamType = (TextView) convertView.findViewById(R.id.tv_exam_type);
			holder.tvExamName = (TextView) convertView.findViewById(R.id.tv_exam_name);
			holder.tvNot = (TextView) convertView.findViewById(R.id.tv_not);
			holder.tvYuzde = (TextView) convertView.findViewById(R.id.tv_yuzde);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			// Storing the Holder lets a recycled row skip the findViewById calls; the else branch
			// relies on every convertView having come from this inflate.
			convertView.setTag(holder);
		}else holder = (Holder) convertView.getTag();
		
		holder.tvExamType.setText(obj.getJ_sinavTipi());
		holder.tvExamName.setText(obj.getJ_sinavAdi());
		// toString is called on the score, so each model needs a non-null getNot() here.
		holder.tvNot.setText(obj.getNot().toString());
		holder.tvYuzde.setText(obj.getJ_yuzde());
		holder.tvStatus.setText(obj.getSinavDurum());
		return convertView;
	}
	
	class Holder {
		TextView tvExamType;
		TextView tvExamName;
		TextView tvNot;
		TextView tvYuzde;
		TextView tvStatus;
	}

}

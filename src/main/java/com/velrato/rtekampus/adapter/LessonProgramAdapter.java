/*
 * Binds LessonProgramModel entries to timetable rows showing start and end time, course code and
 * name, group and section, teacher and room. getView inflates item_lesson_program only for a new
 * row, keeps its six TextViews in a Holder stored as the view's tag, and rewrites every field on
 * each bind, so recycled rows never keep old text. setList only swaps the list reference, so
 * notifyDataSetChanged must be called afterwards for the ListView to refresh.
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
import com.velrato.rtekampus.model.LessonProgramModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptor for Lesson Program(MyLesson).
 *
 * Shows one timetable row per LessonProgramModel. A null list shows no rows, as getCount
 * returns 0 and getView is then never called.
 */
public class LessonProgramAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * This empty list is replaced by the constructor's argument, which may itself be null.
	 */
	private List<LessonProgramModel> mList = new ArrayList<LessonProgramModel>();;
	
	/**
	 * Constructor of LessonProgramAdapter.
	 * 
	 * @param context
	 * @param list
	 */
	public LessonProgramAdapter(Activity context, List<LessonProgramModel> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList!=null ? mList.size() : 0;
	}

	@Override
	public LessonProgramModel getItem(int position) {
		return mList.get(position);
	}
	
	/**
	 * Set the content of LessonProgramAdapter.
	 * 
	 * @param list
	 */
	public void setList(List<LessonProgramModel> list){
		mList = list;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the row position, not anything taken from the model.
		return position;
	}
	
	// Set the content for the list
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		LessonProgramModel obj = mList.get(position);
		// A recycled row is reused with the Holder from its tag, avoiding repeated inflation and
		// view lookups.
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_program, null);
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tvLessonName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
			holder.tvGroupBranch = (TextView) convertView.findViewById(R.id.tv_group);
			holder.tvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
			holder.tvDerslik = (TextView) convertView.findViewById(R.id.tv_yer);
			convertView.setTag(holder);
		}else holder = (Holder) convertView.getTag();
		
		// Pads hour and minute to two digits each, e.g. hour 9 and minute 5 give "09:05"; %d needs
		// the getters to return integer types.
		holder.tvStart.setText(String.format("%02d", obj.getBaslangicSaati())+":"+String.format("%02d", obj.getBaslangicDk()));
		holder.tvEnd.setText(String.format("%02d", obj.getBitisSaati())+":"+String.format("%02d", obj.getBitisDk()));
		holder.tvLessonName.setText(obj.getJ_dersKodu()+" - "+obj.getJ_dersAdi());
		// Builds text such as "Grup: 2  Şube: 1", with two spaces before the section label.
		holder.tvGroupBranch.setText("Grup: "+obj.getJ_grupNo()+"  Şube: "+obj.getSubeNo());
		holder.tvTeacher.setText(obj.getJ_ogretimGorevlisiAdSoyad());
		// The room is the building name, a space, then the classroom number.
		holder.tvDerslik.setText(obj.getJ_tasinmazAdi()+" "+obj.getDerslikNo());

		return convertView;
	}
	
	class Holder {
		TextView tvStart;
		TextView tvLessonName;
		TextView tvEnd;
		TextView tvGroupBranch;
		TextView tvTeacher;
		TextView tvDerslik;
	}

}

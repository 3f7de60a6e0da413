/*
 * Binds NotificationModel entries to rows with a message, a date, a coloured circle and an icon
 * chosen by type. A new row is inflated from item_notification and its five views are kept in a
 * Holder tag. Each bind sets the texts, colours the row by read state, and installs a click
 * listener that hands the notification type back to the hosting Activity as its result and then
 * closes it. That listener relies on mContext being an Activity, which the constructor's parameter
 * type ensures.
 */
package com.velrato.rtekampus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.NotificationModel;

import java.util.List;

/**
 * Adaptor for notifications(Bildirim).
 *
 * Shows one row per NotificationModel. Tapping a row returns its type to the calling Activity
 * and closes it.
 */
public class NotificationAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Positions from the ListView index straight into this list.
	 */
	private List<NotificationModel> mList;
	
	/**
	 * Constructor of NotificationAdapter.
	 * 
	 * @param context
	 * @param list
	 */
	public NotificationAdapter(Activity context, List<NotificationModel> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NotificationModel getItem(int position) {
		return mList.get(position);
	}
	/**
	 * Set the content of NotificationAdapter.
	 * 
	 * @param list
	 */
	public void setList(List<NotificationModel> list){
		mList = list;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	// Write the content for the list.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		final NotificationModel model = mList.get(position);
		// Only new rows are inflated; recycled ones reuse the Holder stored in their tag.
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notification, null);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_notif_text);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_notif_time);
			holder.ivNotification = (ImageView) convertView.findViewById(R.id.iv_notif);
			holder.ivBack = (ImageView) convertView.findViewById(R.id.iv_back_circle);
			holder.rlNotification = (RelativeLayout) convertView.findViewById(R.id.rl_notification);
			convertView.setTag(holder);
		}else holder = (Holder) convertView.getTag();
		
		holder.tvMessage.setText(model.getMessage());
		holder.tvDate.setText(model.getNotificationDate());
		// Read rows get a transparent background and unread ones are highlighted with the
		// selected_items colour.
		holder.rlNotification.setBackgroundColor(mContext.getResources().getColor(model.isRead() ? R.color.transparent : R.color.selected_items));
		// The result Intent carries the type's constant name under the extra "type".
		holder.rlNotification.setOnClickListener(new View.OnClickListener(){
			// Replaced on each bind so a recycled row reports its current model; the Activity that
			// started this one receives RESULT_OK with the type if it used startActivityForResult.
			@Override
			public void onClick(View v) {
				((Activity) mContext).setResult(Activity.RESULT_OK, new Intent().putExtra("type", model.getType().toString()));
				((Activity) mContext).finish();
			}
		});
		// Each of the four handled types pairs a circle colour with a matching icon, e.g.
		// SINAVSONUCUACIKLANDI gets the green circle and the ic_rnotgor icon.
		switch(model.getType()){
		 case YOKLAMABASLADI:
			 holder.ivBack.setImageResource(R.drawable.ic_circle_blue);
			 holder.ivNotification.setImageResource(R.drawable.ic_ryoklama);
			 break;
		 case SINAVSONUCUACIKLANDI:
			 holder.ivBack.setImageResource(R.drawable.ic_circle_green);
			 holder.ivNotification.setImageResource(R.drawable.ic_rnotgor);
			 break;
		 case GELENBELGE:
			 holder.ivBack.setImageResource(R.drawable.ic_circle_orange);
			 holder.ivNotification.setImageResource(R.drawable.ic_rdocs);
			 break;
		 case ONAYBEKLEYENBELGE:
			 holder.ivBack.setImageResource(R.drawable.ic_circle_red);
			 holder.ivNotification.setImageResource(R.drawable.ic_rpendocs);
			 break;
		}
		return convertView;
	}
	
	class Holder {
		TextView tvMessage;
		TextView tvDate;
		ImageView ivBack;
		ImageView ivNotification;
		RelativeLayout rlNotification;
	}
}

/*
 * Binds a list of Uni360Model items to rows that show a title and an image loaded with Glide. The
 * list comes from the constructor, is held by reference, and is never changed here. getCount and
 * getItem read it directly, and a row's ID is its position. Each row's views are found once, kept
 * in a Holder stored as the view tag, and reused when the row is recycled.
 */
package com.velrato.rtekampus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.Uni360Model;

import java.util.List;

public class Uni360Adapter extends BaseAdapter {
    private final Context mContext;
    private List<Uni360Model> mList;

    public Uni360Adapter(Context context, List<Uni360Model> list) {
        mContext = context;
        mList = list;
    }

    private class Holder {
        ImageView ivMenu;
        TextView tvTitle;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Uni360Model getItem(int index) {
        return mList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        final Uni360Model uniModel = mList.get(index);
        Holder holder;

        if (view == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_uni360, null);

            holder.ivMenu = (ImageView) view.findViewById(R.id.iv_uni);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }

        holder.tvTitle.setText(uniModel.getTitle());

        // Loading through the application context keeps the image request from being tied to the
        // activity.
        Glide.with(mContext.getApplicationContext()).load(uniModel.getImgUrl()).into(holder.ivMenu);

        return view;
    }
}

/*
 * Shows Duyuru entries in a ListView as two-line rows from item_duyurular, reusing rows through a
 * Holder kept in the view's tag. Tapping a row opens WebViewActivity with the entry's getDetails()
 * under the "url" extra, its title, and "scroll" set to true.
 */
package com.velrato.rtekampus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.Duyuru;
import com.velrato.rtekampus.ui.WebViewActivity;

import java.util.List;

public class DuyuruAdapter extends BaseAdapter {

    private List<Duyuru> mList;
    private Context mContext;

    /**
     * The Activity is the Context used both for inflating rows and for starting WebViewActivity.
     */
    public DuyuruAdapter(Activity activity, List<Duyuru> list) {
        this.mContext = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Duyuru getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the backing list, and getCount and getView read the new one from their next call.
     */
    public void setList(List<Duyuru> mList) {
        this.mList = mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Duyuru model = mList.get(position);

        Holder holder;
        // Inflates and looks up views only for a brand-new row; recycled rows reuse the Holder
        // from their tag.
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_duyurular, null);

            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tv_title2);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both titles are rewritten on every call so a recycled row shows this position's entry.
        holder.tvTitle.setText(model.getTitle());
        holder.tvTitle2.setText(model.getTitle2());

        // A new listener is set on every call, replacing the one left from the row's previous
        // position, so a recycled row always opens the entry it currently shows. The model is
        // final so the anonymous class can capture it.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, WebViewActivity .class).putExtra("url", model.getDetails()).putExtra("title", model.getTitle()).putExtra("scroll",true));

            }
        });
        return convertView;
    }

    /**
     * Views of one inflated row, found once and reused on every later bind.
     */
    class Holder {
        RelativeLayout rlItem;
        TextView tvTitle;
        TextView tvTitle2;
    }
}

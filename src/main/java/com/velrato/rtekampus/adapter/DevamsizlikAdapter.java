/*
 * Feeds a ListView with one row per DevamsizlikModel, showing the course code, the course name,
 * the DevamDurumu status and the two remaining counts. getView inflates item_devamsizlik only when
 * no recycled row is offered. It caches that row's five TextViews in a Holder stored as the view's
 * tag. On every call it rewrites all five texts from the model at that position, so a reused row
 * never keeps values from its previous position.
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
import com.velrato.rtekampus.model.DevamsizlikModel;

import java.util.List;

public class DevamsizlikAdapter extends BaseAdapter {

    private List<DevamsizlikModel> mList;
    private Context mContext;

    /**
     * The Activity serves as the Context for inflating rows, and the list reference is stored as
     * given.
     */
    public DevamsizlikAdapter(Activity activity, List<DevamsizlikModel> list) {
        this.mContext = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DevamsizlikModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id only identifies an item while the list order stays
        // the same.
        return position;
    }

    /**
     * Replaces the backing list, and getCount and getView read from the new list from their next
     * call on.
     */
    public void setList(List<DevamsizlikModel> mList) {
        this.mList = mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DevamsizlikModel model = mList.get(position);

        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_devamsizlik, null);

            holder.tvKod = (TextView) convertView.findViewById(R.id.tv_kod_devamsizlik);
            holder.tvDersAdi = (TextView) convertView.findViewById(R.id.tv_ders_devamsizlik);
            holder.tvDurumu = (TextView) convertView.findViewById(R.id.tv_durum_devamsizlik);
            holder.tvKalanTeorik = (TextView) convertView.findViewById(R.id.tv_kalan_devamsizlik_teori);
            holder.tvKalanLab = (TextView) convertView.findViewById(R.id.tv_kalan_devamsizlik_lab);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tvKod.setText(model.getDersKodu());
        holder.tvDersAdi.setText(model.getJ_dersAdi());
        holder.tvDurumu.setText(model.getDevamDurumu());
        // Concatenating with "" yields a String, so the String overload of setText is used
        // whatever type the getter returns.
        holder.tvKalanTeorik.setText(model.getKalanDevamsizlikTeorik() + "");
        holder.tvKalanLab.setText(model.getKalanDevamsizlikLab() + "");

        return convertView;
    }

    /**
     * Cached per inflated row so that findViewById runs once per row rather than on every bind.
     */
    class Holder {
        TextView tvKod;
        TextView tvDersAdi;
        TextView tvDurumu;
        TextView tvKalanTeorik;
        TextView tvKalanLab;
    }
}

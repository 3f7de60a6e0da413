/*
 * Feeds a ListView with one row per DevamsizlikDetayModel, covering a start and end date and three
 * groups of hours. Rows are inflated from item_devamsizlik_detay once and then reused through a
 * Holder kept as the view's tag. Each getView call reformats both dates through
 * Constants.dateToString. It then writes three "recorded/total" pairs for the Teorik, Uygulama and
 * Toplam columns.
 */
package com.velrato.rtekampus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.DevamsizlikDetayModel;
import com.velrato.rtekampus.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DevamsizlikDetayAdapter extends BaseAdapter {

    private List<DevamsizlikDetayModel> mList;
    private Context mContext;

    /**
     * The Activity is used as the inflation Context, and the list reference is kept as given.
     */
    public DevamsizlikDetayAdapter(Activity activity, List<DevamsizlikDetayModel> list) {
        this.mContext = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DevamsizlikDetayModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow the list order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DevamsizlikDetayModel model = mList.get(position);

        Holder holder;
        // A new row is inflated only when the ListView has nothing to recycle, and its views are
        // looked up once here.
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_devamsizlik_detay, null);

            holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
            holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
            holder.tvTeorik = (TextView) convertView.findViewById(R.id.tv_teorik);
            holder.tvUygulama = (TextView) convertView.findViewById(R.id.tv_uygulama);
            holder.tvToplam = (TextView) convertView.findViewById(R.id.tv_toplam);
            holder.rlTop = (RelativeLayout) convertView.findViewById(R.id.rltop);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Two new formatters are built on every call. The first, fixed to Locale.ENGLISH,
        // describes the "yyyy-MM-dd'T'HH:mm:ss" text, so the pattern reads the same whatever the
        // device locale. The second gives the shown day.month.year form in the device locale. The
        // text passed in is getBaslangicTarih().toString(), so that text must follow the first
        // pattern.
        holder.tvStart.setText(Constants.dateToString(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH),
                new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()), model.getBaslangicTarih().toString()));
        // The end date goes through the same two formats as the start date.
        holder.tvEnd.setText(Constants.dateToString(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH),
                new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()), model.getBitisTarih().toString()));
        // A null recorded value shows as "0", so a row with nothing recorded and 28 theory hours
        // reads "0/28", while the total side is appended as-is.
        holder.tvTeorik.setText((model.getJ_teorikDevamsizlikSaati() != null ? model.getJ_teorikDevamsizlikSaati() : "0") + "/" + model.getTeorikSaat());
        holder.tvUygulama.setText((model.getJ_labUygSaat() != null ? model.getJ_labUygSaat() : "0") + "/" + model.getLabUygSaat());
        holder.tvToplam.setText((model.getJ_toplamDevamsizlikSaati() != null ? model.getJ_toplamDevamsizlikSaati() : "0") + "/" + model.getToplamDersSaati());

        return convertView;
    }

    /**
     * Cached views of one inflated row, filled once when the row is created.
     */
    class Holder {
        TextView tvStart;
        TextView tvEnd;
        TextView tvTeorik;
        TextView tvUygulama;
        TextView tvToplam;
        RelativeLayout rlTop;
    }
}

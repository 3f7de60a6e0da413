/*
 * Lists BelgeModel documents in a ListView, one reused item_belge row per entry, holding the
 * BelgeKonusu, TurValue, ALICILAR, DefterNo, a date, DurumValue and ImzaTuru fields. The isComing
 * flag given at construction picks which institution or unit name fills the tv_gelengiden field. A
 * divider view is shown only under the last row.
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
import com.velrato.rtekampus.model.BelgeModel;
import com.velrato.rtekampus.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DocAdapter extends BaseAdapter {

    private List<BelgeModel> mList;
    private Context mContext;
    /**
     * Read in getView to choose the tv_gelengiden text; the if statement unboxes this Boolean, so
     * it must not be null.
     */
    private Boolean isComing;

    public DocAdapter(Activity activity, List<BelgeModel> list, Boolean isComing) {
        this.mContext = activity;
        this.mList = list;
        this.isComing = isComing;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BelgeModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay meaningful only while the list order is unchanged.
        return position;
    }

    /**
     * Replaces the backing list, and later getCount and getView calls read from it.
     */
    public void setList(List<BelgeModel> mList) {
        this.mList = mList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final BelgeModel model = mList.get(position);

        Holder holder;
        // A row is inflated only when none is offered for reuse, and its nine views are found once
        // and kept in the tag.
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_belge, null);

            holder.tvKonu = (TextView) convertView.findViewById(R.id.tv_belgekonu);
            holder.tvGelenGiden = (TextView) convertView.findViewById(R.id.tv_gelengiden);
            holder.tvTur = (TextView) convertView.findViewById(R.id.tv_tur);
            holder.tvAlicilar = (TextView) convertView.findViewById(R.id.tv_alici);
            holder.tvDefterNo = (TextView) convertView.findViewById(R.id.tv_defterno);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvDurum = (TextView) convertView.findViewById(R.id.tv_durum);
            holder.tvImza = (TextView) convertView.findViewById(R.id.tv_imza);
            holder.seperator = convertView.findViewById(R.id.vv_divider);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The subject always carries the fixed "Konu: " prefix before the model value.
        holder.tvKonu.setText("Konu: " + model.getBelgeKonusu());
        holder.tvTur.setText(model.getTurValue());
        holder.tvAlicilar.setText(model.getALICILAR());
        holder.tvDefterNo.setText(model.getDefterNo());
        // Uses DurumDegisimTarihi when it is non-null, otherwise KayitTarihi. The chosen text is
        // read with the English-locale "yyyy-MM-dd'T'HH:mm:ss" pattern and shown as dd.MM.yyyy in
        // the device locale.
        holder.tvTime.setText(Constants.dateToString(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH),
                new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()), model.getDurumDegisimTarihi() != null ? model.getDurumDegisimTarihi() : model.getKayitTarihi()));
        holder.tvDurum.setText(model.getDurumValue());
        holder.tvImza.setText(model.getImzaTuru());

        // When isComing is true, GelenGidenKurum wins if it is non-empty, falling back to
        // GonderenBirimAdi for null or "". Otherwise GelenBirimAdi is always shown.
        if (isComing)
            holder.tvGelenGiden.setText(model.getGelenGidenKurum() != null && model.getGelenGidenKurum().length() > 0 ? model.getGelenGidenKurum() : model.getGonderenBirimAdi());
        else
            holder.tvGelenGiden.setText(model.getGelenBirimAdi());

        // With 5 rows, only position 4 shows the divider. Every other row sets it to GONE, which
        // also clears it on a recycled row that showed it before.
        holder.seperator.setVisibility(position == mList.size() - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class Holder {
        TextView tvGelenGiden;
        TextView tvTur;
        TextView tvAlicilar;
        TextView tvDefterNo;
        TextView tvKonu;
        TextView tvTime;
        TextView tvDurum;
        TextView tvImza;
        View seperator;
    }
}

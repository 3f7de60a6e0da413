/*
 * Shows a numbered list of chosen IdValueModel rows, each with a remove button and, when isAlici
 * is set, a label switching between "Bilgi İçin" and "Gereği İçin". Two side lists, mImzaList and
 * mEkliBirimlerList, are filled by callers through the add methods and read back through the
 * getters. Removing a row also drops the first side entry that matches its type and ID. Tapping
 * the label finds the matching mEkliBirimlerList entry by BirimID (type 1) or PersonelID (type 2)
 * and calls the distribution-type change endpoint. The reply is written into that entry and the
 * row's flag, and the list is bound again.
 */
package com.velrato.rtekampus.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.DagitimTurChangeModel;
import com.velrato.rtekampus.model.EBYSImzaModel;
import com.velrato.rtekampus.model.EBYS_BelgeHareketlerGridModel;
import com.velrato.rtekampus.model.IdValueModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectedValueAdapter extends BaseAdapter {

    private List<IdValueModel> mList;
    /**
     * Entries here are only matched by type 0 rows, on PersonelID and ImzaUnvanID, when those rows
     * are removed.
     */
    private List<EBYSImzaModel> mImzaList = new ArrayList<>();
    /**
     * Shared by type 1 rows, matched on BirimID, and type 2 rows, matched on PersonelID, both for
     * the label tap and for removal.
     */
    private List<EBYS_BelgeHareketlerGridModel> mEkliBirimlerList = new ArrayList<>();
    /**
     * Only decides whether the label is shown; the label's click handler is attached either way.
     */
    private boolean isAlici = false;
    private final Context mContext;

    public SelectedValueAdapter(Context context, List<IdValueModel> mList, boolean isAlici) {
        this.mContext = context;
        this.mList = mList;
        this.isAlici = isAlici;
    }

    /**
     * Does not notify the adapter, so the caller must call notifyDataSetChanged for the new list
     * to appear.
     */
    public void setList(List<IdValueModel> mList) {
        this.mList = mList;
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and removals, and
     * their changes affect the removal matching.
     */
    public List<EBYSImzaModel> getmImzaList() {
        return mImzaList;
    }

    public void addImzaList(EBYSImzaModel model) {
        this.mImzaList.add(model);
    }

    public List<EBYS_BelgeHareketlerGridModel> getmEkliBirimlerList() {
        return mEkliBirimlerList;
    }

    public void addEkliBirimlerList(EBYS_BelgeHareketlerGridModel model) {
        this.mEkliBirimlerList.add(model);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public IdValueModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewRow = convertView;
        Holder viewHolder;
        final IdValueModel model = mList.get(position);
        if (convertView == null) {
            viewHolder = new Holder();
            viewRow = LayoutInflater.from(mContext).inflate(R.layout.item_selected_birim, null);
            viewHolder.tvTitle = viewRow.findViewById(R.id.tv_title);
            viewHolder.tvIndeks = viewRow.findViewById(R.id.tv_indeks);
            viewHolder.tvIcin = viewRow.findViewById(R.id.tv_icin);
            viewHolder.ivClear = viewRow.findViewById(R.id.btn_clear);
            viewRow.setTag(viewHolder);
        } else {
            viewHolder = (Holder) viewRow.getTag();
        }
        viewHolder.tvTitle.setText(model.getVALUE());
        viewHolder.tvTitle.setTag(model.getID());
        // Rows are numbered from 1, so position 0 shows "1".
        viewHolder.tvIndeks.setText((position + 1) + "");
        /*
        type=0 yani Varsayilan (imza atabilir)
        type=1 yani birim
        type=2 yani personeş  */
        viewHolder.tvIcin.setVisibility(isAlici ? View.VISIBLE : View.GONE);
        setIcin(model.isBilgi(), viewHolder);

        final Holder holder = viewHolder;

        viewHolder.tvIcin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped from the label text before any match is searched: "Gereği
                // İçin" gives bilgi true. It changes even when no matching entry is found below,
                // while the label itself only changes when the row is bound again.
                model.setBilgi(holder.tvIcin.getText().toString().contains("Gereği"));
                EBYS_BelgeHareketlerGridModel hareketlerGridModel = null;
                int index = 0;
                // Only types 1 and 2 are searched; a type 0 row never finds an entry, so tapping
                // its label just logs.
                if (model.getType() == 1) {
                    Constants.showLog("1 yani birim " + model.getID());
                    for (int i = 0; i < mEkliBirimlerList.size(); i++) {
                        EBYS_BelgeHareketlerGridModel item = mEkliBirimlerList.get(i);
                        Constants.showLog("item.getBirimID() " + item.getBirimID());
                        if (item.getBirimID() != null && item.getBirimID().equals(model.getID())) {
                            hareketlerGridModel = item;
                            index = i;
                            break;
                        }
                    }
                } else if (model.getType() == 2) {
                    Constants.showLog("2 yani personeş " + model.getID());
                    for (int i = 0; i < mEkliBirimlerList.size(); i++) {
                        EBYS_BelgeHareketlerGridModel item = mEkliBirimlerList.get(i);
                        Constants.showLog("for " + new Gson().toJson(item));
                        if (item.getPersonelID() != null && item.getPersonelID().equals(model.getID())) {
                            Constants.showLog("for break ");
                            index = i;
                            hareketlerGridModel = item;
                            break;
                        }
                    }
                }
                // The first matching entry is used, and the server's reply is written back to that
                // entry and this row, wherever they are by then.
                if (hareketlerGridModel != null) {

                    Constants.showLog("tvIcin.setOnClickListener " + hareketlerGridModel.getPersonelID() + " " + hareketlerGridModel.getPersonelID() + hareketlerGridModel.getDagitimID() + " " + hareketlerGridModel.getDagitimText());
                    changeDagitimTur(hareketlerGridModel, holder, index, position);

                } else {
                    Constants.showLog("hareketlerGridModel null");
                }
            }
        });

        viewHolder.ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured at bind time; notifyDataSetChanged binds every
                // row again, so later taps use the updated positions.
                mList.remove(position);
                notifyDataSetChanged();
                Constants.showLog("cleas " + model.getType());
                if (model.getType() == 0) {
                    for (EBYSImzaModel item : mImzaList) {
                        Constants.showLog("item " + item.getPersonelID() + " " + item.getImzaUnvanID());
                        Constants.showLog("model " + model.getID() + " " + model.getUnvanID());
                        // The loop stops right after the removal, which also keeps the for-each
                        // from going on over a list it has just changed and throwing
                        // ConcurrentModificationException. Only the first match is removed.
                        if (item.getPersonelID() == model.getID() && (item.getImzaUnvanID() == null ? model.getUnvanID() == null : item.getImzaUnvanID().equals(model.getUnvanID()))) {
                            Constants.showLog("EBYSImzaModel remove  ");
                            mImzaList.remove(item);
                            return;
                        }
                    }
                } else if (model.getType() == 1) {
                    for (EBYS_BelgeHareketlerGridModel item : mEkliBirimlerList) {
                        if (item.getBirimID() != null && item.getBirimID().equals(model.getID())) {
                            Constants.showLog("mEkliBirimlerList remove  ");
                            mEkliBirimlerList.remove(item);
                            return;
                        }
                    }
                } else if (model.getType() == 2) {
                    for (EBYS_BelgeHareketlerGridModel item : mEkliBirimlerList) {
                        if (item.getPersonelID() != null && item.getPersonelID().equals(model.getID())) {
                            Constants.showLog("mEkliBirimlerList remove  ");
                            mEkliBirimlerList.remove(item);
                            return;
                        }
                    }
                }
            }
        });

        return viewRow;
    }

    /**
     * The click handler reads "Gereği" back from this text and the reply check looks for "Bilgi",
     * so both strings must keep those words.
     */
    private void setIcin(Boolean bilgi, Holder holder) {
        if (bilgi)
            holder.tvIcin.setText("Bilgi İçin");
        else
            holder.tvIcin.setText("Gereği İçin");
    }


    /**
     * Sends the entry's current distribution ID and text. The server decides the new type, and its
     * answer is written into the entry and the row, whose label is then bound again.
     */
    private void changeDagitimTur(final EBYS_BelgeHareketlerGridModel model, final Holder holder, final int index, final int position) {
        // The row is read when the request starts, so the reply updates that object even if the
        // list has changed by then.
        final IdValueModel row = mList.get(position);
        Constants.showLog("EBYS_BelgeHareketlerGridModel " + new Gson().toJson(model));
        RetroInterface apiService = RetroClient.getClient().create(RetroInterface.class);
        Call<DagitimTurChangeModel> call = apiService.dagitimTurChange(
                Constants.getAccessToken(mContext),
                model.getDagitimID(),
                model.getDagitimText());

        call.enqueue(new Callback<DagitimTurChangeModel>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<DagitimTurChangeModel> call, Response<DagitimTurChangeModel> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        Constants.showLog("changeDagitimTur " + new Gson().toJson(response.body()));
                        // The new flag comes from the server's text. Example: a reply text
                        // containing "Bilgi" sets bilgi true, and the next bind shows "Bilgi
                        // İçin".
                        row.setBilgi(response.body().getDagitimText().contains("Bilgi"));
                        model.setDagitimID(response.body().getDagitimID());
                        model.setDagitimText(response.body().getDagitimText());
                        // Rows may have moved since the tap, so each is bound again from its model.
                        notifyDataSetChanged();
                    } else {
                        // For a non-2xx reply the message is read from the error body when there
                        // is one, otherwise a generic error is used.
                        if (response.errorBody() != null)
                            onFailed(Constants.getErrorMsg(response));
                        else
                            onFailed(mContext.getString(R.string.err_unexpected));
                    }
                } else
                    onFailed(mContext.getString(R.string.err_unexpected));
            }

            @Override
            public void onFailure(Call<DagitimTurChangeModel> call, Throwable t) {
                t.printStackTrace();
                // The prefix marks network-level failures, where no reply arrived.
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });

    }


    /**
     * Null or empty messages are dropped, so no blank toast is shown.
     */
    private void onFailed(String err) {
        if (err != null && !err.isEmpty())
            Constants.showErrorToast(err, mContext);
    }

    /**
     * Caches the row's views in the view tag so recycled rows skip the lookups.
     */
    class Holder {
        TextView tvTitle, tvIcin;
        TextView tvIndeks;
        ImageView ivClear;
    }
}

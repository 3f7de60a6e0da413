/*
 * Binds a list of CekGonderListModel items to rows that show the user, message, subject, a
 * formatted date, a confirm-status icon, the profile photo and the item image. The list starts
 * empty. setList replaces it, addUpdatedData clears and refills it, and addLoadedData appends to
 * it. Tapping the status icon flips the item's status on screen, sends the change to the server,
 * and removes the item once the server accepts it. The row menu either shares the image URL or,
 * after a confirmation dialog, deletes the item on the server. Every failed call goes through
 * onFailed, which tells an "Unauthorized" answer apart from other errors.
 */
package com.velrato.rtekampus.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.CekGonderListModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimelineAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list so getCount works before any data arrives.
     */
    private List<CekGonderListModel> mData;

    public TimelineAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Keeps the caller's list without copying it and does not redraw, so the caller must call
     * notifyDataSetChanged. Later adds and removes change that same list.
     */
    public void setList(List<CekGonderListModel> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CekGonderListModel getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the ID, so it is not the model's server ID.
        return i;
    }

    /**
     * Holds a row's child views, found once when the row is inflated and kept as its tag.
     */
    class Holder {
        CircleImageView ivProfile;
        ImageView ivConfirmActive, ivConfirmPasive;
        ImageView ivCekGonder, ivMenu;
        TextView tvUsername, tvMessage, tvSubject;
        TextView tvDate;
    }

    /**
     * Inflates a custom two-action menu into a dialog. Each action closes the dialog before it
     * runs, so the follow-up dialog or share chooser is not stacked on top of it.
     */
    private void openShotMenu(final CekGonderListModel model, final int position) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_menu_cekgonder, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        dialogView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                shareWith(model);
            }
        });

        dialogView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                askDeleteCekGonder(model.getID(), position);
            }
        });

        alertDialog.show();
    }

    /**
     * Only the positive choice is wired, so cancelling leaves the item untouched.
     */
    private void askDeleteCekGonder(final long cekGonderID, final int position) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCekGonder(cekGonderID, position);
            }
        };

        Constants.showDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.ask_delete_cekgonder),
                onClickListener, true, null, null);
    }

    /**
     * On success, the row with this ID is removed (rows may have moved since it was bound), a toast
     * is shown, and the list is redrawn.
     */
    public void deleteCekGonder(long cekGonderID, final int position) {
        // A new service proxy is built for each delete.
        RetroInterface retroInterface = RetroClient.getClient().create(RetroInterface.class);
        Call<Void> call = retroInterface.deleteCekGonder(Constants.getAccessToken(mContext), cekGonderID);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response == null) {
                    onFailed(mContext.getString(R.string.err_unexpected));
                    return;
                }

                if (response.isSuccessful()) {
                    // Finds the row by ID rather than by position, because the list may have
                    // changed while the call was running. Only the first match is removed.
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).getID() == cekGonderID) {
                            mData.remove(i);
                            break;
                        }
                    }
                    Constants.showToast(mContext.getString(R.string.cek_gonder_deleted), mContext);
                    notifyDataSetChanged();

                } else if (response.errorBody() != null) {
                    onFailed(Constants.getErrorMsg(response));

                } else {
                    onFailed(mContext.getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Shares only the image URL as plain text through the system chooser.
     */
    public void shareWith(CekGonderListModel model) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
        shareIntent.putExtra(Intent.EXTRA_TEXT, model.getImageUrl());
        mContext.startActivity(Intent.createChooser(shareIntent, "Paylas"));
    }

    private void confirmClicked(CekGonderListModel model, int confirm, int position){
        // 1.passive
        // 2.active

        if (Constants.getLoginModel(mContext).getYetkiStatus() == 2) {
            return;
        }

        // Updates the status on screen first, so the icon flips before the server replies.
        mData.get(position).setConfirmStatus(confirm);
        notifyDataSetChanged();

        updateConfirm(model.getID(), confirm, position);
    }

    /**
     * The message must equal "Unauthorized" exactly. That clears the stored user and opens
     * LoginActivity. Any other message is shown in a toast and logged.
     */
    private void onFailed(String msg) {
        if (msg.equals("Unauthorized")) {
            Constants.clearUser(mContext);

            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            Constants.showErrorToast(msg, mContext);
            Constants.showLog(msg);
        }
    }

    private void updateConfirm(Long id, int confirmType, final int position) {
        // Keeps the object itself, not its index, so the later removal hits the right row even
        // after the list shifts.
        final CekGonderListModel model = mData.get(position);
        RetroInterface retroInterface = RetroClient.getClient().create(RetroInterface.class);
        // Uses a raw Callback because the response body is never read.
        retroInterface.updateConfirm(Constants.getAccessToken(mContext), id, confirmType).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response == null) {
                    onFailed(mContext.getString(R.string.err_unexpected));
                    return;
                }

                // On success, the row that was tapped is taken out of the list (its new status
                // belongs to the other tab), wherever it has moved since.
                if (response.isSuccessful()) {
                    mData.remove(model);
                    notifyDataSetChanged();

                } else if (response.errorBody() != null) {
                    onFailed(Constants.getErrorMsg(response));

                } else {
                    onFailed(mContext.getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final CekGonderListModel model = mData.get(position);
        Holder holder;

        // Inflates only when no recycled view is passed in. Otherwise the cached Holder is reused.
        if (view == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_cek_gonder, null);

            holder.ivProfile = (CircleImageView) view.findViewById(R.id.iv_profile);
            holder.ivCekGonder = (ImageView) view.findViewById(R.id.iv_cekgonder);
            holder.tvUsername = (TextView) view.findViewById(R.id.tv_user);
            holder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
            holder.tvSubject = (TextView) view.findViewById(R.id.tv_subject);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            holder.ivMenu = (ImageView) view.findViewById(R.id.iv_menu);
            holder.ivConfirmActive = (ImageView) view.findViewById(R.id.iv_confirm_active);
            holder.ivConfirmPasive = (ImageView) view.findViewById(R.id.iv_confirm_passive);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.tvUsername.setText(model.getUserName());
        holder.tvMessage.setText(model.getMessage());
        holder.tvSubject.setText(model.getSubject());

        // Parses the server timestamp in the ISO-like pattern using the English locale so digits
        // parse predictably, then prints it as day.month.year in the device locale.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat output = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String date = Constants.dateToString(input, output, model.getDate());
        holder.tvDate.setText(date);

        // Status 2 shows the active icon and 1 the passive icon. Any other value hides both.
        holder.ivConfirmActive.setVisibility(model.getConfirmStatus() == 2 ? View.VISIBLE : View.GONE);
        holder.ivConfirmPasive.setVisibility(model.getConfirmStatus() == 1 ? View.VISIBLE : View.GONE);

        // Tapping the active icon sends 1 and the passive icon sends 2, so each tap toggles the
        // status. Listeners are set again on every bind so a recycled row never acts on an old
        // model.
        holder.ivConfirmActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClicked(model, 1, position);
            }
        });

        holder.ivConfirmPasive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClicked(model, 2, position);
            }
        });

        holder.ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShotMenu(model, position);
            }
        });

        // A null or empty photo falls back to the bundled drawable. The application context keeps
        // the load from depending on the activity.
        Glide.with(mContext.getApplicationContext())
                .load(model.getUserPhoto() != null && model.getUserPhoto().length() > 0
                        ? model.getUserPhoto() : R.drawable.profileimage)
                .into(holder.ivProfile);

        // The item image has no fallback drawable.
        Glide.with(mContext.getApplicationContext())
                .load(model.getImageUrl())
                .into(holder.ivCekGonder);

        return view;
    }

    /**
     * Clears the list, then inserts from the last item to the first at index 0, which keeps the
     * given order. For [a,b,c]: c gives [c], b gives [b,c], a gives [a,b,c].
     */
    public void addUpdatedData(List<CekGonderListModel> list) {
        clearData();
        for (int i=list.size()-1; i>=0; i--) {
            mData.add(0, list.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Appends in order after the existing rows, as used when loading more items.
     */
    public void addLoadedData(List<CekGonderListModel> list) {
        for (int i=0; i<list.size(); i++) {
            mData.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    private void clearData() {
        mData.clear();
    }
}

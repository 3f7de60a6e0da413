/*
 * Backs a list of time slots for one salon and date, showing each slot's time and exactly one of
 * four status buttons: bookable, closed, full or the logged-in user's own booking. getView picks
 * the status from the slot's closed flag, user ID and staff flag, compared with the stored login.
 * Tapping the booking button opens a summary dialog whose confirm button queues the booking
 * request through Retrofit. On a successful reply the slot is marked as the user's and the list is
 * redrawn; other outcomes show an error toast. The salon, date and uygulamaId from the constructor
 * or setParams are shared by both dialogs and the request.
 */
package com.velrato.rtekampus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.RezervationResultModel;
import com.velrato.rtekampus.model.SalonDetailsModel;
import com.velrato.rtekampus.model.SalonModel;
import com.velrato.rtekampus.model.user.UserType;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.utils.Constants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RezervationAdapter extends BaseAdapter {
    private List<SalonDetailsModel> mList;
    private Context context;
    /**
     * Sent as the application ID in the booking request; it is not shown anywhere.
     */
    private Long uygulamaId;
    /**
     * Its toString is shown in both dialogs and its getId is sent as the salon of the booking.
     */
    private SalonModel salonModel;
    /**
     * Only displayed in the dialogs; the request takes its dates from the slot's own start and end
     * values.
     */
    private String selectedDate;


    public RezervationAdapter(Activity context, List<SalonDetailsModel> mList, Long uygulamaId, SalonModel salonModel, String selectedDate) {        super();
        this.context = context;
        this.mList = mList;
        this.uygulamaId = uygulamaId;
        this.salonModel = salonModel;
        this.selectedDate = selectedDate;

    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable when the list is replaced or
        // reordered.
        return position;
    }

    /**
     * Replaces all four values without calling notifyDataSetChanged, so rows already on screen
     * keep the old data until the adapter is notified.
     */
    public void setParams(List<SalonDetailsModel> mList, Long uygulamaId, SalonModel salonModel, String selectedDate) {
        this.mList = mList;
        this.uygulamaId = uygulamaId;
        this.salonModel = salonModel;
        this.selectedDate = selectedDate;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View v = convertView;
        final SalonDetailsModel model = mList.get(position);

        // A recycled row keeps its Holder in the view tag, so the five lookups happen only once
        // per inflated row.
        if (convertView == null) {
            holder = new Holder();
            v = LayoutInflater.from(context).inflate(R.layout.item_rezervation, null);
            holder.tvTime = v.findViewById(R.id.tv_time);
            holder.btnMakeRezervation = v.findViewById(R.id.btn_reservation);
            holder.btnFulled = v.findViewById(R.id.btn_full);
            holder.btnMine = v.findViewById(R.id.btn_mine);
            holder.btnClosed = v.findViewById(R.id.btn_closed);
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();

        holder.tvTime.setText(model.getStartEndTime());

        // A closed slot shows as closed whatever user ID it carries; only open slots go on to the
        // user checks.
        if (model.isKapaliMi()) {
            setStatus(holder, 2);
        } else {
            // A user ID of 0 marks a free slot, which gets the booking button.
            if (model.getUserID() == 0)
                setStatus(holder, 1);
            else {
                UserType userType = UserType.Student;
                if (model.isPersonel())
                    userType = UserType.Person;

                // The slot is the user's own only when both the ID and the type match the login.
                // Example: slot user 42 with personel false gives Student, so a login of 42 as
                // Person sees status 3, full.
                if (model.getUserID().equals(Constants.getLoginModel(context).getUserId()) && userType.equals(Constants.getLoginModel(context).getUserType()))
                    setStatus(holder, 4);
                else
                    setStatus(holder, 3);
            }

        }


        // Set on every bind so a recycled row opens the dialog for its current model and position,
        // not the one it was first inflated for.
        holder.btnMakeRezervation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSummaryDialog(model, position);
            }
        });


        return v;
    }


    /**
     * All four buttons are hidden first because a recycled row still carries the previous slot's
     * visibility. A statusId outside 1 to 4 leaves all of them hidden.
     */
    private void setStatus(Holder holder, int statusId) {
        holder.btnMakeRezervation.setVisibility(View.GONE);
        holder.btnClosed.setVisibility(View.GONE);
        holder.btnFulled.setVisibility(View.GONE);
        holder.btnMine.setVisibility(View.GONE);

        switch (statusId) {
            case 1:
                //AKTİF
                holder.btnMakeRezervation.setVisibility(View.VISIBLE);
                break;
            case 2:
                // kapalı
                holder.btnClosed.setVisibility(View.VISIBLE);
                break;
            case 3:
                //DOLU
                holder.btnFulled.setVisibility(View.VISIBLE);
                break;
            case 4:
                //Benim rezervasyonum
                holder.btnMine.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
     */
    private void openSummaryDialog(final SalonDetailsModel model, final int position) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rezervation_summary);
        dialog.setCancelable(false);

        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        tvMsg.setText(Html.fromHtml(
                " <font color='#068a92'>" + context.getString(R.string.salon_) + " </font>" + "  &nbsp;" + salonModel.toString()));

        TextView tvMsg2 = dialog.findViewById(R.id.tv_msg2);
        tvMsg2.setText(Html.fromHtml(
                "<font color='#068a92'>" + context.getString(R.string.date_) + "</font>" + "  &nbsp;" + selectedDate));

        TextView tvMsg3 = dialog.findViewById(R.id.tv_msg3);
        tvMsg3.setText(Html.fromHtml(
                "<font  color='#068a92'>" + context.getString(R.string.time_) + "</font>" + " &nbsp;" + model.getStartEndTime()));


        Button btnOk = dialog.findViewById(R.id.bt_done);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is queued; the outcome appears later as a
                // separate success dialog or a toast.
                dialog.cancel();
                makeRezervation(model, position);
            }
        });

        Button btnCancel = dialog.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        dialog.show();


    }

    /**
     * Repeats the salon, date and time under the success text. The positive button has no
     * listener, so it only closes the dialog.
     */
    private void openSuccessDialog(SalonDetailsModel model) {
        Spanned spanned = Html.fromHtml(
                context.getString(R.string.success) + "<br/><br/>  <font color='#068a92'>" + context.getString(R.string.salon_) + " </font>" + "  &nbsp;" + salonModel.toString() +
                        "<br/><font color='#068a92'>" + context.getString(R.string.date_) + "</font>" + "  &nbsp;" + selectedDate +
                        "<br/><font  color='#068a92'>" + context.getString(R.string.time_) + "</font>" + " &nbsp;" + model.getStartEndTime());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(spanned);
        builder.setCancelable(false);

        builder.setPositiveButton(context.getString(R.string.ok_), null);

        builder.show();
    }

    private void makeRezervation(final SalonDetailsModel model, final int position) {
        RetroInterface apiService =
                RetroClient.getClient().create(RetroInterface.class);

        // The booked range comes from the slot's start and end values; selectedDate is not sent.
        Call<RezervationResultModel> call = apiService.rezervation(
                Constants.getAccessToken(context),
                uygulamaId,
                model.getBaslangicTarihi(),
                model.getBitisTarihi(),
                salonModel.getId());

        // The request runs in the background and, with Retrofit on Android, the callbacks arrive
        // on the main thread, which the dialog and notifyDataSetChanged calls need.
        call.enqueue(new Callback<RezervationResultModel>() {
            @Override
            public void onResponse(Call<RezervationResultModel> call, Response<RezervationResultModel> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        // A 2xx reply can still report failure; in that case the server's own
                        // message is shown.
                        if (response.body().getBasarili()) {
                            openSuccessDialog(model);
                            // The booked row is updated in place to look like what the server
                            // would now return, so getView marks it as the user's own without
                            // loading the list again. A list swapped in meanwhile is left alone.
                            model.setKapaliMi(false);
                            model.setUserID(Constants.getLoginModel(context).getUserId());
                            model.setPersonel(Constants.getLoginModel(context).getUserType().equals(UserType.Person));
                            notifyDataSetChanged();
                        } else
                            Constants.showErrorToast(response.body().getMessage(), context);
                    } else {
                        // For a non-2xx reply the message is read from the error body when there
                        // is one, otherwise a generic error is shown.
                        if (response.errorBody() != null)
                            onFailed(Constants.getErrorMsg(response));
                        else
                            onFailed(context.getString(R.string.err_unexpected));
                    }
                } else
                    onFailed(context.getString(R.string.err_unexpected));
            }

            @Override
            public void onFailure(Call<RezervationResultModel> call, Throwable t) {
                t.printStackTrace();
                // The prefix marks network-level failures, where no reply arrived at all.
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    private void onFailed(String err) {
        Constants.showErrorToast(err, context);
    }


    private class Holder {
        TextView tvTime;
        Button btnMakeRezervation, btnFulled, btnMine, btnClosed;
    }
}

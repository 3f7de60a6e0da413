/*
 * Lists Student rows for the attendance record yoklamaId, each with a "VAR" and a "YOK" button, a
 * progress bar and the student's photo. A tap that changes the student's joined flag redraws the
 * buttons at once and sends yoklamayaDahilEt or yoklamadanCikar for the student's ogrenci ID. On
 * success, the server's Boolean reply is turned into the student's joined flag. While isWorkingOn
 * is set, the overridden notifyDataSetChanged skips refreshes. The flag is cleared before the
 * refresh that follows a success, and also in onFailed. When isFinished is set, both buttons are
 * disabled.
 */
package com.velrato.rtekampus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.student.Student;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.LoginActivity;
import com.velrato.rtekampus.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YoklamaAdapter extends BaseAdapter {
    /**
     * One isWorkingOn flag covers every row, so whichever call ends first clears it.
     */
    private Boolean isWorkingOn = false, isFinished = false;
    private Context context;
    private List<Student> mList;
    private RetroInterface retroInterface;
    private int yoklamaId;

    public YoklamaAdapter(Activity context, List<Student> list, int yoklamaId, Boolean isFinished) {
        this.context = context;
        // The service proxy is built once and shared by both calls.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        this.mList = list;
        this.yoklamaId = yoklamaId;
        this.isFinished = isFinished;
    }

    class Holder {
        CircleImageView civStudent;
        TextView tvUsername, tvNumber, tvIndeks;
        Button btnJoined, btnNotJoined;
        ProgressBar progressBar;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Student getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Swaps the data without redrawing, so the caller must call notifyDataSetChanged.
     */
    public void setDatas(List<Student> list, int yoklamaId) {
        this.mList = list;
        this.yoklamaId = yoklamaId;
    }

    public void setIsFinished(Boolean isFinished) {
        this.isFinished = isFinished;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder viewHolder;
        final Student model = mList.get(position);

        if (view == null) {
            viewHolder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_student, null);

            viewHolder.civStudent = (CircleImageView) view.findViewById(R.id.iv_user);
            viewHolder.tvUsername = (TextView) view.findViewById(R.id.tv_username);
            viewHolder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
            viewHolder.btnJoined = (Button) view.findViewById(R.id.btn_joined);
            viewHolder.btnNotJoined = (Button) view.findViewById(R.id.btn_notjoined);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_student);
            viewHolder.tvIndeks = (TextView) view.findViewById(R.id.tv_indeks);
            view.setTag(viewHolder);
        } else {
            viewHolder  = (Holder) view.getTag();
        }

        // A final copy that the click listeners can capture.
        final Holder holder = viewHolder;

        viewHolder.btnJoined.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the tap changes the state, so a repeated tap sends no second
                // request.
                if (!model.getJoined()) {
                    setJoined(true, holder);

                    yoklamayaDahilEt(holder, model, position);
                }
            }
        });

        viewHolder.btnNotJoined.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getJoined()) {
                    setJoined(false, holder);

                    yoklamadanCikar(holder, model, position);
                }
            }
        });

        // The index shown starts at 1, so position 0 shows "1".
        viewHolder.tvIndeks.setText((position+1) + "");

        viewHolder.btnNotJoined.setEnabled(!isFinished);
        viewHolder.btnJoined.setEnabled(!isFinished);

        // Hidden on every bind so a recycled row never shows another row's spinner.
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.tvUsername.setText(model.getUserName());
        viewHolder.tvNumber.setText(model.getOgrenciNumarasi());
        setJoined(model.getJoined(), viewHolder);

        Glide.with(context)
                .load(model.getJ_resimUrl() != null && model.getJ_resimUrl().length() > 0
                        ? model.getJ_resimUrl() : R.drawable.profileimage)
                .into(viewHolder.civStudent);


        return view;
    }

    /**
     * Counts only the models' joined flags. These change only after a server success, so buttons
     * flipped for a pending or failed call are not counted.
     */
    public int getJoinedStudentCount() {
        int count = 0;
        for (Student s: mList) {
            if (s.getJoined()) count++;
        }
        return count;
    }

    /**
     * Changes only the button text and backgrounds. The Student model is left as it is.
     */
    private void setJoined(Boolean joined, Holder holder) {
        if(joined) {
            holder.btnJoined.setText("VAR");
            holder.btnNotJoined.setText("");

            holder.btnJoined.setBackgroundResource(R.drawable.bg_corner_selectedyes_5_layout);
            holder.btnNotJoined.setBackgroundResource(R.drawable.bg_corner_notselected_left_5_layout);
        }
        else {
            holder.btnJoined.setText("");
            holder.btnNotJoined.setText("YOK");

            holder.btnJoined.setBackgroundResource(R.drawable.bg_corner_notselected_right_5_layout);
            holder.btnNotJoined.setBackgroundResource(R.drawable.bg_corner_selectedno_5_layout);
        }
    }

    private void yoklamayaDahilEt(final Holder holder, final Student model, final int position) {
        isWorkingOn = true;
        holder.progressBar.setVisibility(View.VISIBLE);

        Call<Boolean> call = retroInterface.yoklamayaDahilEt(Constants.getAccessToken(context), yoklamaId, model.getOgrenciID());
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                holder.progressBar.setVisibility(View.GONE);

                if (response != null) {
                    if (response.isSuccessful()) {
                        // Stores the server's reply directly as the joined flag, so a false reply
                        // leaves the student not joined.
                        mList.get(position).setJoined(response.body());
                        // The flag is cleared before the refresh, because otherwise the override
                        // would skip it.
                        isWorkingOn = false;
                        notifyDataSetChanged();

                    } else if (response.errorBody() != null) {
                        onFailed(Constants.getErrorMsg(response), holder);

                    } else {
                        onFailed(context.getString(R.string.err_unexpected), holder);
                    }
                } else {
                    onFailed(context.getString(R.string.err_unexpected), holder);
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                t.printStackTrace();

                onFailed("(onFailure) " + t.getLocalizedMessage(), holder);
            }
        });
    }

    private void yoklamadanCikar(final Holder holder, final Student model, final int position) {
        isWorkingOn = true;
        holder.progressBar.setVisibility(View.VISIBLE);

        Call<Boolean> call = retroInterface.yoklamadanCikar(Constants.getAccessToken(context), yoklamaId, model.getOgrenciID());
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                holder.progressBar.setVisibility(View.GONE);

                if (response != null) {
                    if (response.isSuccessful()) {
                        // Stores the opposite of the reply, so a true reply to a removal sets
                        // joined to false.
                        mList.get(position).setJoined(!response.body());
                        isWorkingOn = false;
                        notifyDataSetChanged();

                    } else if (response.errorBody() != null) {
                        onFailed(Constants.getErrorMsg(response), holder);

                    } else {
                        onFailed(context.getString(R.string.err_unexpected), holder);
                    }
                } else {
                    onFailed(context.getString(R.string.err_unexpected), holder);
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                t.printStackTrace();
                onFailed("(onFailure) " + t.getLocalizedMessage(), holder);
            }
        });
    }

    /**
     * The model keeps its old joined flag, so the next redraw brings the buttons back in line with
     * it. The flag and spinner are reset even when there is no context.
     */
    private void onFailed(String err, Holder holder) {
        isWorkingOn = false;
        holder.progressBar.setVisibility(View.GONE);
        if (context == null) {
            return;
        }

        // Only an exact "Unauthorized" clears the user and opens LoginActivity. Any other message
        // becomes an error toast.
        if (err.equals("Unauthorized")) {
            Constants.clearUser(context);
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            Constants.showErrorToast(err, context);
        }
    }


    // Refreshes are held back while a request is running
    @Override
    public void notifyDataSetChanged() {
        // A refresh skipped here is not queued. The next call after the flag clears redraws
        // everything.
        if (!isWorkingOn) {
            super.notifyDataSetChanged();
        }
    }
}

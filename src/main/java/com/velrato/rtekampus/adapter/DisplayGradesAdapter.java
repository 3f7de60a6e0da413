/*
 * Drives a RecyclerView of student grade cards. Each card shows an index, the Yid, Finall,
 * Butunleme, GecmeNotu and Hbn values, the student's photo in a circular image and a collapsible
 * ExpandableLinearLayout body. Open state is kept in two places: expandState maps positions to
 * booleans and restores the layout at bind time, while each NotModel's opened flag picks the
 * header background. Tapping the header toggles the body, and the listener callbacks rotate the
 * photo and update both states. Tapping the outer item opens ExamResultDetailsActivity for that
 * student.
 */
package com.velrato.rtekampus.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.NotModel;
import com.velrato.rtekampus.ui.student.ExamResultDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DisplayGradesAdapter extends RecyclerView.Adapter<DisplayGradesAdapter.ViewHolder> {


    /**
     * Keyed by adapter position, not by item, so the entries only line up with rows while the list
     * keeps its order and size.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private final List<NotModel> mList;
    private Context mContext;

    public DisplayGradesAdapter(List<NotModel> list) {
        this.mList = list;
        // Keys are added in ascending order, which lets SparseBooleanArray.append add each one at
        // the end without a search, and every card starts closed.
        for (int i = 0; i < list.size(); i++) {
            expandState.append(i, false);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The Context is captured when the first holder is created, and onBindViewHolder uses it
        // for Glide and for starting activities.
        mContext = parent.getContext();
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_akademik_not_goruntule, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final NotModel item = mList.get(position);
        // Keeps RecyclerView from handing this holder to another position once it scrolls off, so
        // the captured position and item stay tied to this card, at the cost of creating a fresh
        // holder for each newly shown row.
        holder.setIsRecyclable(false);

        // Shows a 1-based index: position + 1 is added as ints before the "" turns it into text,
        // so position 0 displays "1", not "01".
        holder.tvIndeks.setText(position + 1 + "");
        // Every missing grade field is shown as "-" instead of an empty cell.
        holder.tvYid.setText(item.getYid() != null ? item.getYid() : "-");
        holder.tvFinal.setText(item.getFinall() != null ? item.getFinall() : "-");
        holder.tvButunleme.setText(item.getButunleme() != null ? item.getButunleme() : "-");
        holder.tvBasari.setText(item.getGecmeNotu() != null ? item.getGecmeNotu() : "-");
        holder.tvHarf.setText(item.getHbn() != null ? item.getHbn() : "-");
        holder.tvNumber.setText(item.getJ_ogrenciNumarasi());
        holder.tvUsername.setText(item.getJ_adSoyad());
        // A null or empty photo URL falls back to the bundled profileimage drawable, so Glide
        // always receives something to load.
        Glide.with(mContext).load(item.getJ_resimUrl() != null && item.getJ_resimUrl().length() > 0 ? item.getJ_resimUrl() : R.drawable.profileimage).into(holder.civStudent);

        // The layout is told it lives in a RecyclerView, and its open or closed state is restored
        // from expandState for this position.
        holder.expandableLayout.setInRecyclerView(true);
        holder.expandableLayout.setInterpolator(Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR));
        holder.expandableLayout.setExpanded(expandState.get(position));

        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // The header takes the top-corner background as soon as opening starts, without
                // waiting for onOpened.
                holder.rlTop.setBackgroundResource(R.drawable.bg_corner_white_top_5_layout);
                createRotateAnimator(holder.civStudent, 0f, 360f).start();
                expandState.put(position, true);
            }

            @Override
            public void onPreClose() {
                createRotateAnimator(holder.civStudent, 360f, 0f).start();
                expandState.put(position, false);
            }

            @Override
            public void onClosed() {
                super.onClosed();
                item.setOpened(false);
                holder.rlTop.setBackgroundResource(R.drawable.bg_corner_white_5_layout);
            }

            @Override
            public void onOpened() {
                super.onOpened();
                item.setOpened(true);
                holder.rlTop.setBackgroundResource(R.drawable.bg_corner_white_top_5_layout);
            }
        });

        // Sets the background from the item's opened flag, which onOpened and onClosed keep in
        // step with the layout.
        holder.rlTop.setBackgroundResource(item.getOpened() ? R.drawable.bg_corner_white_top_5_layout : R.drawable.bg_corner_white_5_layout);
        holder.rlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickButton(holder.expandableLayout);
            }
        });

        // Tapping anywhere on the outer item opens the details screen for this card's guid and
        // ogrenciID.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ExamResultDetailsActivity.class).putExtra("guid",item.getGuid()).putExtra("ogrenciID",item.getOgrenciID()));
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void onClickButton(final ExpandableLayout expandableLayout) {
        expandableLayout.toggle();
    }

    /**
     * Builds a 300 ms linear animation of the view's rotation property. Opening runs 0 to 360 and
     * closing runs 360 to 0, so the photo spins in opposite directions and both end at the same
     * visual angle.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }


    /**
     * Each view is looked up once here. The layout's ll_item and rltop views must be
     * RelativeLayouts, and expandableLayout must be an ExpandableLinearLayout, or these casts
     * throw ClassCastException.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIndeks, tvUsername, tvNumber, tvYid, tvFinal, tvButunleme, tvBasari, tvHarf;
        public ExpandableLinearLayout expandableLayout;
        public CircleImageView civStudent;
        public RelativeLayout llItem, rlTop;

        public ViewHolder(View v) {
            super(v);
            llItem = (RelativeLayout) v.findViewById(R.id.ll_item);
            tvYid = (TextView) v.findViewById(R.id.tv_yid);
            tvFinal = (TextView) v.findViewById(R.id.tv_final);
            tvButunleme = (TextView) v.findViewById(R.id.tv_butunleme);
            tvBasari = (TextView) v.findViewById(R.id.tv_basari);
            tvHarf = (TextView) v.findViewById(R.id.tv_harf);
            rlTop = (RelativeLayout) v.findViewById(R.id.rltop);
            civStudent = (CircleImageView) v.findViewById(R.id.iv_user);
            tvUsername = (TextView) v.findViewById(R.id.tv_username);
            tvNumber = (TextView) v.findViewById(R.id.tv_number);
            expandableLayout = (ExpandableLinearLayout) v.findViewById(R.id.expandableLayout);
            tvIndeks = (TextView) v.findViewById(R.id.tv_indeks);
        }
    }
}

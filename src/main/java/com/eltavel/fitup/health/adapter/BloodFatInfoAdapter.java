/*
 * Binds a list owned by the caller to rows inflated from item_assessment_info, one row per entry.
 * The constructor keeps the list reference, so the owner edits that list and then notifies this
 * adapter; getItemCount and onBindViewHolder both read it live.
 */
package com.eltavel.fitup.health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.utils.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;

import java.util.List;

/**
 * Rows of blood-fat assessments: the day of the result and the risk (result up to 2 low, above medium),
 * coloured as on the assessment page.
 */
public class BloodFatInfoAdapter extends RecyclerView.Adapter<BloodFatInfoAdapter.ViewHolder> {
    private final Context context;
    /**
     * Must not shrink without a notify, or a bind at an old position would read past the end.
     */
    private final List<JWBloodFatInfo> infoList;

    public BloodFatInfoAdapter(Context context, List<JWBloodFatInfo> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assessment_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JWBloodFatInfo info = infoList.get(position);
        holder.tvDate.setText(DateUtil.toDate(info.valueTime));
        // Inclusive bound: 2 shows low and 3 shows medium, and every higher result also shows
        // medium.
        boolean lowRisk = info.evaluationResult <= 2;
        holder.tvRisk.setText(lowRisk ? R.string.app_low_risk : R.string.app_medium_risk);
        // Text and colour are both set on each bind because holders are recycled and would
        // otherwise keep the last row's look.
        holder.tvRisk.setTextColor(Color.parseColor(lowRisk ? "#3FC765" : "#F1B728"));
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDate;
        final TextView tvRisk;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvRisk = itemView.findViewById(R.id.tv_risk);
        }
    }
}

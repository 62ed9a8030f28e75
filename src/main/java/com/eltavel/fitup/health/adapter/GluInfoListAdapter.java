/*
 * Renders a shared list of HeartGluBean readings as item_glu_info rows, and the type and unit
 * fixed at construction apply to every row. The list reference is kept, so the owner updates it in
 * place and notifies; a different kind of reading needs a new adapter.
 */
package com.eltavel.fitup.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.HeartGluBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;

import java.util.List;

/**
 * Rows of readings: the time (HH:mm) and the value with its unit; type 2 (blood fat) rounded to
 * two decimals, any other type in whole numbers.
 */
public class GluInfoListAdapter extends RecyclerView.Adapter<GluInfoListAdapter.ViewHolder> {
    private final Context context;
    private final List<HeartGluBean> list;
    /**
     * Compared with 2 on every bind to choose the number format.
     */
    private final int type;
    private final String unit;

    public GluInfoListAdapter(Context context, List<HeartGluBean> list, int type, String unit) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.unit = unit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_glu_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HeartGluBean bean = list.get(position);
        // formatHm gives hours and minutes only, so the row carries no date.
        holder.tvTime.setText(DateUtil.formatHm(bean.getTime()));
        // Other types are cast to int, which truncates toward zero: a rate of 72.8 shows as 72.
        String value = type == 2 ? String.valueOf(FloatUtil.parser2(bean.getRate())) : String.valueOf((int) bean.getRate());
        // The unit is appended after one space, exactly as passed in.
        holder.tvValue.setText(value + " " + unit);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvValue;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }
}

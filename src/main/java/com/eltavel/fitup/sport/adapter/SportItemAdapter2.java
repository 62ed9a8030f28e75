/*
 * Binds each SportInfoBean to a row showing the sport name (from a string array by sport type),
 * the start time, the values line and per-row click targets. Each record's show flag expands its
 * values, and its showSign flag reveals the delete sign. The adapter-wide deletable flag shows or
 * hides the button behind every row. Every click reports the row's adapter position to
 * SportItemClickListener, and the caller updates the shared list and notifies the adapter. values
 * is static so the detail screen formats a record the same way.
 */
package com.eltavel.fitup.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sport records as rows: type and start, the values when the row is expanded (show), a delete sign
 * in edit mode (showSign) and a delete button behind the row (SwipeItemLayout).
 */
public class SportItemAdapter2 extends RecyclerView.Adapter<SportItemAdapter2.Holder> {
    private final Context context;
    private final List<SportInfoBean> infos;
    private SportItemClickListener listener;
    /** Rows offer the delete button unless told not to. */
    private boolean deletable = true;

    public SportItemAdapter2(Context context, List<SportInfoBean> infos) {
        this.context = context;
        this.infos = infos;
    }

    public void setListener(SportItemClickListener listener) {
        this.listener = listener;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sport_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SportInfoBean info = infos.get(position);
        // Clears any scroll offset a recycled row kept from its previous record, so each record
        // binds with its row at rest.
        holder.itemView.scrollTo(0, 0);
        // The sport type indexes the array directly, so it must lie between 0 and the array's
        // length minus one.
        holder.tv_sport_name.setText(context.getResources().getStringArray(R.array.app_sport_type_names)[info.getSportType()]);
        // getT is read as milliseconds since the epoch; Locale.US keeps Western digits whatever
        // the device language is.
        holder.tv_sport_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(info.getT())));
        holder.tv_sport_values.setText(values(context, info));
        // GONE rather than INVISIBLE, so a collapsed row takes no room for the values.
        holder.tv_sport_values.setVisibility(info.isShow() ? View.VISIBLE : View.GONE);
        holder.tv_sign.setVisibility(info.isShowSign() ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.rl_item).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemShortClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.findViewById(R.id.ib_info).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemInfoClick(holder.getAdapterPosition());
            }
        });
        // One listener serves both the sign and the button behind the row, so either one deletes
        // the same record.
        View.OnClickListener delete = v -> {
            if (listener != null) {
                listener.onItemDelete(holder.getAdapterPosition());
            }
        };
        holder.tv_sign.setOnClickListener(delete);
        holder.itemView.findViewById(R.id.btn_delete).setOnClickListener(delete);
        // deletable hides only the button behind the row; the sign still follows the record's
        // showSign.
        holder.itemView.findViewById(R.id.btn_delete).setVisibility(deletable ? View.VISIBLE : View.GONE);
    }

    /** Duration, distance (km, or miles unless metric) and calories of a record, as one line. */
    public static String values(Context context, SportInfoBean info) {
        // The unit setting is read on every call, so a changed setting takes effect at the next
        // bind.
        boolean metric = SpUtil.getMertricSystem(context);
        // The arguments fill the format in order: duration text, distance, unit, calories. With
        // metric off, a distance of 5 km goes through parseKm2Mile and is paired with the second
        // unit string.
        return context.getString(R.string.app_sport_record_values, SportMathConvetUtil.parseTimer(info.getDuration()),
                metric ? info.getDistance() : SportMathConvetUtil.parseKm2Mile(info.getDistance()),
                context.getString(metric ? R.string.app_sport_distance_unit : R.string.app_sport_distance_unit2),
                info.getCalories());
    }

    @Override
    public int getItemCount() {
        // There are no extra rows, so adapter positions equal list indices.
        return infos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_sign;
        final TextView tv_sport_name;
        final TextView tv_sport_time;
        final TextView tv_sport_values;

        Holder(View view) {
            super(view);
            tv_sign = view.findViewById(R.id.tv_sign);
            tv_sport_name = view.findViewById(R.id.tv_sport_name);
            tv_sport_time = view.findViewById(R.id.tv_sport_time);
            tv_sport_values = view.findViewById(R.id.tv_sport_values);
        }
    }
}

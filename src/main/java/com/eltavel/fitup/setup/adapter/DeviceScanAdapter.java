/*
 * Shows found devices one per row, with name and MAC address, bound straight from the list the
 * caller passes in. The caller keeps that list and must notify the adapter when it changes. A row
 * tap reports the row's adapter position through ItemClickListener; with no extra rows, that
 * equals the list index.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.DeviceInfoBean;

import java.util.List;

/**
 * The watches a scan found, one row each with name and address; a tap reports the row.
 */
public class DeviceScanAdapter extends RecyclerView.Adapter<DeviceScanAdapter.ViewHolder> {
    private final Context context;
    private final List<DeviceInfoBean> devices;
    private ItemClickListener listener;

    public DeviceScanAdapter(Context context, List<DeviceInfoBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_scan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceInfoBean device = devices.get(position);
        holder.tv_name.setText(device.getName());
        holder.tv_mac.setText(device.getMac());
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The adapter position is read when tapped, so a row that moved since it was bound
                // reports its current index.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_mac;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_mac = itemView.findViewById(R.id.tv_mac);
        }
    }

    /**
     * Receives the index into the device list of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Lays out the feedback pictures in list order, followed by one "add" cell at position
 * pics.size(), so the item count is always one more than the number of pictures. The view type
 * decides which layout a position gets. The add cell's click is wired once when the cell is
 * created, while picture cells wire their click and delete on each binding. Positions passed to
 * FeedPicListener are adapter positions, which equal indices into pics because the pictures come
 * first.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltavel.fitup.R;
import com.eltavel.fitup.setup.model.FeedbackPic;

import java.util.ArrayList;

/**
 * The pictures attached to feedback, each with a delete button, and an "add" cell after them.
 */
public class FeedPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * pos for a click or a delete is the picture's index in the list; onAdd comes from the
     * trailing cell.
     */
    public interface FeedPicListener {
        void onItemClick(int pos);

        void onItemDelete(int pos);

        void onAdd();
    }

    private static final int TYPE_PIC = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    private final ArrayList<FeedbackPic> pics;
    private FeedPicListener listener;

    public FeedPicAdapter(Context context, ArrayList<FeedbackPic> pics) {
        this.context = context;
        this.pics = pics;
    }

    public void setListener(FeedPicListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With two pictures, positions 0 and 1 are pictures and position 2 is the add cell; with
        // none, position 0 alone is the add cell.
        return position < pics.size() ? TYPE_PIC : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_feed_pic_add, parent, false);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdd();
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_feed_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The add cell has nothing to bind and is not a Holder.
        if (!(viewHolder instanceof Holder)) {
            return;
        }
        Holder holder = (Holder) viewHolder;
        FeedbackPic pic = pics.get(position);
        // Glide turns the picture upright by its EXIF orientation.
        Glide.with(context).load(pic.getShowUri() != null ? pic.getShowUri() : pic.getPath()).into(holder.iv_pic);
        holder.iv_pic.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.ib_delete.setOnClickListener(v -> {
            if (listener != null) {
                // The adapter removes nothing itself; the listener must change the list and notify
                // the adapter.
                listener.onItemDelete(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return pics.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView iv_pic;
        final View ib_delete;

        Holder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            ib_delete = view.findViewById(R.id.ib_delete);
        }
    }
}

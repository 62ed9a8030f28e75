/*
 * Lists contacts in a RecyclerView whose position 0 is a search row; position p (p ≥ 1) shows
 * datas[p - 1]. The constructor sorts the caller's list in place by index letter, then by display
 * name. Binding compares each contact's letter with the one above so that a letter header shows
 * only at the start of each group. getScrollPosition maps a letter to an adapter position, and
 * changeStatus records the adapter positions whose care request was sent; binding turns those into
 * a disabled button.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.setup.model.FindUserInfo;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contacts who use the app, under their index letters, after a search row (position 0). Each
 * contact has an "add care" button, marked once the care request is sent (changeStatus).
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for the search row and for a contact's add-care button.
     */
    public interface ContractListener {
        void onSearch();

        /**
         * pos is the adapter position, the same key changeStatus expects; the two strings are
         * filled with the contact's user ID and account.
         */
        void onAddCare(int pos, String username, String mobile);
    }

    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_CONTACT = 1;

    private final Context context;
    private final List<FindUserInfo> datas;
    /**
     * Holds adapter positions, not list indices, of contacts whose request was sent; a row at such
     * a position binds as sent.
     */
    private final Set<Integer> sent = new HashSet<>();
    private ContractListener listener;

    /** selfPhoto is the signed-in user's picture; this plain list shows no pictures. */
    public ContactAdapter(Context context, List<FindUserInfo> datas, String selfPhoto) {
        this.context = context;
        this.datas = datas;
        // "#" is replaced with "~" only for comparing, because "~" sorts after "Z", so contacts
        // under "#" come last: letters "B", "#", "A" order as "A", "B", "#". Within one letter,
        // display names compare as plain strings.
        datas.sort(Comparator.comparing((FindUserInfo user) -> getLetter(user).replace("#", "~"))
                .thenComparing(ContactAdapter::getShowName));
    }

    public void setListener(ContractListener listener) {
        this.listener = listener;
    }

    public void changeStatus(int pos) {
        sent.add(pos);
        notifyItemChanged(pos);
    }

    /** The position of the first contact under that letter, -1 when there is none. */
    public int getScrollPosition(String letter) {
        for (int i = 0; i < datas.size(); i++) {
            if (getLetter(datas.get(i)).equals(letter)) {
                // The +1 skips the search row at position 0, so the result is an adapter position
                // the list can scroll to directly.
                return i + 1;
            }
        }
        return -1;
    }

    private static String getShowName(FindUserInfo user) {
        // An empty or missing sub-user name falls back to the user's name, and null becomes "", so
        // sorting and the letter never see null.
        String name = TextUtils.isEmpty(user.getSubUserName()) ? user.getName() : user.getSubUserName();
        return name == null ? "" : name;
    }

    private static String getLetter(FindUserInfo user) {
        String name = getShowName(user);
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        // Anything outside A–Z after upper-casing goes under "#", such as a digit, a non-Latin
        // letter or an empty name.
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SEARCH : TYPE_CONTACT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SEARCH) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_contact_search, parent, false);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSearch();
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The search row has no data to bind; its click was wired when it was created.
        if (position == 0) {
            return;
        }
        Holder holder = (Holder) viewHolder;
        FindUserInfo user = datas.get(position - 1);
        String letter = getLetter(user);
        // The letter heads the first contact under it.
        holder.tv_letter.setText(letter);
        // datas[position - 2] is the contact one row above; position 1 is the first contact, so it
        // always shows its letter.
        holder.tv_letter.setVisibility(position == 1 || !getLetter(datas.get(position - 2)).equals(letter) ? View.VISIBLE : View.GONE);
        holder.tv_name.setText(getShowName(user));
        holder.tv_mobile.setText(user.getUsername());
        // Looks up by adapter position, the same key changeStatus stored.
        boolean isSent = sent.contains(position);
        holder.btn_add_care.setEnabled(!isSent);
        holder.btn_add_care.setText(isSent ? R.string.app_send_care_success : R.string.app_add_care);
        holder.btn_add_care.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than captured at bind time, so it
                // stays current if rows have moved since binding.
                listener.onAddCare(holder.getAdapterPosition(), user.getUserID(), user.getUsername());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_letter;
        final TextView tv_name;
        final TextView tv_mobile;
        final Button btn_add_care;

        Holder(View view) {
            super(view);
            tv_letter = view.findViewById(R.id.tv_letter);
            tv_name = view.findViewById(R.id.tv_name);
            tv_mobile = view.findViewById(R.id.tv_mobile);
            btn_add_care = view.findViewById(R.id.btn_add_care);
        }
    }
}

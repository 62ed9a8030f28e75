/*
 * Binds each AppLanguage to a row with its flag, its two names and a check mark. The mark is
 * matched by the language's property index, not by row position, so setSelectIndex takes a
 * Properties index and redraws every row to move the mark. A row tap hands the AppLanguage itself
 * to the listener. The adapter never changes the selection on its own; the caller must call
 * setSelectIndex to move the mark.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.setup.model.AppLanguage;

import java.util.List;

/**
 * The languages to choose from; the selected one (by its property index) is marked.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {

    public interface LanguageSelectedListener {
        void onSelect(AppLanguage language);
    }

    private final Context context;
    private final List<AppLanguage> languages;
    /**
     * -1 matches no row, since every Properties index is positive, so nothing is marked until
     * setSelectIndex is called.
     */
    private int selectIndex = -1;
    private LanguageSelectedListener listener;

    public LanguageAdapter(Context context, List<AppLanguage> languages) {
        this.context = context;
        this.languages = languages;
    }

    public void setSelectIndex(int propertyIndex) {
        selectIndex = propertyIndex;
        // The old and the new marked rows can be anywhere in the list, so all rows are rebound.
        notifyDataSetChanged();
    }

    public void setListener(LanguageSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AppLanguage language = languages.get(position);
        holder.iv_flag.setImageResource(language.getFlag());
        holder.tv_name.setText(language.getName());
        holder.tv_name2.setText(language.getName2());
        // After setSelectIndex(3), only the row whose property is english (index 3) shows the
        // mark, wherever it sits in the list. INVISIBLE rather than GONE keeps the row's layout
        // the same whether it is marked or not.
        holder.iv_select.setVisibility(language.getProperty().index == selectIndex ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(language);
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView iv_flag;
        final TextView tv_name;
        final TextView tv_name2;
        final ImageView iv_select;

        Holder(View view) {
            super(view);
            iv_flag = view.findViewById(R.id.iv_flag);
            tv_name = view.findViewById(R.id.tv_name);
            tv_name2 = view.findViewById(R.id.tv_name2);
            iv_select = view.findViewById(R.id.iv_select);
        }
    }
}

/*
 * Loads all records from SportDataDao into a SportItemAdapter2 with its delete button turned off.
 * The same list backs both the adapter and the click handlers. Toggling a record's show flag and
 * notifying that row expands or collapses its values. The info button passes the record as the
 * Parcelable "info" extra that SportInfoDataActivity reads.
 */
package com.eltavel.fitup.sport.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.sport.adapter.SportItemAdapter2;
import com.eltavel.fitup.sport.adapter.SportItemClickListener;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.SportInfoBean;

import java.util.List;

/**
 * Every sport record stored for the current user, newest first; a row opens its record. Records
 * are deleted on the statistics screen, not here.
 */
public class SportDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_data);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        List<SportInfoBean> infos = new SportDataDao(this).queryAll();
        SportItemAdapter2 adapter = new SportItemAdapter2(this, infos);
        // Hides only the button behind each row; delete taps go to onItemDelete, which does
        // nothing here.
        adapter.setDeletable(false);
        adapter.setListener(new SportItemClickListener() {
            @Override
            public void onItemShortClick(int position) {
                // Only the data flag changes; notifyItemChanged rebinds the row, and binding shows
                // or hides the values according to that flag.
                infos.get(position).setShow(!infos.get(position).isShow());
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onItemInfoClick(int position) {
                Intent intent = new Intent(SportDataActivity.this, SportInfoDataActivity.class);
                intent.putExtra("info", infos.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {
            }
        });
        RecyclerView rcy_data = findViewById(R.id.rcy_data);
        rcy_data.setLayoutManager(new LinearLayoutManager(this));
        rcy_data.setAdapter(adapter);
    }
}

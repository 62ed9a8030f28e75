/*
 * Reads one SportInfoBean from the "info" extra and fills three text views. They show the sport
 * name, picked from a string array by sport type; the time, formatted by DateUtil; and the values
 * line built by SportItemAdapter2.values, so it matches the list row.
 */
package com.eltavel.fitup.sport.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.sport.adapter.SportItemAdapter2;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.DateUtil;

/**
 * One sport record, handed over as the Parcelable extra "info": its type, day and values.
 */
public class SportInfoDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_info_data);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        // SportDataActivity sends the record as a Parcelable; its sport type must be a valid index
        // into app_sport_type_names.
        SportInfoBean info = getIntent().getParcelableExtra("info");
        ((TextView) findViewById(R.id.tv_sport_name)).setText(getResources().getStringArray(R.array.app_sport_type_names)[info.getSportType()]);
        ((TextView) findViewById(R.id.tv_sport_time)).setText(DateUtil.toDate(info.getT()));
        ((TextView) findViewById(R.id.tv_sport_values)).setText(SportItemAdapter2.values(this, info));
    }
}

/*
 * Shows a user search's results as a plain list. The title is the searched text, and each row is a
 * display name followed by two spaces and the username. The display name is the sub-user name when
 * set, or else the account name. When the "datas" extra is missing or empty, tv_empty is shown
 * instead of the list.
 */
package com.eltavel.fitup.setup.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.setup.model.FindUserInfo;
import com.wind.me.xskinloader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a search found ("datas"), under the searched text ("content").
 */
public class CareSearchResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_search_result);
        // Colors the status bar from the current skin.
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("content"));
        // This is null when the extra is absent, which the check below handles.
        List<FindUserInfo> datas = getIntent().getParcelableArrayListExtra("datas");
        List<String> rows = new ArrayList<>();
        if (datas != null) {
            for (FindUserInfo user : datas) {
                // TextUtils.isEmpty treats both null and "" as unset, so either falls back to
                // getName.
                String name = TextUtils.isEmpty(user.getSubUserName()) ? user.getName() : user.getSubUserName();
                rows.add(name + "  " + user.getUsername());
            }
        }
        ListView lv_result = findViewById(R.id.lv_result);
        // ListView shows tv_empty whenever the adapter has zero rows.
        lv_result.setEmptyView(findViewById(R.id.tv_empty));
        lv_result.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}

/*
 * Shows the contact list carried in the launching Intent and lets the user jump by index letter,
 * search it, and send a care request to a contact. getData must run before initData, which copies
 * the passed users into the list behind ContactAdapter. Tapping add-care records the row in
 * position and opens SendCareActivity. The SendCareBean delivered to onSendCare is then posted by
 * sendCare, and a zero result code makes the adapter change that row's status. Search filters the
 * same passed users and opens CareSearchResultActivity with the matches.
 */
package com.eltavel.fitup.setup.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.BaseResultBean;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.adapter.ContactAdapter;
import com.eltavel.fitup.setup.model.FindUserInfo;
import com.eltavel.fitup.setup.model.FindUserResult;
import com.eltavel.fitup.setup.model.SendCareBean;
import com.eltavel.fitup.utils.InputMethodUtils;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.widget.ContactSideView;
import com.eltavel.fitup.widget.FullDialog;
import com.wind.me.xskinloader.SkinManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @packageName ：com.eltavel.fitup.setup.activity
 * @describe：手机联系人页面
 **/
public class PhoneContractActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for the add-care tap trace.
     */
    private final String tag = "PhoneContractActivity";

    private RelativeLayout rl_toolbar;
    private ImageButton ib_back;
    private RecyclerView rcy_contract;
    private ContactAdapter adapter;
    private ContactSideView csv;
    private LinearLayoutManager layoutManager;

    /**
     * Built on the first search and reused afterwards, so et_search and ib_clear stay null until
     * showSearchDialog has run once.
     */
    private Dialog searchDialog;
    private EditText et_search;
    private ImageButton ib_clear;

    private List<FindUserInfo> datas;

    /**
     * Contact result read from the "data" extra; when it is null the list starts empty and every
     * search sends an empty result list.
     */
    private FindUserResult qcrb;

    /**
     * Stays empty unless the application holds user info with a profile photo; it is handed to the
     * adapter.
     */
    private String selfPhoto = "";

    /**
     * Row index of the latest add-care tap, -1 before any tap; a later tap overwrites it, so a
     * successful send changes the status of whichever row was tapped last.
     */
    private int position = -1;


    private MyHandler handler;


    /**
     * Used only to delay showing and hiding the soft keyboard; it holds the activity through a
     * WeakReference.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<PhoneContractActivity> reference;

        MyHandler(PhoneContractActivity activity) {
            reference = new WeakReference<>(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contract);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        // Must come before initData, which reads qcrb to fill the list.
        getData();
        initView();
        initData();
        addListener();
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is absent, which leads to the empty-list path above.
            qcrb = intent.getParcelableExtra("data");
        }
    }

    private void initView() {
        rl_toolbar = findViewById(R.id.rl_toolbar);
        ib_back = findViewById(R.id.ib_back);
        rcy_contract = findViewById(R.id.rcy_contract);
        csv = findViewById(R.id.csv);
    }

    private void initData() {
        handler = new MyHandler(this);
        // Each level may be missing, so selfPhoto keeps its empty default unless both the bean and
        // its user exist.
        UserInfoResultBean uirb = ((MyApplication) getApplication()).getUirb();
        if (uirb != null) {
            UserInfo user = uirb.getUserinfo();
            if (user != null) {
                selfPhoto = user.getProfilePhoto();
            }
        }
        datas = new ArrayList<>();
        if (qcrb != null) {
            FindUserInfo[] users = qcrb.getUsers();
            if (users != null && users.length != 0) {

                // Appends the array's elements in array order; a null or empty array leaves the
                // list empty.
                Collections.addAll(datas, users);
            }
        }


        // The adapter receives this same list instance, so it shows exactly what was copied above.
        adapter = new ContactAdapter(this, datas, selfPhoto);
        layoutManager = new LinearLayoutManager(this);
        rcy_contract.setLayoutManager(layoutManager);
        rcy_contract.setAdapter(adapter);
    }

    private void addListener() {
        ib_back.setOnClickListener(this);
        adapter.setListener(new ContactAdapter.ContractListener() {
            @Override
            public void onSearch() {
                showSearchDialog();
            }

            @Override
            public void onAddCare(int pos, String username, String mobile) {
                // Taps are ignored when no user info is held by the application.
                if (((MyApplication) getApplication()).getUirb() != null) {
                    position = pos;
                    Logger.i(tag, "pos=" + pos);
                    // Carries the tapped row's two values to SendCareActivity under the "cared"
                    // extra.
                    FindUserInfo fui = new FindUserInfo();
                    fui.setUserID(username);
                    fui.setName(mobile);
                    Intent intent = new Intent();
                    intent.setClass(PhoneContractActivity.this, SendCareActivity.class);
                    intent.putExtra("cared", fui);
                    startActivity(intent);
                }

            }
        });
        csv.setListener(new ContactSideView.SideListener() {
            @Override
            public void onSideTouch(String c) {
                // Scrolls so that the adapter position reported for the touched letter sits at the
                // top, because the offset is 0.
                layoutManager.scrollToPositionWithOffset(adapter.getScrollPosition(c), 0);
            }
        });
    }


    /** The request SendCareActivity hands back. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCare(SendCareBean scb) {
        // Runs on the main thread, so sendCare's UI work and the adapter update happen there.
        sendCare(scb);
    }

    private void sendCare(SendCareBean scb) {
        FitupHttpUtil fhu = FitupHttpUtil.getInstance((MyApplication) getApplication());
        fhu.sendCare(scb, new HttpCallBack() {
            @Override
            public void onNetWorkError() {
                dismissProgress();
                showInfoToast(getString(R.string.app_net_work_error));
            }

            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                Gson gson = new Gson();
                BaseResultBean brb = gson.fromJson(response, BaseResultBean.class);
                // Counts as success only if the response parses to a non-null bean with result
                // code 0; anything else shows the failure toast.
                if (brb != null && brb.getResult_code() == 0) {
                    showSuccessToast(getString(R.string.app_send_care_success));
                    // Uses the row stored by the last onAddCare tap.
                    adapter.changeStatus(position);
                } else {
                    showInfoToast(getString(R.string.app_send_care_fail));
                }
            }

            @Override
            public void onFail(String msg) {
                dismissProgress();
                showInfoToast(getString(R.string.app_send_care_fail));
            }
        });
    }

    private void showSearchDialog() {
        // Views and listeners are wired only once; later calls skip straight to reset and show.
        if (searchDialog == null) {
            searchDialog = new FullDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_search, null);
            et_search = view.findViewById(R.id.et_search);
            Button bnt_cancel = view.findViewById(R.id.bnt_cancel);
            ib_clear = view.findViewById(R.id.ib_search_clear);
            View v = view.findViewById(R.id.view);

            // Clear button starts hidden and appears only while the field holds text.
            ib_clear.setVisibility(View.INVISIBLE);

            et_search.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (!charSequence.toString().isEmpty()) {
                        ib_clear.setVisibility(View.VISIBLE);
                    } else {
                        ib_clear.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Reacts only to the keyboard's search action; empty text does nothing and
                    // leaves the dialog open.
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        String content = textView.getText().toString();
                        if (!content.isEmpty()) {
                            dismissSearchDialog();
                            if (qcrb != null) {
                                FindUserInfo[] uis = qcrb.getUsers();
                                ArrayList<FindUserInfo> users = new ArrayList<>();
                                if (uis != null) {
                                    for (FindUserInfo fui : uis) {
                                        // Match text is the sub user name when it is non-empty,
                                        // otherwise the name. The mobile comes from getUsername. A
                                        // plain case-sensitive substring test on either adds the
                                        // contact; for example, "138" matches a mobile
                                        // "13800000000".
                                        String username = fui.getName();
                                        String subUserName =fui.getSubUserName();
                                        if (subUserName != null && !subUserName.isEmpty()){
                                            username = subUserName;
                                        }
                                        String mobile = fui.getUsername();
                                        if (username != null && username.contains(content) || (mobile != null && mobile.contains(content))) {
                                            users.add(fui);
                                        }
                                    }
                                }
                                Intent intent = new Intent();
                                intent.setClass(PhoneContractActivity.this, CareSearchResultActivity.class);
                                // Both branches send type 2, the query text and the filtered list
                                // under "datas".
                                intent.putExtra("type", 2);
                                intent.putExtra("content", content);
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("datas", users);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                // With no passed result, the result screen still opens, with an
                                // empty list.
                                ArrayList<FindUserInfo> users = new ArrayList<>();
                                Intent intent = new Intent();
                                intent.setClass(PhoneContractActivity.this, CareSearchResultActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("content", content);
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("datas", users);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        }
                    }
                    // Returning false does not consume the action, so default editor handling
                    // still runs.
                    return false;
                }
            });
            ib_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_search.setText("");
                    ib_clear.setVisibility(View.INVISIBLE);
                }
            });
            bnt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissSearchDialog();
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissSearchDialog();
                }
            });
            searchDialog.setContentView(view);
            // Cancelling by back press also goes through dismissSearchDialog, so the toolbar comes
            // back.
            searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dismissSearchDialog();
                }
            });
        }
        // Clears the previous query each time the dialog is reopened.
        et_search.setText("");
        et_search.requestFocus();
        searchDialog.show();
        // Toolbar is hidden while the dialog is up; dismissSearchDialog restores it.
        rl_toolbar.setVisibility(View.GONE);
        // The keyboard is requested 200 ms after the dialog is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * 显示输入法
                 **/
                InputMethodUtils.showInputMethod(PhoneContractActivity.this);
            }
        }, 200);
    }

    private void dismissSearchDialog() {
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
        // Restores the toolbar even if the dialog was never created.
        rl_toolbar.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.hideInputMethod(PhoneContractActivity.this);
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered here, so the missing break has no effect.
        switch (view.getId()) {

            case R.id.ib_back:
                finish();
        }
    }
}

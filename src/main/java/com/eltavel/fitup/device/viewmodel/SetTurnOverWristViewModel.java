/*
 * Holds the editable night wrist-turn settings for a screen. The constructor reads the stored
 * NightTurn from CommonConfigSPUtils and turns its start and end times into two-digit hour and
 * minute strings, keeping the 22:00 to 07:00 defaults when a time is absent. setTurnOverWrist
 * parses those strings back into TimeData and sends a NightTurn through DeviceOptManager. The
 * callback saves the result as JSON and shows a success toast. The public fields carry the values
 * between the two steps.
 */
package com.eltavel.fitup.device.viewmodel;

import android.app.Application;

import com.google.gson.Gson;
import com.eltavel.fitup.R;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.NightTurnListener;
import com.eltavel.fitup.deviceopt.model.NightTurn;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.utils.CommonConfigSPUtils;
import com.veepoo.protocol.model.datas.TimeData;

public class SetTurnOverWristViewModel extends BaseViewModel {
    public String startHour = "22", startMin = "00", endHour = "07", endMin = "00";
    public boolean isOpen;
    public NightTurn nightTurn;

    public SetTurnOverWristViewModel(Application application) {
        super(application);
        NightTurn nightTurnInfo = CommonConfigSPUtils.getTurnLightInfo();
        isOpen = nightTurnInfo.isNightTureWirsteStatusOpen();

        TimeData startTime = nightTurnInfo.getStartTime();
        if (startTime != null) {
            // Single-digit values get a leading zero, so hour 7 becomes "07" while 22 stays "22";
            // the same rule applies to the other three fields.
            startHour = startTime.hour < 10 ? "0" + startTime.hour : String.valueOf(startTime.hour);
            startMin = startTime.minute < 10 ? "0" + startTime.minute : String.valueOf(startTime.minute);
        }

        TimeData endTime = nightTurnInfo.getEndTime();
        if (endTime != null) {
            endHour = endTime.hour < 10 ? "0" + endTime.hour : String.valueOf(endTime.hour);
            endMin = endTime.minute < 10 ? "0" + endTime.minute : String.valueOf(endTime.minute);
        }
    }


    public void setTurnOverWrist() {
        // Integer.parseInt throws NumberFormatException if any of the four string fields no longer
        // holds a plain integer, and then nothing is sent.
        nightTurn = new NightTurn(
                isOpen,
                new TimeData(Integer.parseInt(startHour), Integer.parseInt(startMin)),
                new TimeData(Integer.parseInt(endHour), Integer.parseInt(endMin)), 5);
        DeviceOptManager.getInstance(getApplication()).setNightTurn(nightTurn, new NightTurnListener() {
            @Override
            public void onNightTurn(NightTurn nightTurn) {
                // The NightTurn passed to the callback is what gets persisted, not the one built
                // above, so the stored settings reflect what the callback reports.
                CommonConfigSPUtils.saveTurnLight(new Gson().toJson(nightTurn));
                showSuccessToast(getString(R.string.app_setting_success));
            }
        });
    }
}

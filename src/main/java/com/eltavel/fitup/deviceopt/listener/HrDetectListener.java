/*
 * Two outcomes of heart-rate detection: success with an HrDetect, or failure without data.
 */
package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.HrDetect;

public interface HrDetectListener {
    void onSuccess(HrDetect hrDetect);

    void onFail();
}

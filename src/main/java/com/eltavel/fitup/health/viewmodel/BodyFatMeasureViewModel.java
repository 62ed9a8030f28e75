package com.eltavel.fitup.health.viewmodel;

import android.app.Application;
import android.view.View;

import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;

/**
 * Body fat measuring screen: a result from the watch is shown and stored.
 */
public class BodyFatMeasureViewModel extends BodyFatViewModel {

    public BodyFatMeasureViewModel(Application application) {
        super(application);
    }

    @Override
    public void update(JWBodyFatInfo info) {
        super.update(info);
        bodyFatInfoVisibility.set(View.VISIBLE);
        bodyFatDao.saveData(info);
    }
}

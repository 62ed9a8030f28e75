package com.eltavel.fitup.health.viewmodel.item;

import androidx.databinding.ObservableField;

import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringHeadBean;
import com.eltavel.fitup.health.viewmodel.BloodFatContinuousMonitoringViewModel;
import com.eltavel.fitup.mvvm.ItemViewModel;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.eltavel.fitup.widget.BloodFatContinuousMonitoringTouchView3;

/**
 * A page of the day pager: the day's chart (headBean) and where a touch on it is reported
 * (touchEvent).
 */
public class BloodFatContinuousMonitoringTouchItemVM extends ItemViewModel<BloodFatContinuousMonitoringViewModel> {
    public final ObservableField<BloodFatContinuousMonitoringHeadBean> headBean = new ObservableField<>();
    public final BloodFatContinuousMonitoringTouchView3.OnTouchEventListener touchListener;

    public BloodFatContinuousMonitoringTouchItemVM(BloodFatContinuousMonitoringViewModel viewModel, BloodFatContinuousMonitoringHeadBean bean, SingleLiveData<BloodFatContinuousMonitoringTouchView3.TouchEventInfo> touchEvent) {
        super(viewModel);
        headBean.set(bean);
        touchListener = touchEvent::setValue;
    }

    /** The day's values were filled in (the bean is often the same object): redraws the chart. */
    public void updateData(BloodFatContinuousMonitoringHeadBean bean) {
        headBean.set(bean);
        headBean.notifyChange();
    }
}

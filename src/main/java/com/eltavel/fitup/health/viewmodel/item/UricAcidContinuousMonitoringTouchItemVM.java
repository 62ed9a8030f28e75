package com.eltavel.fitup.health.viewmodel.item;

import androidx.databinding.ObservableField;

import com.eltavel.fitup.health.model.UricAcidContinuousMonitoringHeadBean;
import com.eltavel.fitup.health.viewmodel.UricAcidContinuousMonitoringViewModel;
import com.eltavel.fitup.mvvm.ItemViewModel;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.eltavel.fitup.widget.UricAcidContinuousMonitoringTouchView3;

/**
 * A page of the day pager: the day's chart (headBean) and where a touch on it is reported
 * (touchEvent).
 */
public class UricAcidContinuousMonitoringTouchItemVM extends ItemViewModel<UricAcidContinuousMonitoringViewModel> {
    public final ObservableField<UricAcidContinuousMonitoringHeadBean> headBean = new ObservableField<>();
    public final UricAcidContinuousMonitoringTouchView3.OnTouchEventListener touchListener;

    public UricAcidContinuousMonitoringTouchItemVM(UricAcidContinuousMonitoringViewModel viewModel, UricAcidContinuousMonitoringHeadBean bean, SingleLiveData<UricAcidContinuousMonitoringTouchView3.TouchEventInfo> touchEvent) {
        super(viewModel);
        headBean.set(bean);
        touchListener = touchEvent::setValue;
    }

    /** The day's values were filled in (the bean is often the same object): redraws the chart. */
    public void updateData(UricAcidContinuousMonitoringHeadBean bean) {
        headBean.set(bean);
        headBean.notifyChange();
    }
}

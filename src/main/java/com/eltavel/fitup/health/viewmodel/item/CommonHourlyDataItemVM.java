package com.eltavel.fitup.health.viewmodel.item;

import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.mvvm.ItemViewModel;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;

/**
 * A row of a day's hourly list: the hour (HH:mm) and its average; a tap sends the row's position
 * to clickEvent.
 */
public class CommonHourlyDataItemVM extends ItemViewModel<BaseViewModel> {
    public final String time;
    public final String value;
    public final BindingCommand<Void> onClickItem;

    public CommonHourlyDataItemVM(BaseViewModel viewModel, SingleLiveData<Integer> clickEvent, int position, String time, String value) {
        super(viewModel);
        this.time = time;
        this.value = value;
        onClickItem = new BindingCommand<>(() -> clickEvent.setValue(position));
    }
}

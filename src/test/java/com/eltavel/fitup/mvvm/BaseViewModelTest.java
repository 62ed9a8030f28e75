/*
 * Checks two behaviours on a BloodFatIntroduceActivity built for each test. The view model's
 * startActivity, called off the main thread, still starts the target with the bundle as extras. A
 * SingleLiveData value set before anyone observed reaches only the first observer.
 */
package com.eltavel.fitup.mvvm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.eltavel.fitup.health.activity.BloodFatIntroduceActivity;
import com.eltavel.fitup.health.activity.UricAcidIntroduceActivity;
import com.eltavel.fitup.health.viewmodel.BloodFatIntroduceViewModel;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseViewModelTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity.
     */
    private final BloodFatIntroduceActivity activity =
            Robolectric.buildActivity(BloodFatIntroduceActivity.class).setup().get();

    @Test
    public void startActivityFromAnyThreadPassesTheBundleAsExtras() throws InterruptedException {
        BloodFatIntroduceViewModel viewModel = activity.mViewModel;
        Bundle bundle = new Bundle();
        bundle.putString("date", "2024-05-06");
        Thread request = new Thread(() -> viewModel.startActivity(UricAcidIntroduceActivity.class, bundle));
        request.start();
        // join makes sure the request was made before the looper is drained, so whatever the call
        // left for the main thread runs in idle().
        request.join();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UricAcidIntroduceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2024-05-06", started.getStringExtra("date"));
    }

    @Test
    public void valueSetBeforeObservingReachesTheFirstObserverOnce() {
        SingleLiveData<String> event = new SingleLiveData<>();
        event.setValue("early");
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        event.observe(activity, first::add);
        event.observe(activity, second::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("early"), first);
        // The second observer receives nothing of the early value.
        assertEquals(List.of(), second);

        event.setValue("next");
        // A later setValue on the main thread reaches the first observer at once, without draining
        // the looper.
        assertEquals(List.of("early", "next"), first);
    }
}

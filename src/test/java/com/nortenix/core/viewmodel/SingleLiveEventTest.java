/*
 * Checks that SingleLiveEvent hands a value only to observers present when it is set or posted,
 * never to one that attaches afterwards, while later values still reach everyone then attached.
 */
package com.nortenix.core.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A status event reaches its observer once and is not replayed to an observer that attaches later
 * (a recreated screen); the next event, set or posted, is delivered again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleLiveEventTest {

    /**
     * Moved straight to resumed in the constructor, so LiveData counts its observers as active and
     * delivers to them at once.
     */
    private static class Owner implements LifecycleOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    private static Observer<String> into(final List<String> received) {
        return new Observer<String>() {
            @Override
            public void onChanged(String value) {
                received.add(value);
            }
        };
    }

    @Test
    public void eventIsDeliveredOnceAndNotReplayed() {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> first = new ArrayList<>();
        List<String> later = new ArrayList<>();

        // The first observer is attached before LOAD, so it should get both values.
        event.observe(new Owner(), into(first));
        event.setValue("LOAD");
        // Attaches after LOAD was set; a plain LiveData would replay LOAD to it here.
        event.observe(new Owner(), into(later));
        // post goes through the main looper, so nothing is delivered until the looper is idled
        // below.
        event.post("FINISH");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("LOAD", "FINISH"), first);
        // The later observer gets neither the replay of LOAD nor FINISH.
        assertTrue(later.isEmpty());
    }
}

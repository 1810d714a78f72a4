/*
 * Checks SequenceTracker's step matching, both through a Controller and by feeding events straight
 * to the tracker. Real sleeps and a latch set the timing, because a step counts only for its delay
 * after triggering and times out against its previous trigger.
 */
package com.calvanex.api.combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvanex.api.Controller;
import com.calvanex.api.input.AxisInputEvent;
import com.calvanex.api.input.KeyInputEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ComboTest {

    /**
     * Wraps the steps in a definition under the given id and builds a tracker for it.
     */
    private static SequenceTracker tracker(String id, ComboStep... steps) {
        return new SequenceTracker(new ComboDefinition(id, Arrays.asList(steps)));
    }

    @Test
    public void comboThroughAControllerFiresAfterItsSteps() throws Exception {
        Controller pad = new Controller(0, false);
        CountDownLatch fired = new CountDownLatch(1);
        AtomicInteger twin = new AtomicInteger();
        SequenceTracker ab = tracker("ab", new ComboStep(0, 4096, 0, 20, 1000), new ComboStep(1, 4099, 0, 20, 1000));
        ab.setHandler(fired::countDown);
        // Both trackers use the id "ab". The two-step tracker is expected to fire, while the
        // one-step twin, which 4096 alone would complete, never calls its handler.
        SequenceTracker same = tracker("ab", new ComboStep(0, 4096, 0, 20, 1000));
        same.setHandler(twin::incrementAndGet);
        pad.addTracker(ab);
        pad.addTracker(same);

        pad.reportKey(0, 4096, 0, System.currentTimeMillis());
        // Polls up to 100 times at 20 ms, about 2 s in all, until the tracker has moved on to step
        // 1.
        for (int i = 0; i < 100 && ab.currentStep != 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, ab.currentStep);
        pad.reportKey(0, 4099, 0, System.currentTimeMillis());
        assertTrue(fired.await(2, TimeUnit.SECONDS));
        assertEquals(0, twin.get());
    }

    @Test
    public void keyStepResetsOnWrongActionTimeoutOrOtherKey() throws Exception {
        // The 10 s delay keeps the step counted, so each reset below comes from the 50 ms timeout
        // or a mismatch.
        ComboStep step = new ComboStep(0, 4096, 0, 10_000, 50);
        SequenceTracker tracker = tracker("a", step);
        KeyInputEvent down = new KeyInputEvent(0, 4096, 0, 0);
        tracker.onKeyEvent(down);
        assertTrue(step.triggered);
        // A release of the same key does not match the press step, and the step is cleared.
        tracker.onKeyEvent(new KeyInputEvent(0, 4096, 1, 0));
        assertFalse(step.triggered);

        tracker.onKeyEvent(down);
        // A second press 150 ms later is past the 50 ms timeout, so the step is cleared and not
        // counted again.
        Thread.sleep(150);
        tracker.onKeyEvent(down);
        assertFalse(step.triggered);

        tracker.onKeyEvent(down);
        // A press of another key clears it too.
        tracker.onKeyEvent(new KeyInputEvent(0, 4099, 0, 0));
        assertFalse(step.triggered);
    }

    @Test
    public void stickStepTriggersInsideItsInclusiveRange() {
        ComboStep step = new ComboStep(0, 12288, 12289, -0.5f, 0.5f, 10_000, 10_000);
        SequenceTracker tracker = tracker("stick", step);
        tracker.onAxisEvent(new AxisInputEvent(0, 12288, new float[] {0.9f, 0, 0}, 0));
        assertFalse(step.triggered);
        // 0.5 on the first value lies on the bound and triggers, so the range is inclusive. A
        // later out-of-range value on the same axis leaves the step triggered, while an event on
        // another axis resets it.
        tracker.onAxisEvent(new AxisInputEvent(0, 12288, new float[] {0.5f, 0, 0}, 0));
        assertTrue(step.triggered);
        tracker.onAxisEvent(new AxisInputEvent(0, 12288, new float[] {0.9f, 0, 0}, 0));
        assertTrue(step.triggered);
        tracker.onAxisEvent(new AxisInputEvent(0, 12292, new float[] {0, 0, 0}, 0));
        assertFalse(step.triggered);
    }
}

/*
 * Checks the text SignalModel.display produces after estimateStats, feeding rising x values while
 * y and z stay fixed at 2 and 3.
 */
package com.quavovo.ml.motion.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignalModelTest {

    private static String stats(int count) {
        SignalModel model = new SignalModel();
        for (int i = 1; i <= count; i++) {
            // x runs from 1 to count, so its mean is (count + 1) / 2, for example 8.50 for 16.
            model.addData(i, 2, 3);
        }
        model.estimateStats();
        return model.display();
    }

    @Test
    public void differenceStatisticsAndDctNeedMoreThan16Samples() {
        String sixteen = stats(16);
        // With 16 samples the difference statistics after the tab stay zero and no DCT line
        // appears.
        assertTrue(sixteen, sixteen.startsWith("Mean: 8.50, 2.00, 3.00\t0.00, 0.00, 0.00\n"));
        assertFalse(sixteen, sixteen.contains("DCT"));
        String seventeen = stats(17);
        // 17 samples give 16 differences, each 1.
        assertTrue(seventeen, seventeen.startsWith("Mean: 9.00, 2.00, 3.00\t1.00, 0.00, 0.00\n"));
        assertTrue(seventeen, seventeen.contains("DCTx: "));
    }

    @Test
    public void dctTakesTheOldestPowerOfTwoPlusOneSamples() {
        SignalModel model = new SignalModel();
        for (int i = 0; i < 100; i++) {
            // The first 65 samples are 1 and the last 35 are 1000; 65 is 2^6 + 1, so the DCT sees
            // only ones if it takes the oldest such run.
            model.addData(i < 65 ? 1 : 1000, 0, 0);
        }
        model.estimateStats();
        // DCT-I of 65 ones: 0.5 * (1 + 1) + 63 = 64 at k = 0, and 0 elsewhere.
        assertTrue(model.display(), model.display().contains("DCTx: 64.00, 0.00, 0.00\n"));
    }

    @Test
    public void quartilesNotExtremesAreShown() {
        String stats = stats(4);
        // 1.25 and 3.75 lie between the samples 1 and 2 and between 3 and 4, so the shown
        // quartiles are interpolated, not the extremes 1 and 4; constant y and z give 2.00 and
        // 3.00.
        assertTrue(stats, stats.contains("Per1: 1.25, 2.00, 3.00"));
        assertTrue(stats, stats.contains("Per3: 3.75, 2.00, 3.00"));
    }
}

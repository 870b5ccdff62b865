/*
 * Checks ColorUtils and FlagUtils on fixed inputs: dark versus light colours, darken scaling the
 * HSV value to 80 percent while keeping hue and saturation, CIEDE2000 on a reference pair and on
 * equal colours, and the tour flag bit.
 */
package com.mivorio.dev660614.app740614;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void isDarkTellsDarkFromLight() {
        assertTrue(ColorUtils.isDark(Color.rgb(20, 30, 60)));
        assertFalse(ColorUtils.isDark(Color.rgb(240, 230, 200)));
    }

    @Test
    public void darkenKeepsHueAndSaturationAndScalesValueTo80Percent() {
        float[] before = new float[3];
        float[] after = new float[3];
        Color.colorToHSV(Color.rgb(200, 100, 50), before);
        Color.colorToHSV(ColorUtils.darken(Color.rgb(200, 100, 50)), after);
        // The tolerances allow for rounding, since darken returns an 8-bit-per-channel colour. For
        // rgb(200,100,50) the value 200/255 ≈ 0.784 should become about 0.627.
        assertEquals(before[0], after[0], 1f);
        assertEquals(before[1], after[1], 0.01f);
        assertEquals(before[2] * 0.8f, after[2], 0.01f);
    }

    @Test
    public void deltaE2000MatchesPublishedPairAndIsZeroForEqualColours() {
        // Pair 1 of Sharma, Wu and Dalal's CIEDE2000 test data.
        assertEquals(2.0425, ColorUtils.deltaE2000(new double[] { 50, 2.6772, -79.7751 }, new double[] { 50, 0, -82.7485 }), 0.00005);
        // Equal colours must give zero within 1e-12, with no rounding residue.
        assertEquals(0, ColorUtils.deltaE2000(new double[] { 60, 20, -30 }, new double[] { 60, 20, -30 }), 1e-12);
    }

    @Test
    public void containsTourReadsBitValue8() {
        // 9 is 8 + 1, so the 8 bit is set. 7 is 4 + 2 + 1, so it is not.
        assertTrue(FlagUtils.containsTour(9));
        assertFalse(FlagUtils.containsTour(7));
    }
}

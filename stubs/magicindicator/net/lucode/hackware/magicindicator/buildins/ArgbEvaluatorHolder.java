/*
 * Stand-in for MagicIndicator's ArgbEvaluatorHolder (net.lucode.hackware.magicindicator), which
 * no registry serves: a colour between two colours.
 */
package net.lucode.hackware.magicindicator.buildins;

public class ArgbEvaluatorHolder {

    private ArgbEvaluatorHolder() {
    }

    /**
     * Blends each of the four channels: fraction 0 gives startValue, 1 gives endValue.
     */
    public static int eval(float fraction, int startValue, int endValue) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int start = (startValue >>> shift) & 0xFF;
            int end = (endValue >>> shift) & 0xFF;
            // Rounds; MagicIndicator's eval truncates, so a channel may differ by one.
            int channel = start + Math.round((end - start) * fraction);
            result |= (channel & 0xFF) << shift;
        }
        return result;
    }
}

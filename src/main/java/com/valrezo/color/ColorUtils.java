/*
 * Color math for choosing a readable color. Relative luminance linearizes sRGB, weights the
 * channels, then re-encodes the result and rounds it to 8 bits. Perceived brightness uses Rec. 601
 * weights, and darken makes a fixed HSV value cut. ContrastColor lowers saturation and value in
 * 0.02 steps until its color and a derived darker color differ enough in luminance, falling back
 * to a default color when they do not.
 */
package com.valrezo.color;

import android.graphics.Color;

public final class ColorUtils {

    // sRGB relative luminance weights
    static double redWeight = 0.212655;
    static double greenWeight = 0.715158;
    static double blueWeight = 0.072187;

    /**
     * Subtracts 0.3 from the HSV value, clamped to the range 0 to 1; for example, 0.2 becomes 0.
     * HSVToColor returns an opaque color, so the original alpha is lost.
     */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(Math.max(hsv[2] + -0.3f, 0.0f), 1.0f);
        return Color.HSVToColor(hsv);
    }

    /**
     * Standard sRGB decoding of an 8-bit channel: a linear segment up to 0.04045 and a 2.4 power
     * curve above it.
     */
    private static double toLinear(int _v) {
        double v = ((double) _v) / 255;
        return v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }

    public static double relativeLuminance(int color) {
        final double _r = toLinear((color >> 16) & 0xFF);
        final double _g = toLinear((color >> 8) & 0xFF);
        final double _b = toLinear((color >> 0) & 0xFF);
        final double lum = redWeight * _r + greenWeight * _g + blueWeight * _b;
        // back to gamma-encoded sRGB, rounded to an 8-bit channel value
        final int encoded = (int) (255.0d * (lum <= 0.0031308 ? 12.92 * lum : 1.055 * Math.pow(lum, 0.4166666666666667d) - 0.055) + 0.5d);
        // The result is a multiple of 1/255. The weights sum to 1, so white gives 1.0 and black
        // gives 0.
        return encoded / 255.0d;
    }

    /**
     * Weights are applied to the raw gamma-encoded channels and sum to 1, so white gives 1.0.
     * Alpha bits are masked off.
     */
    public static double perceivedBrightness(int c) {
        final int red = (c >> 16) & 0xFF;
        final int green = (c >> 8) & 0xFF;
        final int blue = (c >> 0) & 0xFF;
        final double brightness = (red * 0.299d + green * 0.587d + blue * 0.114d);
        return (brightness / 255d);
    }

    public static boolean isVividDark(double valueBrightness, float[] hsv) {
        return valueBrightness < 0.6f && hsv[1] > 0.9f;
    }

    public static final class ContrastColor {
        public int color;
        private int adjustedColor;
        private boolean darkened;
        private boolean usedFallback;

        public ContrastColor(int c, int defaultColor) {
            adjust(c, defaultColor);
        }

        /**
         * color ends up as the adjusted base color and adjustedColor as the darker derived color;
         * contrast is bgLuma minus fgLuma.
         */
        private void adjust(int c, int defaultColor) {
            // minimum contrast; 75% of it is accepted before falling back to the default color
            double minLuma = 0.30f;
            double contrast = 0f;
            double fgLuma = 0f;
            color = c;

            final float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Hues strictly between 45 and 61 degrees need a luminance gap of 0.40 instead of
            // 0.30.
            if (hsv[0] > 45 && hsv[0] < 61) {
                // ugh, it's in the yellow range, make this 0.4
                minLuma = 0.40f;
            }

            double bgLuma = relativeLuminance(color);
            // For a dark, highly saturated color, saturation is capped at 0.9 and hsv is read back
            // from the new color.
            if (isVividDark(bgLuma, hsv)) {
                // lower saturation to 0.9
                hsv[1] = .9f;
                color = Color.HSVToColor(hsv);
                bgLuma = relativeLuminance(color);
                Color.colorToHSV(color, hsv);
            }

            // Lowers saturation and value by 0.02 per step until bgLuma is at most 0.7, or until
            // both components reach 0.
            while (bgLuma > 0.7f) {
                hsv[1]=Math.max(hsv[1] - 0.02f, 0.0f);
                hsv[2]=Math.max(hsv[2] - 0.02f, 0.0f);
                color = Color.HSVToColor(hsv);
                if (hsv[1] == 0 && hsv[2] == 0) break;
                bgLuma = relativeLuminance(color);
            }


            // Continues from the hsv left by the previous loop to darken adjustedColor. If both
            // components reach 0 before the gap is met, contrast keeps its last computed value, or
            // 0 if none was computed.
            while (contrast < minLuma) {
                hsv[1]=Math.max(hsv[1] - 0.02f, 0.0f);
                hsv[2]=Math.max(hsv[2] - 0.02f, 0.0f);
                adjustedColor = Color.HSVToColor(hsv);
                if (hsv[1] == 0 && hsv[2] == 0) break;
                fgLuma = relativeLuminance(this.adjustedColor);
                contrast = bgLuma - fgLuma;
            }

            // If the gap is under 75% of the minimum (0.225 or 0.30), the code restarts from the
            // original c and lowers only saturation, measuring against the last fgLuma; darkened
            // records that this happened.
            if (contrast < minLuma * .75) {
                Color.colorToHSV(c, hsv);
                while (contrast < minLuma * .75) {
                    hsv[1]=Math.max(hsv[1] - 0.02f, 0.0f);
                    color = Color.HSVToColor(hsv);
                    darkened = true;
                    if (hsv[1] == 0) break;
                    contrast = relativeLuminance(color) - fgLuma;
                }
            }

            // If the gap is still short, everything is rerun on defaultColor. Passing the default
            // as both arguments makes the c != defaultColor test stop further recursion.
            if (contrast < minLuma * .75 && c != defaultColor) {
                adjust(defaultColor, defaultColor);
                usedFallback = true;
            }
        }

        /**
         * Compares only the resulting color, not adjustedColor or the flags.
         */
        @Override
        public final boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof ContrastColor)) {
                return false;
            }
            return color == ((ContrastColor) o).color;
        }
    }
}

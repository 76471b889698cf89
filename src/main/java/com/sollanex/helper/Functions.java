/*
 * Static color and unit helpers for Android. Colors works on packed ARGB ints: it rescales
 * channels to reach a target luminance while keeping their ratios, swaps alpha, computes weighted
 * brightness, and converts between RGB triples and CMYK quadruples on a 0–255 scale. dpToPx and
 * spToPx turn density- or scale-independent sizes into pixels using the context's display metrics.
 * The conversions chain colorToRgb into rgbToCmyk, and cmykToRgb into Color.rgb, with arrays
 * ordered r,g,b or c,m,y,k.
 */
package com.sollanex.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class Functions {

    public static class Colors {

        /**
         * Brightens a color to a specific brightness level
         * @param color The color to change
         * @param amount The difference of brightness, added to the current brightness (0 - 255)
         * @return The new color due to the specific brightness difference
         */
        public static int brightenColor(int color, int amount) {
            // The target brightness is clamped to 0–255, so a large or negative amount saturates
            // instead of leaving the valid range.
            int brightnessNew = Colors.brightness(color) + amount;
            if (brightnessNew < 0) brightnessNew = 0;
            if (brightnessNew > 255) brightnessNew = 255;

            int a = Color.alpha(color), r = Color.red(color), g = Color.green(color), b = Color.blue(color);
            int greatestColor = r;
            if (g > greatestColor) greatestColor = g;
            if (b > greatestColor) greatestColor = b;

            // Each channel's ratio to the largest one, so scaling all three by one value keeps the
            // hue; e.g. r=200, g=100, b=50 gives {1, 0.5, 0.25}. A black input keeps {1,1,1} and
            // so brightens toward grey.
            double[] matrix = new double[] {1, 1, 1};
            if (greatestColor != 0) {
                matrix = new double[] {(double) r / greatestColor, (double) g / greatestColor, (double) b / greatestColor};
            }

            // Raises the largest channel step by step from 0 and stops at the first level whose
            // brightness reaches the target. If none does, the channels end scaled by 255; e.g.
            // pure red {1,0,0} peaks at 0.2126*255 ≈ 54, so a target of 100 returns full red. The
            // original alpha is kept.
            for (int colorValue = 0; colorValue <= 255; colorValue++) {
                //Multiply each by its matrix value and convert the result to an integer
                r = (int) (colorValue * matrix[0]);
                g = (int) (colorValue * matrix[1]);
                b = (int) (colorValue * matrix[2]);
                int brightness = brightness(Color.rgb(r, g, b));
                if (brightness >= brightnessNew) break;
            }
            return Color.argb(a, r, g, b);
        }

        /**
         * Changes the alpha on a given color
         * @param color The color to change
         * @param alpha The new alpha value
         * @return The color with the new transparency
         */
        public static int changeAlpha(int color, int alpha) {
            int red = Color.red(color), green = Color.green(color), blue = Color.blue(color);
            return Color.argb(alpha, red, green, blue);
        }

        /**
         * Luminance with Rec. 709 weights, truncated to an int; the weights sum to 1, so 0–255
         * channels give a result within that range.
         */
        public static int brightness(int r, int g, int b) {
            return (int) (0.2126 * (double) r + 0.7152 * (double) g + 0.0722 * (double) b);
        }
        /**
         * Rec. 601 weights, which weight green less and red more than brightness does.
         */
        public static int brightnessPerceived(int r, int g, int b) {
            return (int) (0.299 * (double) r + 0.587 * (double) g + 0.114 * (double) b);
        }

        public static int brightness(int color) {
            return brightness(Color.red(color), Color.green(color), Color.blue(color));
        }
        public static int brightnessPerceived(int color) {
            return brightnessPerceived(Color.red(color), Color.green(color), Color.blue(color));
        }

        public static int[] colorToRgb(int color) {
            return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
        }
        public static int[] rgbToCmyk(int[] rgb) {
            return rgbToCmyk(rgb[0], rgb[1], rgb[2]);
        }
        /**
         * K is the smallest inverted channel, and C, M and Y are rescaled into the remaining 255−k
         * range; e.g. r=255, g=0, b=0 gives c=0, m=255, y=255, k=0, so {0,255,255,0}.
         */
        public static int[] rgbToCmyk(int r, int g, int b) {
            int c = 255 - r;
            int m = 255 - g;
            int y = 255 - b;

            int k = Math.min(c, Math.min(m, y));

            // Pure black (k=255) returns early to avoid dividing by zero; c, m and y are all 255
            // then.
            if (k == 255) return new int[]{c, m, y, k};
            return new int[]{((c - k) * 255 / (255 - k)), ((m - k) * 255 / (255 - k)), ((y - k) * 255 / (255 - k)), k};
        }

        public static int[] cmykToRgb(int[] cmyk) {
            return cmykToRgb(cmyk[0], cmyk[1], cmyk[2], cmyk[3]);
        }
        public static int[] cmykToRgb(int c, int m, int y, int k) {
            // A full key means black, whatever c, m and y are; otherwise {0,255,255,0} maps back
            // to {255,0,0}.
            if (k == 255) return new int[]{0, 0, 0};
            return new int[]{(255 - c) * (255 - k) / 255, (255 - m) * (255 - k) / 255, (255 - y) * (255 - k) / 255};
        }

        public static int[] colorToCmyk(int color) {
            int[] cmyk = rgbToCmyk(colorToRgb(color));
            return new int[]{cmyk[0], cmyk[1], cmyk[2], cmyk[3]};
        }

        public static int cmykToColor(int[] cmyk) {
            int[] rgb = cmykToRgb(cmyk);
            return Color.rgb(rgb[0], rgb[1], rgb[2]);
        }

        public static int rgbToColor(int[] rgb) {
            return Color.rgb(rgb[0], rgb[1], rgb[2]);
        }

    }

    /**
     * The float result is truncated toward zero, so e.g. 0.6 px becomes 0.
     */
    public static int dpToPx(Context context, double dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float)dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, double sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                (float)sp, context.getResources().getDisplayMetrics());
    }
}

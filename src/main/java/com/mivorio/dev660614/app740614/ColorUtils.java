/*
 * Stateless colour helpers for views: state sets for building state-list colours and drawables,
 * quick brightness and darkening on packed ARGB ints, and a perceptual difference between two Lab
 * colours. The methods share no data.
 */
package com.mivorio.dev660614.app740614;

import android.graphics.Color;

public final class ColorUtils
{
        // states
        
        static final int[] STATE_DISABLED = new int[] { -android.R.attr.state_enabled };
        static final int[] STATE_FOCUSED = new int[] { android.R.attr.state_focused };
        static final int[] STATE_ACTIVATED = new int[] { android.R.attr.state_activated };
        static final int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed };
        static final int[] STATE_CHECKED = new int[] { android.R.attr.state_checked };
        static final int[] STATE_SELECTED = new int[] { android.R.attr.state_selected };
        /**
         * A negative attribute means that state must be absent, so this set matches only when the
         * view is neither pressed nor focused.
         */
        static final int[] STATE_NOT_PRESSED_NOT_FOCUSED = new int[] { -android.R.attr.state_pressed, -android.R.attr.state_focused};
        /**
         * An empty set matches every state, so in a state list it belongs last, as the fallback.
         */
        static final int[] STATE_NONE = new int[] { };
        static final int[] STATE_PRESSED_ENABLED = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled};
        static final int[] STATE_FOCUSED_ENABLED = new int[] { android.R.attr.state_focused, android.R.attr.state_enabled};
        static final int[] STATE_CHECKED_ENABLED = new int[] { android.R.attr.state_checked, android.R.attr.state_enabled};
        static final int[] STATE_SELECTED_ENABLED = new int[] { android.R.attr.state_selected, android.R.attr.state_enabled};
        
    public static boolean isDark(final int aARGBColor)
    {
        // A rough estimate for brightness
        int r = Color.red(aARGBColor);
        int g = Color.green(aARGBColor);
        int b = Color.blue(aARGBColor);
        // The weights sum to 1, and the result is compared with 130 squared. Grey 128 gives 16384,
        // below 16900, so it is dark. Grey 131 gives 17161, so it is not. Alpha is ignored.
        int val = (int)(g*g * .691 + r*r * .241 + b*b * .068);
        return (val < 130 * 130);
    }

    /**
     * Scales the HSV value by 0.8 and keeps hue and saturation, so white becomes about 204 per
     * channel. HSVToColor returns a fully opaque colour, so any input alpha is lost.
     */
    public static int darken(final int aARGBColor)
    {
        float[] hsv = new float[3];
        Color.colorToHSV(aARGBColor, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    public static double deltaE2000(double[] lab1, double[] lab2)
    {
        // CIEDE2000 colour difference between two Lab colours

        final double L1 = lab1[0];
        final double a1 = lab1[1];
        final double b1 = lab1[2];

        final double L2 = lab2[0];
        final double a2 = lab2[1];
        final double b2 = lab2[2];

        final double Lbar = (L1 + L2)/2;
        final double C1 = Math.sqrt((a1*a1)+(b1*b1));
        final double C2 = Math.sqrt((a2*a2)+(b2*b2));
        final double Cbar = (C1+C2)/2;

        // G stretches a* by up to 1.5 for near-grey pairs: at Cbar 0 it is 0.5, and it falls
        // toward 0 as Cbar grows well past 25.
        final double G = (1-Math.sqrt(Math.pow(Cbar, 7)/(Math.pow(Cbar, 7)+Math.pow(25, 7))))/2;
        final double a1p = a1*(1+G);
        final double a2p = a2*(1+G);
        final double C1p = Math.sqrt(a1p*a1p+b1*b1);
        final double C2p = Math.sqrt(a2p*a2p+b2*b2);
        final double Cbarp = (C1p+C2p)/2;

        // Hue angles are in radians, moved into [0, 2π). A zero a' and b gives atan2 0, so a grey
        // counts as hue 0.
        double h1p = Math.atan2(b1, a1p);
        if (h1p < 0)
            h1p += 2*Math.PI;

        double h2p = Math.atan2(b2, a2p);
        if (h2p < 0)
            h2p += 2*Math.PI;

        // When the hues are more than π apart, 2π is added before halving so the mean lies on the
        // short arc. For example, 6.0 and 0.2 give 12.483/2 = 6.242, about 357.6°.
        double Hbarp = h1p + h2p;
        if (Math.abs(h1p-h2p) > Math.PI)
            Hbarp+=2*Math.PI;
        Hbarp/=2;

        final double T = 1-0.17*Math.cos(Hbarp-Math.PI/6)+0.24*Math.cos(2*Hbarp)+0.32*Math.cos(3*Hbarp+Math.PI/30)-0.2*Math.cos(4*Hbarp-63.0/180*Math.PI);

        // Signed hue difference the short way round, within [-π, π]. For h1p 6.0 and h2p 0.2, this
        // is 0.2 − 6.0 + 2π ≈ 0.483.
        double deltahp;
        if (Math.abs(h1p-h2p) <= Math.PI)
            deltahp = h2p-h1p;
        else if (h2p <= h1p)
            deltahp = h2p-h1p+2*Math.PI;
        else
            deltahp = h2p-h1p-2*Math.PI;

        final double deltaLp = L2-L1;
        final double deltaCp = C2p-C1p;
        // Scales the angle by the geometric mean of the chromas, so the hue term is zero whenever
        // either colour has zero chroma.
        final double deltaHp = 2* Math.sqrt(C1p*C2p)* Math.sin(deltahp/2);

        final double SL = 1+0.015*(Lbar-50)*(Lbar-50)/ Math.sqrt(20+(Lbar-50)*(Lbar-50));
        final double SC = 1+0.045*Cbarp;
        final double SH = 1+0.015*Cbarp*T;

        // The rotation term peaks at a mean hue of 275° and fades over about 25° either side. It
        // couples the chroma and hue differences only there.
        final double RT = -2* Math.sqrt(Math.pow(Cbarp, 7) / (Math.pow(Cbarp, 7) + Math.pow(25, 7)))
                * Math.sin(2*(Math.exp(-((Hbarp*(180/Math.PI) - 275)/25)*((Hbarp*(180/Math.PI) - 275)/25))*(Math.PI/6)));

        // Parametric weights, all 1 for the reference viewing conditions. Identical inputs return
        // 0.
        final double KL = 1.0;
        final double KC = 1.0;
        final double KH = 1.0;

        final double deltaE = Math.sqrt(
                (deltaLp/(KL*SL))*(deltaLp/(KL*SL))
                +(deltaCp/(KC*SC))*(deltaCp/(KC*SC))
                +(deltaHp/(KH*SH))*(deltaHp/(KH*SH))
                +RT*(deltaCp/(KC*SC))*(deltaHp/(KH*SH)));

        return deltaE;
    }

}

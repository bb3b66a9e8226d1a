/*
 * Holds two public static int arrays: themeAttrs with six values and styleAttrs with nine, where
 * the last themeAttrs value also appears in styleAttrs.
 */
package app.attr;

public final class AttrIds {
    public static final int[] themeAttrs = {
            2130968928,
            2130969064,
            2130969279,
            2130969280,
            2130969284,
            2130969287
    };

    public static final int[] styleAttrs = {
            2130968623,
            2130968653,
            2130968898,
            2130969182,
            2130969287,
            2130969339,
            2130969342,
            2130969343,
            2130969345
    };
}

/*
 * Maps six names with a color prefix to the matching decimal int values, in the same mutable
 * public static pattern as the other id classes.
 */
package app.resources;

public abstract class ColorIds
{
    public static int color2131099758 = 2131099758;
    public static int color2131100555 = 2131100555;
    public static int color2131100580 = 2131100580;
    public static int color2131100607 = 2131100607;
    public static int color2131100608 = 2131100608;
    public static int color2131100611 = 2131100611;
}

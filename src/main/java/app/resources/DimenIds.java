/*
 * Holds int fields named dimen plus a number, each initialized to that same number. Values range
 * from 2131165308 to 2131166241, a span that no other class in this package overlaps, so a value
 * read from here cannot equal a field in AttrIds, StyleIds or the rest.
 */
package app.resources;

/**
 * Abstract only so it cannot be created with new; it declares nothing but static fields.
 */
public abstract class DimenIds
{
    /**
     * The values have gaps: adding 1 to dimen2131166046 gives 2131166047, which no field here
     * holds. Deriving one id from another by arithmetic can therefore yield a number with no
     * matching field.
     */
    public static int dimen2131166041 = 2131166041;
    public static int dimen2131166042 = 2131166042;
    public static int dimen2131166043 = 2131166043;
    public static int dimen2131166044 = 2131166044;
    public static int dimen2131166045 = 2131166045;
    public static int dimen2131166046 = 2131166046;
    public static int dimen2131166051 = 2131166051;
    public static int dimen2131166052 = 2131166052;
    public static int dimen2131166101 = 2131166101;
    public static int dimen2131166102 = 2131166102;
    public static int dimen2131166104 = 2131166104;
    public static int dimen2131166108 = 2131166108;
    public static int dimen2131166109 = 2131166109;
    public static int dimen2131166110 = 2131166110;
    public static int dimen2131166122 = 2131166122;
    public static int dimen2131166123 = 2131166123;
    public static int dimen2131166124 = 2131166124;
    public static int dimen2131166125 = 2131166125;
    public static int dimen2131166126 = 2131166126;
    public static int dimen2131166147 = 2131166147;
    public static int dimen2131166149 = 2131166149;
    public static int dimen2131166178 = 2131166178;
    public static int dimen2131166212 = 2131166212;
    public static int dimen2131166225 = 2131166225;
    public static int dimen2131166238 = 2131166238;
    public static int dimen2131166239 = 2131166239;
    /**
     * From here on, lower values are interleaved with higher ones, such as 2131165308 placed
     * between 2131166239 and 2131166240. Lookups are by name, so this order changes nothing.
     */
    public static int dimen2131165308 = 2131165308;
    public static int dimen2131166240 = 2131166240;
    public static int dimen2131165323 = 2131165323;
    public static int dimen2131166241 = 2131166241;
    public static int dimen2131165333 = 2131165333;
    public static int dimen2131165348 = 2131165348;
    public static int dimen2131165349 = 2131165349;
    public static int dimen2131165355 = 2131165355;
    public static int dimen2131165418 = 2131165418;
    public static int dimen2131165419 = 2131165419;
    public static int dimen2131165422 = 2131165422;
    public static int dimen2131165423 = 2131165423;
    public static int dimen2131165424 = 2131165424;
    public static int dimen2131165484 = 2131165484;
    public static int dimen2131165486 = 2131165486;
    public static int dimen2131165488 = 2131165488;
    public static int dimen2131165489 = 2131165489;
    public static int dimen2131165695 = 2131165695;
    public static int dimen2131165877 = 2131165877;
    public static int dimen2131166021 = 2131166021;
    public static int dimen2131166022 = 2131166022;
    public static int dimen2131166023 = 2131166023;
    public static int dimen2131166029 = 2131166029;
    public static int dimen2131166032 = 2131166032;
    public static int dimen2131166037 = 2131166037;
    public static int dimen2131166038 = 2131166038;
    public static int dimen2131166039 = 2131166039;
    public static int dimen2131166040 = 2131166040;
}

/*
 * Holds int fields named string plus a number and initialized to that number, ascending from
 * 2131886129 to 2131886575.
 */
package app.resources;

/**
 * Each field is public and not final, so code anywhere can read or overwrite it. An overwrite is
 * seen by every later reader because the value is fetched at run time rather than copied in at
 * compile time.
 */
public abstract class StringIds
{
    public static int string2131886129 = 2131886129;
    public static int string2131886149 = 2131886149;
    public static int string2131886150 = 2131886150;
    public static int string2131886151 = 2131886151;
    public static int string2131886153 = 2131886153;
    public static int string2131886234 = 2131886234;
    public static int string2131886238 = 2131886238;
    public static int string2131886416 = 2131886416;
    public static int string2131886417 = 2131886417;
    public static int string2131886418 = 2131886418;
    public static int string2131886419 = 2131886419;
    public static int string2131886432 = 2131886432;
    public static int string2131886433 = 2131886433;
    public static int string2131886438 = 2131886438;
    public static int string2131886439 = 2131886439;
    public static int string2131886447 = 2131886447;
    public static int string2131886454 = 2131886454;
    public static int string2131886455 = 2131886455;
    public static int string2131886456 = 2131886456;
    public static int string2131886457 = 2131886457;
    public static int string2131886458 = 2131886458;
    public static int string2131886459 = 2131886459;
    public static int string2131886460 = 2131886460;
    public static int string2131886516 = 2131886516;
    public static int string2131886575 = 2131886575;
}

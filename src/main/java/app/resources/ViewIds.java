/*
 * Holds int fields named view plus a number and initialized to that number, covering 2131296395 to
 * 2131297016. Lookups go by field name, and no value here equals a value in any other class of
 * this package, since each class's numbers fall in a separate span.
 */
package app.resources;

/**
 * Abstract, so it cannot be created with new; it serves only as a holder of static fields.
 */
public abstract class ViewIds
{
    /**
     * The list starts mid-range at 2131296688, runs up to 2131297016, then restarts at the lowest
     * value, 2131296395. Field order in the source has no effect because each initializer is a
     * literal.
     */
    public static int view2131296688 = 2131296688;
    public static int view2131296689 = 2131296689;
    public static int view2131296692 = 2131296692;
    public static int view2131296693 = 2131296693;
    public static int view2131296699 = 2131296699;
    public static int view2131296701 = 2131296701;
    public static int view2131296705 = 2131296705;
    /**
     * Values jump, for example from 2131296705 to 2131296884, so the fields do not form a
     * contiguous range.
     */
    public static int view2131296884 = 2131296884;
    public static int view2131296900 = 2131296900;
    public static int view2131296901 = 2131296901;
    public static int view2131296970 = 2131296970;
    public static int view2131296971 = 2131296971;
    public static int view2131296973 = 2131296973;
    public static int view2131296974 = 2131296974;
    public static int view2131296975 = 2131296975;
    public static int view2131296976 = 2131296976;
    public static int view2131296977 = 2131296977;
    public static int view2131296978 = 2131296978;
    public static int view2131296993 = 2131296993;
    public static int view2131297016 = 2131297016;
    public static int view2131296395 = 2131296395;
    public static int view2131296408 = 2131296408;
    public static int view2131296410 = 2131296410;
    public static int view2131296432 = 2131296432;
    public static int view2131296441 = 2131296441;
    public static int view2131296466 = 2131296466;
    public static int view2131296468 = 2131296468;
    public static int view2131296469 = 2131296469;
    public static int view2131296549 = 2131296549;
    public static int view2131296590 = 2131296590;
    public static int view2131296646 = 2131296646;
    public static int view2131296647 = 2131296647;
    public static int view2131296648 = 2131296648;
    public static int view2131296651 = 2131296651;
    public static int view2131296653 = 2131296653;
    public static int view2131296654 = 2131296654;
    public static int view2131296656 = 2131296656;
    public static int view2131296663 = 2131296663;
    public static int view2131296677 = 2131296677;
    public static int view2131296679 = 2131296679;
    public static int view2131296680 = 2131296680;
    public static int view2131296681 = 2131296681;
    public static int view2131296682 = 2131296682;
    public static int view2131296685 = 2131296685;
    public static int view2131296686 = 2131296686;
    public static int view2131296687 = 2131296687;
}

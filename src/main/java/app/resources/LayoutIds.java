/*
 * Holds int fields named layout plus a number and set to that number, listed in ascending order
 * from 2131492912 to 2131492998.
 */
package app.resources;

/**
 * Like the other id classes, the class is abstract and declares only static fields, so it is used
 * by name and cannot be instantiated.
 */
public abstract class LayoutIds
{
    /**
     * Consecutive values such as 2131492912 to 2131492914 sit beside gaps such as 2131492914 to
     * 2131492923, so the list is not a contiguous range.
     */
    public static int layout2131492912 = 2131492912;
    public static int layout2131492913 = 2131492913;
    public static int layout2131492914 = 2131492914;
    public static int layout2131492923 = 2131492923;
    public static int layout2131492924 = 2131492924;
    public static int layout2131492925 = 2131492925;
    public static int layout2131492959 = 2131492959;
    public static int layout2131492960 = 2131492960;
    public static int layout2131492961 = 2131492961;
    public static int layout2131492963 = 2131492963;
    public static int layout2131492964 = 2131492964;
    public static int layout2131492965 = 2131492965;
    public static int layout2131492982 = 2131492982;
    public static int layout2131492983 = 2131492983;
    public static int layout2131492984 = 2131492984;
    public static int layout2131492986 = 2131492986;
    public static int layout2131492988 = 2131492988;
    public static int layout2131492991 = 2131492991;
    public static int layout2131492992 = 2131492992;
    public static int layout2131492993 = 2131492993;
    public static int layout2131492994 = 2131492994;
    public static int layout2131492997 = 2131492997;
    public static int layout2131492998 = 2131492998;
}

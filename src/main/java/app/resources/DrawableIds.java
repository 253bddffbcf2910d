/*
 * Holds nine int fields, each named drawable plus a number and initialized to that number, in
 * ascending order from 2131230944 to 2131231076.
 */
package app.resources;

public abstract class DrawableIds
{
    public static int drawable2131230944 = 2131230944;
    public static int drawable2131231020 = 2131231020;
    public static int drawable2131231022 = 2131231022;
    public static int drawable2131231040 = 2131231040;
    public static int drawable2131231041 = 2131231041;
    public static int drawable2131231042 = 2131231042;
    public static int drawable2131231051 = 2131231051;
    public static int drawable2131231054 = 2131231054;
    public static int drawable2131231076 = 2131231076;
}

/*
 * Holds int fields named style plus a number and set to that number, ascending from 2131951960 to
 * 2131952915, the highest values among the classes in this package.
 */
package app.resources;

/**
 * Abstract and without methods; its twenty fields are read as StyleIds.style2131951960 and so on.
 */
public abstract class StyleIds
{
    public static int style2131951960 = 2131951960;
    public static int style2131952302 = 2131952302;
    public static int style2131952583 = 2131952583;
    public static int style2131952585 = 2131952585;
    public static int style2131952592 = 2131952592;
    public static int style2131952593 = 2131952593;
    public static int style2131952707 = 2131952707;
    public static int style2131952760 = 2131952760;
    public static int style2131952807 = 2131952807;
    public static int style2131952815 = 2131952815;
    public static int style2131952827 = 2131952827;
    public static int style2131952829 = 2131952829;
    public static int style2131952839 = 2131952839;
    public static int style2131952840 = 2131952840;
    public static int style2131952843 = 2131952843;
    public static int style2131952847 = 2131952847;
    public static int style2131952848 = 2131952848;
    public static int style2131952872 = 2131952872;
    public static int style2131952907 = 2131952907;
    public static int style2131952915 = 2131952915;
}

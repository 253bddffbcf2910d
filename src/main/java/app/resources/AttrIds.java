/*
 * Holds named int fields whose value is the decimal number spelled in each field's name, so code
 * can refer to that number by name. Every class in this package follows the same pattern: public,
 * static and not final, each initialized from a literal, with no methods.
 */
package app.resources;

/**
 * Declared abstract with no constructor written, so it cannot be created with new; its fields are
 * reached through the class name, as in AttrIds.attr2130969546.
 */
public abstract class AttrIds
{
    /**
     * Because the field is not final, it is not a compile-time constant: it cannot serve as a
     * switch case label, readers fetch it at run time, and any code may reassign it, after which
     * the name no longer matches the value.
     */
    public static int attr2130969546 = 2130969546;
    public static int attr2130969547 = 2130969547;
    public static int attr2130969548 = 2130969548;
    public static int attr2130969549 = 2130969549;
    public static int attr2130969550 = 2130969550;
    public static int attr2130969555 = 2130969555;
    public static int attr2130969556 = 2130969556;
    public static int attr2130969558 = 2130969558;
    public static int attr2130969562 = 2130969562;
    public static int attr2130969578 = 2130969578;
    public static int attr2130969596 = 2130969596;
    public static int attr2130969739 = 2130969739;
    public static int attr2130969750 = 2130969750;
    public static int attr2130969787 = 2130969787;
    public static int attr2130969788 = 2130969788;
    public static int attr2130969789 = 2130969789;
    public static int attr2130969820 = 2130969820;
    public static int attr2130969821 = 2130969821;
    public static int attr2130969822 = 2130969822;
    public static int attr2130969823 = 2130969823;
    public static int attr2130969824 = 2130969824;
    public static int attr2130969825 = 2130969825;
    public static int attr2130969826 = 2130969826;
    public static int attr2130969934 = 2130969934;
    public static int attr2130969968 = 2130969968;
    public static int attr2130970102 = 2130970102;
    /**
     * Fields are not in numeric order; here the values drop from 2130970102 to 2130968640. Lookups
     * go by name and each initializer is a literal, so the order has no effect.
     */
    public static int attr2130968640 = 2130968640;
    public static int attr2130968711 = 2130968711;
    public static int attr2130968713 = 2130968713;
    public static int attr2130968800 = 2130968800;
    public static int attr2130968868 = 2130968868;
    public static int attr2130968884 = 2130968884;
    public static int attr2130968891 = 2130968891;
    public static int attr2130968974 = 2130968974;
    public static int attr2130969062 = 2130969062;
    public static int attr2130969063 = 2130969063;
    public static int attr2130969064 = 2130969064;
    public static int attr2130969067 = 2130969067;
    public static int attr2130969296 = 2130969296;
    public static int attr2130969297 = 2130969297;
    public static int attr2130969459 = 2130969459;
    public static int attr2130969460 = 2130969460;
    public static int attr2130969474 = 2130969474;
    public static int attr2130969480 = 2130969480;
    public static int attr2130969482 = 2130969482;
    public static int attr2130969485 = 2130969485;
    public static int attr2130969495 = 2130969495;
    public static int attr2130969502 = 2130969502;
    public static int attr2130969526 = 2130969526;
    public static int attr2130969540 = 2130969540;
    public static int attr2130969543 = 2130969543;
    public static int attr2130969544 = 2130969544;
}

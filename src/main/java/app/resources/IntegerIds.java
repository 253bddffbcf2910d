/*
 * Holds two int fields, each initialized to the number in its name.
 */
package app.resources;

public abstract class IntegerIds
{
    public static int integer2131361794 = 2131361794;
    public static int integer2131361847 = 2131361847;
}

/*
 * Holds four named integer ids sharing the high half 0x7F0F; no field takes 0x7F0F0003.
 */
package app.res;

public abstract class DrawableIds2 {
    public static int ic_password=     0x7F0F0000;
    public static int ic_user=     0x7F0F0001;
    public static int node=     0x7F0F0002;
    public static int yuanhuan=     0x7F0F0004;
}

/*
 * Holds eleven named integer ids with high half 0x7F11, ascending with the names; 0x7F110007 is
 * skipped between ocean and rain, so from rain on a low half exceeds its list position.
 */
package app.res;

public abstract class RawIds {
    public static int game_beep=     0x7F110000;
    public static int game_cheer=     0x7F110001;
    public static int game_error=     0x7F110002;
    public static int game_tick=     0x7F110003;
    public static int game_touch=     0x7F110004;
    public static int night=     0x7F110005;
    public static int ocean=     0x7F110006;
    public static int rain=     0x7F110008;
    public static int tick=     0x7F110009;
    public static int timeout=     0x7F11000A;
    public static int vibe=     0x7F11000B;
}

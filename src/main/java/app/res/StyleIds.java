/*
 * Holds named integer ids with the high half 0x7F13. Values mostly rise through the list but leave
 * wide gaps, for instance AutoCompleteTextView at 0x7F13000D and BlueTheme at 0x7F1300E0, so no
 * value can be inferred from its neighbours.
 */
package app.res;

public abstract class StyleIds {
    public static int ActionImageView=     0x7F130000;
    public static int AppBaseTheme=     0x7F130008;
    public static int AppTheme=     0x7F130009;
    public static int AppTheme_AppBarOverlay=     0x7F13000A;
    public static int AppTheme_NoActionBar=     0x7F13000B;
    public static int AppTheme_PopupOverlay=     0x7F13000C;
    public static int AutoCompleteTextView=     0x7F13000D;
    public static int BlueTheme=     0x7F1300E0;
    public static int BottomSheet_Dialog=     0x7F1300E1;
    public static int BrownTheme=     0x7F1300E2;
    public static int CustomCheckBoxTheme=     0x7F1300E6;
    public static int CustomDialogTheme=     0x7F1300E7;
    public static int DeepPurpleTheme=     0x7F1300E8;
    /**
     * Declaration order and numeric order differ here: Default is 0x7F1300E9,
     * Default_ActionBar_TitleTextStyle 0x7F1300EA, Default_ActionBarStyle 0x7F1300EB and
     * DefaultMain 0x7F1300EC, though DefaultMain is declared before both underscore names.
     */
    public static int Default=     0x7F1300E9;
    public static int DefaultMain=     0x7F1300EC;
    public static int Default_ActionBarStyle=     0x7F1300EB;
    public static int Default_ActionBar_TitleTextStyle=     0x7F1300EA;
    public static int DuangTheme=     0x7F1300ED;
    public static int EditScreenTextInputLayoutStyle=     0x7F1300EE;
    public static int EditScreenTextInputLayoutStyleBlack=     0x7F1300EF;
    public static int GrayTheme=     0x7F1300F1;
    public static int GreenTheme=     0x7F1300F2;
    public static int LightBlueTheme=     0x7F1300F3;
    public static int LightGrayTheme=     0x7F1300F4;
    public static int LightGreenTheme=     0x7F1300F5;
    public static int LightOrangeTheme=     0x7F1300F6;
    public static int LightPinkTheme=     0x7F1300F7;
    public static int LightPurpleTheme=     0x7F1300F8;
    /**
     * Names such as LightYelloTheme and Playedetail_Dialog are spelled as written, and a reference
     * with any other spelling fails to compile.
     */
    public static int LightYelloTheme=     0x7F1300F9;
    public static int MldBlueTheme=     0x7F13010A;
    public static int MldGreenTheme=     0x7F13010B;
    public static int MldPinkTheme=     0x7F13010C;
    public static int MldPurpleTheme=     0x7F13010D;
    public static int PinkTheme=     0x7F130115;
    public static int Playedetail_Dialog=     0x7F130124;
    public static int PlayerDetail_PopAnimBottom=     0x7F130125;
    public static int ProgressDialogStyle=     0x7F130145;
    /**
     * SwipeBackLayout here (0x7F13016B) is a different field from the int array of the same name
     * in StyleableIds; the class named in the reference decides which one is read.
     */
    public static int SwipeBackLayout=     0x7F13016B;
    public static int ThemeLightPinkTheme=     0x7F130213;
    public static int YellowTheme=     0x7F1302FB;
    public static int all_transparent_activity=     0x7F1302FC;
    public static int home_launcher=     0x7F1302FE;
    public static int style_tip_text=     0x7F130307;
    public static int style_week_checkbox=     0x7F130308;
    public static int transparent_activity=     0x7F130309;
}

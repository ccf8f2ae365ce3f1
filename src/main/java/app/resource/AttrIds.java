/*
 * Maps names to fixed int values in a flat table of public static fields, with no methods and no
 * state beyond those fields. All 282 values lie between 2130968581 and 2130969922, so they use 282
 * of the 1342 numbers in that span. Down the list the values rise strictly while the names run in
 * character-code order, so every value is unique. Each field has its own literal, so the order of
 * fields in the file affects no value.
 */
package app.resource;

/**
 * Abstract with no abstract members, so it cannot be created with new and serves only as a holder
 * for its statics; a subclass would still share these same fields.
 */
public abstract class AttrIds {
    /**
     * This is the lowest value, and it opens a run of 18 consecutive values from 2130968581 to
     * 2130968598 with no gap.
     */
    public static int actionBarDivider = 2130968581;

    /**
     * The fields are not final, so they are not compile-time constants: they cannot be used as
     * switch case labels, each read goes through the field, and any code can overwrite one for
     * every later reader.
     */
    public static int actionBarItemBackground = 2130968582;

    /**
     * Reading any field here from another class first triggers initialization of this class,
     * because non-final statics are never inlined.
     */
    public static int actionBarPopupTheme = 2130968583;

    public static int actionBarSize = 2130968584;

    public static int actionBarSplitStyle = 2130968585;

    public static int actionBarStyle = 2130968586;

    public static int actionBarTabBarStyle = 2130968587;

    public static int actionBarTabStyle = 2130968588;

    public static int actionBarTabTextStyle = 2130968589;

    public static int actionBarTheme = 2130968590;

    public static int actionBarWidgetTheme = 2130968591;

    public static int actionButtonStyle = 2130968592;

    public static int actionDropDownStyle = 2130968593;

    public static int actionLayout = 2130968594;

    public static int actionMenuTextAppearance = 2130968595;

    public static int actionMenuTextColor = 2130968596;

    public static int actionModeBackground = 2130968597;

    public static int actionModeCloseButtonStyle = 2130968598;

    /**
     * The values are not contiguous: the field before this holds 2130968598 and this one holds
     * 2130968600, so 2130968599 has no name and an id cannot be found by adding 1 to its neighbor.
     */
    public static int actionModeCloseDrawable = 2130968600;

    public static int actionModeCopyDrawable = 2130968601;

    public static int actionModeCutDrawable = 2130968602;

    public static int actionModeFindDrawable = 2130968603;

    public static int actionModePasteDrawable = 2130968604;

    public static int actionModePopupWindowStyle = 2130968605;

    public static int actionModeSelectAllDrawable = 2130968606;

    public static int actionModeShareDrawable = 2130968607;

    public static int actionModeSplitBackground = 2130968608;

    public static int actionModeStyle = 2130968609;

    /**
     * Another single gap: 2130968610 lies between actionModeStyle and this field and belongs to no
     * name here.
     */
    public static int actionModeWebSearchDrawable = 2130968611;

    public static int actionOverflowButtonStyle = 2130968612;

    public static int actionOverflowMenuStyle = 2130968613;

    public static int actionProviderClass = 2130968614;

    /**
     * 2130968615, between actionProviderClass and this field, is unassigned.
     */
    public static int actionViewClass = 2130968616;

    public static int activityChooserViewStyle = 2130968617;

    /**
     * 2130968618 is skipped between activityChooserViewStyle and this field.
     */
    public static int alertDialogButtonGroupStyle = 2130968619;

    public static int alertDialogCenterButtons = 2130968620;

    public static int alertDialogStyle = 2130968621;

    public static int alertDialogTheme = 2130968622;

    /**
     * alertDialogTheme is 2130968622 and this is 2130968629, so the six values 2130968623 through
     * 2130968628 are unassigned.
     */
    public static int allowStacking = 2130968629;

    public static int alpha = 2130968630;

    public static int alphabeticModifiers = 2130968631;

    /**
     * There are seven unassigned values here, 2130968632 through 2130968638, after
     * alphabeticModifiers.
     */
    public static int arrowHeadLength = 2130968639;

    public static int arrowShaftLength = 2130968640;

    public static int autoCompleteTextViewStyle = 2130968644;

    public static int autoSizeMaxTextSize = 2130968645;

    public static int autoSizeMinTextSize = 2130968646;

    public static int autoSizePresetSizes = 2130968647;

    public static int autoSizeStepGranularity = 2130968648;

    public static int autoSizeTextType = 2130968649;

    /**
     * 2130968650 is skipped after autoSizeTextType.
     */
    public static int background = 2130968651;

    /**
     * Six values, 2130968652 through 2130968657, separate background from backgroundSplit.
     */
    public static int backgroundSplit = 2130968658;

    public static int backgroundStacked = 2130968659;

    public static int backgroundTint = 2130968660;

    public static int backgroundTintMode = 2130968661;

    /**
     * Three values, 2130968662 through 2130968664, are unassigned before this one.
     */
    public static int barLength = 2130968665;

    /**
     * 21 values, 2130968666 through 2130968686, lie between barLength and this field.
     */
    public static int borderlessButtonStyle = 2130968687;

    /**
     * 15 values, 2130968688 through 2130968702, are skipped here.
     */
    public static int buttonBarButtonStyle = 2130968703;

    public static int buttonBarNegativeButtonStyle = 2130968704;

    public static int buttonBarNeutralButtonStyle = 2130968705;

    public static int buttonBarPositiveButtonStyle = 2130968706;

    public static int buttonBarStyle = 2130968707;

    public static int buttonGravity = 2130968709;

    public static int buttonIconDimen = 2130968710;

    public static int buttonPanelSideLayout = 2130968711;

    public static int buttonStyle = 2130968712;

    public static int buttonStyleSmall = 2130968713;

    public static int buttonTint = 2130968714;

    public static int buttonTintMode = 2130968715;

    /**
     * 31 values, 2130968716 through 2130968746, separate buttonTintMode from this field.
     */
    public static int checkboxStyle = 2130968747;

    public static int checkedTextViewStyle = 2130968754;

    public static int closeIcon = 2130968784;

    public static int closeItemLayout = 2130968791;

    public static int collapseContentDescription = 2130968792;

    public static int collapseIcon = 2130968793;

    /**
     * color and colorAccent are adjacent by value, 2130968796 and 2130968797, and the color run
     * stays consecutive through colorError at 2130968803.
     */
    public static int color = 2130968796;

    public static int colorAccent = 2130968797;

    public static int colorBackgroundFloating = 2130968798;

    public static int colorButtonNormal = 2130968799;

    public static int colorControlActivated = 2130968800;

    public static int colorControlHighlight = 2130968801;

    public static int colorControlNormal = 2130968802;

    public static int colorError = 2130968803;

    /**
     * That run breaks here: six values, 2130968804 through 2130968809, come before colorPrimary.
     */
    public static int colorPrimary = 2130968810;

    public static int colorPrimaryDark = 2130968811;

    public static int colorSwitchThumbNormal = 2130968817;

    public static int commitIcon = 2130968826;

    public static int contentDescription = 2130968835;

    public static int contentInsetEnd = 2130968836;

    public static int contentInsetEndWithActions = 2130968837;

    public static int contentInsetLeft = 2130968838;

    public static int contentInsetRight = 2130968839;

    public static int contentInsetStart = 2130968840;

    public static int contentInsetStartWithNavigation = 2130968841;

    public static int controlBackground = 2130968849;

    public static int coordinatorLayoutStyle = 2130968850;

    /**
     * 53 values, 2130968851 through 2130968903, lie between coordinatorLayoutStyle and this field.
     */
    public static int customNavigationLayout = 2130968904;

    public static int defaultQueryHint = 2130968916;

    public static int dialogCornerRadius = 2130968925;

    public static int dialogPreferredPadding = 2130968930;

    public static int dialogTheme = 2130968931;

    public static int displayOptions = 2130968934;

    public static int divider = 2130968935;

    public static int dividerHorizontal = 2130968939;

    public static int dividerPadding = 2130968940;

    public static int dividerVertical = 2130968941;

    public static int drawableSize = 2130968951;

    public static int drawerArrowStyle = 2130968956;

    public static int dropDownListViewStyle = 2130968957;

    /**
     * This comes after dropDownListViewStyle because uppercase 'D' sorts before lowercase 'd' by
     * character code, and its value is also the next one up.
     */
    public static int dropdownListPreferredItemHeight = 2130968958;

    public static int editTextBackground = 2130968963;

    public static int editTextColor = 2130968964;

    public static int editTextStyle = 2130968966;

    public static int elevation = 2130968967;

    public static int expandActivityOverflowButtonDrawable = 2130968993;

    /**
     * 17 values, 2130968994 through 2130969010, separate this from
     * expandActivityOverflowButtonDrawable.
     */
    public static int fastScrollEnabled = 2130969011;

    public static int fastScrollHorizontalThumbDrawable = 2130969012;

    public static int fastScrollHorizontalTrackDrawable = 2130969013;

    public static int fastScrollVerticalThumbDrawable = 2130969014;

    public static int fastScrollVerticalTrackDrawable = 2130969015;

    public static int firstBaselineToTopHeight = 2130969018;

    public static int font = 2130969042;

    public static int fontFamily = 2130969043;

    public static int fontProviderAuthority = 2130969044;

    public static int fontProviderCerts = 2130969045;

    public static int fontProviderFetchStrategy = 2130969046;

    public static int fontProviderFetchTimeout = 2130969047;

    public static int fontProviderPackage = 2130969048;

    public static int fontProviderQuery = 2130969049;

    public static int fontStyle = 2130969051;

    public static int fontVariationSettings = 2130969052;

    public static int fontWeight = 2130969053;

    public static int gapBetweenBars = 2130969059;

    public static int goIcon = 2130969061;

    public static int height = 2130969070;

    public static int hideOnContentScroll = 2130969076;

    public static int homeAsUpIndicator = 2130969082;

    public static int homeLayout = 2130969083;

    public static int icon = 2130969091;

    public static int iconTint = 2130969098;

    public static int iconTintMode = 2130969099;

    /**
     * This sorts after iconTintMode because 'T' precedes 'i' by character code, and the values
     * follow the same order.
     */
    public static int iconifiedByDefault = 2130969100;

    public static int imageButtonStyle = 2130969104;

    public static int indeterminateProgressStyle = 2130969109;

    public static int initialActivityCount = 2130969110;

    public static int isLightTheme = 2130969113;

    public static int itemPadding = 2130969124;

    public static int keylines = 2130969143;

    public static int lastBaselineToBottomHeight = 2130969145;

    public static int layout = 2130969146;

    public static int layoutManager = 2130969149;

    /**
     * layoutManager precedes this because 'M' sorts before '_', and 2130969150 between them is
     * unassigned.
     */
    public static int layout_anchor = 2130969151;

    public static int layout_anchorGravity = 2130969152;

    public static int layout_behavior = 2130969153;

    /**
     * 48 values, 2130969154 through 2130969201, lie between layout_behavior and this field.
     */
    public static int layout_dodgeInsetEdges = 2130969202;

    public static int layout_insetEdge = 2130969215;

    public static int layout_keyline = 2130969217;

    public static int lineHeight = 2130969234;

    public static int listChoiceBackgroundIndicator = 2130969236;

    public static int listDividerAlertDialog = 2130969239;

    public static int listItemLayout = 2130969240;

    public static int listLayout = 2130969241;

    public static int listMenuViewStyle = 2130969242;

    public static int listPopupWindowStyle = 2130969243;

    public static int listPreferredItemHeight = 2130969244;

    public static int listPreferredItemHeightLarge = 2130969245;

    public static int listPreferredItemHeightSmall = 2130969246;

    public static int listPreferredItemPaddingLeft = 2130969248;

    public static int listPreferredItemPaddingRight = 2130969249;

    public static int logo = 2130969251;

    public static int logoDescription = 2130969252;

    public static int maxButtonHeight = 2130969288;

    /**
     * 41 values, 2130969289 through 2130969329, separate maxButtonHeight from this field.
     */
    public static int mdtp_theme_dark = 2130969330;

    public static int measureWithLargestChild = 2130969331;

    /**
     * 46 values, 2130969332 through 2130969377, are skipped before multiChoiceItemLayout.
     */
    public static int multiChoiceItemLayout = 2130969378;

    public static int navigationContentDescription = 2130969379;

    public static int navigationIcon = 2130969380;

    public static int navigationMode = 2130969381;

    public static int numericModifiers = 2130969389;

    public static int overlapAnchor = 2130969401;

    public static int paddingBottomNoButtons = 2130969404;

    public static int paddingEnd = 2130969405;

    public static int paddingStart = 2130969406;

    public static int paddingTopNoTitle = 2130969407;

    public static int panelBackground = 2130969409;

    public static int panelMenuListTheme = 2130969410;

    public static int panelMenuListWidth = 2130969411;

    public static int popupMenuStyle = 2130969431;

    public static int popupTheme = 2130969432;

    public static int popupWindowStyle = 2130969433;

    public static int preserveIconSpacing = 2130969450;

    public static int progressBarPadding = 2130969452;

    public static int progressBarStyle = 2130969453;

    public static int queryBackground = 2130969462;

    public static int queryHint = 2130969463;

    public static int radioButtonStyle = 2130969465;

    public static int ratingBarStyle = 2130969467;

    public static int ratingBarStyleIndicator = 2130969468;

    public static int ratingBarStyleSmall = 2130969469;

    /**
     * 33 values, 2130969470 through 2130969502, separate ratingBarStyleSmall from this field.
     */
    public static int reverseLayout = 2130969503;

    /**
     * 44 values, 2130969504 through 2130969547, lie between reverseLayout and this field.
     */
    public static int searchHintIcon = 2130969548;

    public static int searchIcon = 2130969549;

    public static int searchViewStyle = 2130969550;

    public static int seekBarStyle = 2130969554;

    public static int selectableItemBackground = 2130969557;

    public static int selectableItemBackgroundBorderless = 2130969558;

    public static int showAsAction = 2130969575;

    public static int showDividers = 2130969581;

    public static int showText = 2130969587;

    public static int showTitle = 2130969588;

    public static int singleChoiceItemLayout = 2130969590;

    public static int spanCount = 2130969598;

    public static int spinBars = 2130969599;

    public static int spinnerDropDownItemStyle = 2130969600;

    public static int spinnerStyle = 2130969601;

    public static int splitTrack = 2130969602;

    public static int srcCompat = 2130969609;

    /**
     * 68 values, 2130969610 through 2130969677, lie between srcCompat and this field.
     */
    public static int stackFromEnd = 2130969678;

    public static int state_above_anchor = 2130969686;

    /**
     * This follows state_above_anchor because '_' sorts before 'u' by character code.
     */
    public static int statusBarBackground = 2130969692;

    public static int subMenuArrow = 2130969699;

    /**
     * This follows subMenuArrow because 'M' sorts before 'm' by character code, and the value
     * rises by one.
     */
    public static int submitBackground = 2130969700;

    public static int subtitle = 2130969701;

    public static int subtitleTextAppearance = 2130969702;

    public static int subtitleTextColor = 2130969703;

    public static int subtitleTextStyle = 2130969704;

    public static int suggestionRowLayout = 2130969705;

    public static int switchMinWidth = 2130969710;

    public static int switchPadding = 2130969711;

    public static int switchStyle = 2130969714;

    public static int switchTextAppearance = 2130969716;

    /**
     * 32 values, 2130969717 through 2130969748, separate switchTextAppearance from this field.
     */
    public static int textAllCaps = 2130969749;

    public static int textAppearanceLargePopupMenu = 2130969760;

    public static int textAppearanceListItem = 2130969762;

    public static int textAppearanceListItemSecondary = 2130969763;

    public static int textAppearanceListItemSmall = 2130969764;

    public static int textAppearancePopupMenuHeader = 2130969766;

    public static int textAppearanceSearchResultSubtitle = 2130969767;

    public static int textAppearanceSearchResultTitle = 2130969768;

    public static int textAppearanceSmallPopupMenu = 2130969769;

    public static int textColorAlertDialogListItem = 2130969778;

    public static int textColorSearchUrl = 2130969779;

    public static int theme = 2130969794;

    public static int thickness = 2130969796;

    public static int thumbTextPadding = 2130969797;

    public static int thumbTint = 2130969798;

    public static int thumbTintMode = 2130969799;

    public static int tickMark = 2130969800;

    public static int tickMarkTint = 2130969801;

    public static int tickMarkTintMode = 2130969802;

    public static int tint = 2130969807;

    public static int tintMode = 2130969808;

    public static int title = 2130969809;

    public static int titleMargin = 2130969811;

    public static int titleMarginBottom = 2130969812;

    public static int titleMarginEnd = 2130969813;

    public static int titleMarginStart = 2130969814;

    public static int titleMarginTop = 2130969815;

    public static int titleMargins = 2130969816;

    public static int titleTextAppearance = 2130969817;

    public static int titleTextColor = 2130969818;

    public static int titleTextStyle = 2130969819;

    public static int toolbarNavigationButtonStyle = 2130969823;

    public static int toolbarStyle = 2130969824;

    public static int tooltipForegroundColor = 2130969825;

    public static int tooltipFrameBackground = 2130969826;

    public static int tooltipText = 2130969827;

    public static int track = 2130969831;

    public static int trackTint = 2130969832;

    public static int trackTintMode = 2130969833;

    public static int ttcIndex = 2130969842;

    public static int viewInflaterClass = 2130969869;

    public static int voiceIcon = 2130969875;

    /**
     * 37 values, 2130969876 through 2130969912, lie between voiceIcon and this field, and from
     * here on the values run consecutively.
     */
    public static int windowActionBar = 2130969913;

    public static int windowActionBarOverlay = 2130969914;

    public static int windowActionModeOverlay = 2130969915;

    public static int windowFixedHeightMajor = 2130969916;

    public static int windowFixedHeightMinor = 2130969917;

    public static int windowFixedWidthMajor = 2130969918;

    public static int windowFixedWidthMinor = 2130969919;

    public static int windowMinWidthMajor = 2130969920;

    public static int windowMinWidthMinor = 2130969921;

    /**
     * This is the highest value and ends a run of ten consecutive values from 2130969913. It sits
     * 16513725 below Integer.MAX_VALUE (2147483647), so adding more than that to it overflows to a
     * negative int.
     */
    public static int windowNoTitle = 2130969922;
}

package app.resources2;

/**
 * Mutable static ids for views and tags. Nothing here checks that values are distinct or match
 * their names, so each must be copied exactly from its source.
 */
public abstract class IdRes {
    public static int action_container   = 2131361874;
    public static int action_divider     = 2131361884;
    public static int action_image        = 2131361898;
    public static int action_text         = 2131361936;
    public static int actions             = 2131361949;
    public static int async                 = 2131361965;
    public static int blocking               = 2131361983;
    public static int forever               = 2131362247;
    public static int icon                 = 2131362299;
    public static int icon_group           = 2131362302;
    public static int italic               = 2131362322;
    public static int line1                = 2131362492;
    public static int line3                = 2131362493;
    public static int normal               = 2131362852;
    public static int notification_background = 2131362854;
    public static int notification_main_column = 2131362855;
    public static int notification_main_column_container = 2131362856;
    public static int right_icon          = 2131362972;
    public static int right_side            = 2131362973;
    public static int tag_transition_group = 2131363181;
    public static int tag_unhandled_key_event_manager = 2131363182;
    public static int tag_unhandled_key_listeners = 2131363183;
    public static int text                 = 2131363187;
    public static int text2               = 2131363188;
    public static int time                = 2131363223;
    public static int title               = 2131363230;
    /**
     * These last entries are out of value order; field order carries no meaning.
     */
    public static int info = 2131362320;
    public static int label = 2131362469;
    public static int chronometer = 2131362047;
    public static int oval = 2131362865;
    public static int messages = 2131362790;
    public static int msg = 2131362812;
}

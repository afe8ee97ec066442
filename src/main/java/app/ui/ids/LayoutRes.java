/*
 * Layout resource ids for screens, fragments, list rows and wizard steps, published under stable
 * names so that readers do not refer to R.layout directly. Some fields are camelCase and some keep
 * the snake_case file name. The field name is what code reads, so renaming a field breaks its
 * readers even when the layout file itself is unchanged.
 */
package app.ui.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class LayoutRes {
    /**
     * The activity layouts come first, then the layouts for alarms, shipments, rules and rows.
     */
    public static final int aboutLayout = R.layout.about_layout;
    public static final int activityList = R.layout.activity_list;
    public static final int activityMain = R.layout.activity_main;
    public static final int activityPasswordChange = R.layout.activity_password_change;
    public static final int activitySendCommand = R.layout.activity_send_command;
    public static final int activityShipmentRealizationHistory = R.layout.activity_shipment_realization_history;
    public static final int activitySplash = R.layout.activity_splash;
    public static final int activity_alarm = R.layout.activity_alarm;
    public static final int activity_alarm_settings = R.layout.activity_alarm_settings;
    public static final int addShipmentLayout = R.layout.add_shipment_layout;
    public static final int alarmMap = R.layout.alarm_map;
    public static final int areaRuleList = R.layout.area_rule_list;
    public static final int codeLayout = R.layout.code_layout;
    public static final int dropDownLayout = R.layout.drop_down_layout;
    /**
     * The rule editor is split into fragments for area, info, name and speed, each with its own
     * layout.
     */
    public static final int fragmentAreaRule = R.layout.fragment_area_rule;
    public static final int fragmentInfoRule = R.layout.fragment_info_rule;
    public static final int fragmentNameRule = R.layout.fragment_name_rule;
    public static final int fragmentRouteHistory = R.layout.fragment_route_history;
    public static final int fragmentSpeedRule = R.layout.fragment_speed_rule;
    public static final int fragment_notifications_settings = R.layout.fragment_notifications_settings;
    public static final int fragment_terms_of_use = R.layout.fragment_terms_of_use;
    public static final int monthItemLayout = R.layout.month_item_layout;
    public static final int myObjLayout = R.layout.my_obj_layout;
    public static final int nameLayout = R.layout.name_layout;
    public static final int objItemLayout = R.layout.obj_item_layout;
    public static final int rankingLayout = R.layout.ranking_layout;
    /**
     * There are three recycler list variants: the plain list, the list with an empty state, and
     * the list without a floating button. Pick the variant whose views the screen looks up.
     */
    public static final int recycler_list = R.layout.recycler_list;
    public static final int recycler_list_empty = R.layout.recycler_list_empty;
    public static final int recycler_no_floatingbutton = R.layout.recycler_no_floatingbutton;
    public static final int ruleActivity = R.layout.rule_activity;
    public static final int ruleList = R.layout.rule_list;
    public static final int rules_screen = R.layout.rules_screen;
    /**
     * The registration wizard has one layout per step: email, notifications, password and password
     * repeat.
     */
    public static final int wizardEmailStep = R.layout.wizard_email_step;
    public static final int wizardNotificationsStep = R.layout.wizard_notifications_step;
    public static final int wizardPasswordRepeatStep = R.layout.wizard_password_repeat_step;
    public static final int wizardPasswordStep = R.layout.wizard_password_step;

    private LayoutRes() {
    }
}

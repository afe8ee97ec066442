/*
 * Maps each server operation that can fail to the string resource shown for that failure. The
 * values are resource ids assigned by the build, not fixed numbers, so code should compare against
 * these names and should not store the values.
 */
package app.error;

import pl.cysavo.pda.android.online.R;

/**
 * The message shown for a failed server operation: each code is the id of the string that
 * ExceptionHandler puts in its toast.
 */
public final class ErrorCodes {
    public static final int OPERATION_UNKNOWN_HOST = R.string.errorUnknownHost;
    public static final int OPERATION_CLIENT_API = R.string.errorClientApi;
    public static final int OPERATION_LOGIN = R.string.errorLogin;
    public static final int OPERATION_CAR_COMMAND = R.string.errorCarCommand;
    public static final int OPERATION_SET_MY_OBJECT_ID = R.string.errorSetMyObjectId;
    public static final int OPERATION_REGISTER_FOR_PUSH = R.string.errorRegisterForPush;
    public static final int OPERATION_UNREGISTER_FROM_PUSH = R.string.errorUnregisterFromPush;
    public static final int OPERATION_GET_OBJ_RULES = R.string.errorGetObjRules;
    public static final int OPERATION_GET_RULES_BY_IDS = R.string.errorGetRulesByIds;
    public static final int OPERATION_ADD_RULE = R.string.errorAddRule;
    public static final int OPERATION_UPDATE_RULE = R.string.errorUpdateRule;
    public static final int OPERATION_DELETE_RULE = R.string.errorDeleteRule;
    public static final int OPERATION_GET_CLOUD_NOTIFICATION = R.string.errorGetCloudNotification;
    public static final int OPERATION_ARCHIVE_SINGLE_ALARM = R.string.errorArchiveSingleAlarm;
    /**
     * This string id is named without "ByIds", unlike the constant; the constant name is the one
     * code refers to.
     */
    public static final int OPERATION_GET_SHIPMENT_ITEMS_BY_IDS = R.string.errorGetShipmentItems;
    public static final int OPERATION_ADD_SHIPMENT = R.string.errorAddShipment;
    public static final int OPERATION_REMOVE_SHIPMENT = R.string.errorRemoveShipment;
}

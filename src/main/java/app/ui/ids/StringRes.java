package app.ui.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class StringRes {
    public static final int aboutSubtitle = R.string.aboutSubtitle;
    public static final int aboutTitle = R.string.aboutTitle;
    public static final int actionAlarm = R.string.actionAlarm;
    public static final int actionChangedPrefix = R.string.actionChangedPrefix;
    public static final int actionWarning = R.string.actionWarning;
    public static final int addDeviceTitle = R.string.addDeviceTitle;
    public static final int addShipmentTitle = R.string.addShipmentTitle;
    public static final int app_name = R.string.app_name;
    public static final int area = R.string.area;
    public static final int areaInPrefix = R.string.areaInPrefix;
    public static final int areaOutPrefix = R.string.areaOutPrefix;
    public static final int backwards = R.string.backwards;
    public static final int changePassword = R.string.changePassword;
    public static final int day = R.string.day;
    public static final int day_save_success = R.string.day_save_success;
    public static final int days = R.string.days;
    public static final int deleteConfirmMessage = R.string.deleteConfirmMessage;
    public static final int deleteErrorMessage = R.string.deleteErrorMessage;
    public static final int deleteSuccessMessage = R.string.deleteSuccessMessage;
    public static final int directionsError = R.string.directionsError;
    public static final int disabledItemMessage = R.string.disabledItemMessage;
    public static final int disabledItemTitle = R.string.disabledItemTitle;
    public static final int emailInvalid = R.string.emailInvalid;
    public static final int emailRequired = R.string.emailRequired;
    public static final int emailStepTitle = R.string.emailStepTitle;
    public static final int errorTitle = R.string.errorTitle;
    public static final int geocodeError = R.string.geocodeError;
    public static final int hintDestination = R.string.hintDestination;
    public static final int hintPickup = R.string.hintPickup;
    public static final int infoRuleTextBold = R.string.infoRuleTextBold;
    public static final int infoRuleTextEnd = R.string.infoRuleTextEnd;
    public static final int infoRuleTextStart = R.string.infoRuleTextStart;
    public static final int invalidNewPassword = R.string.invalidNewPassword;
    public static final int invalidPassword = R.string.invalidPassword;
    public static final int kilometerFormat = R.string.kilometerFormat;
    public static final int meterSuffix = R.string.meterSuffix;
    public static final int nearDestinationWarning = R.string.nearDestinationWarning;
    public static final int notification_save_failed = R.string.notification_save_failed;
    public static final int notificationsSaveError = R.string.notificationsSaveError;
    public static final int notificationsSaved = R.string.notificationsSaved;
    public static final int notificationsStepTitle = R.string.notificationsStepTitle;
    public static final int ok = R.string.ok;
    public static final int okButton = R.string.okButton;
    public static final int passwordChanged = R.string.passwordChanged;
    public static final int registration = R.string.registration;
    public static final int registrationSuccess = R.string.registrationSuccess;
    public static final int registrationSuccessTitle = R.string.registrationSuccessTitle;
    public static final int ruleDefaultDescription = R.string.ruleDefaultDescription;
    public static final int ruleDefaultTitle = R.string.ruleDefaultTitle;
    public static final int rulesLoadFailed = R.string.rulesLoadFailed;
    public static final int rulesTitle = R.string.rulesTitle;
    public static final int saveErrorMessage = R.string.saveErrorMessage;
    public static final int saveNewErrorMessage = R.string.saveNewErrorMessage;
    public static final int saveNewSuccessMessage = R.string.saveNewSuccessMessage;
    public static final int saveUpdateErrorMessage = R.string.saveUpdateErrorMessage;
    public static final int saveUpdateSuccessMessage = R.string.saveUpdateSuccessMessage;
    public static final int set_title = R.string.set_title;
    public static final int shipmentAddedMessage = R.string.shipmentAddedMessage;
    public static final int shipmentAddedTitle = R.string.shipmentAddedTitle;
    public static final int shipmentListPrefix = R.string.shipmentListPrefix;
    public static final int speedRuleName = R.string.speedRuleName;
    public static final int unsavedChangesTitle = R.string.unsavedChangesTitle;
    public static final int unsaved_changes = R.string.unsaved_changes;
    public static final int versionLabel = R.string.versionLabel;

    private StringRes() {
    }
}

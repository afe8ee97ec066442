package app.ui.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class StringRes {
    public static final int aboutSubtitle = R.string.aboutSubtitle;
    public static final int aboutTitle = R.string.aboutTitle;
    public static final int addDeviceTitle = R.string.addDeviceTitle;
    public static final int addShipmentTitle = R.string.addShipmentTitle;
    public static final int app_name = R.string.app_name;
    public static final int backwards = R.string.backwards;
    public static final int changePassword = R.string.changePassword;
    public static final int day = R.string.day;
    public static final int day_save_success = R.string.day_save_success;
    public static final int days = R.string.days;
    public static final int directionsError = R.string.directionsError;
    public static final int emailInvalid = R.string.emailInvalid;
    public static final int emailRequired = R.string.emailRequired;
    public static final int emailStepTitle = R.string.emailStepTitle;
    public static final int errorTitle = R.string.errorTitle;
    public static final int geocodeError = R.string.geocodeError;
    public static final int hintDestination = R.string.hintDestination;
    public static final int hintPickup = R.string.hintPickup;
    public static final int invalidNewPassword = R.string.invalidNewPassword;
    public static final int invalidPassword = R.string.invalidPassword;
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
    public static final int set_title = R.string.set_title;
    public static final int shipmentAddedMessage = R.string.shipmentAddedMessage;
    public static final int shipmentAddedTitle = R.string.shipmentAddedTitle;
    public static final int shipmentListPrefix = R.string.shipmentListPrefix;
    public static final int unsaved_changes = R.string.unsaved_changes;
    public static final int versionLabel = R.string.versionLabel;

    private StringRes() {
    }
}

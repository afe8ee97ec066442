package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class StringRes {
    public static final int LOCATION_NOT_FOUND = R.string.LOCATION_NOT_FOUND;
    public static final int actionAlarm = R.string.actionAlarm;
    public static final int actionVirtual = R.string.actionVirtual;
    public static final int actionWarning = R.string.actionWarning;
    public static final int addressNotFound = R.string.addressNotFound;
    public static final int allGroupsLabel = R.string.allGroupsLabel;
    public static final int app_name = R.string.app_name;
    public static final int archiveEventError = R.string.archiveEventError;
    public static final int baseImageText = R.string.baseImageText;
    public static final int buttonCancel = R.string.buttonCancel;
    public static final int buttonNegative = R.string.buttonNegative;
    public static final int buttonPositive = R.string.buttonPositive;
    public static final int changeLoginError = R.string.changeLoginError;
    public static final int checkEventError = R.string.checkEventError;
    public static final int count_few = R.string.count_few;
    public static final int count_many = R.string.count_many;
    public static final int count_one = R.string.count_one;
    public static final int drawerClose = R.string.drawerClose;
    public static final int drawerOpen = R.string.drawerOpen;
    public static final int emailChooserTitle = R.string.emailChooserTitle;
    public static final int errorTitleRes = R.string.errorTitleRes;
    public static final int feedbackBody = R.string.feedbackBody;
    public static final int feedbackComment = R.string.feedbackComment;
    public static final int feedbackSubject = R.string.feedbackSubject;
    public static final int geocoderUnavailable = R.string.geocoderUnavailable;
    public static final int invalidInput = R.string.invalidInput;
    public static final int loadError = R.string.loadError;
    public static final int loginCompanyNameRequired = R.string.loginCompanyNameRequired;
    public static final int loginNoPrivileges = R.string.loginNoPrivileges;
    public static final int loginNoStartupData = R.string.loginNoStartupData;
    public static final int loginOk = R.string.loginOk;
    public static final int loginServerError = R.string.loginServerError;
    public static final int loginUnknownError = R.string.loginUnknownError;
    public static final int loginWrongData = R.string.loginWrongData;
    public static final int mapTraffic = R.string.mapTraffic;
    public static final int mapTypeNormal = R.string.mapTypeNormal;
    public static final int mapTypeSatellite = R.string.mapTypeSatellite;
    public static final int mapTypeTerrain = R.string.mapTypeTerrain;
    public static final int nfcIn = R.string.nfcIn;
    public static final int nfcOut = R.string.nfcOut;
    public static final int noEmailClient = R.string.noEmailClient;
    public static final int notificationsLoadError = R.string.notificationsLoadError;
    public static final int notificationsSaveError = R.string.notificationsSaveError;
    public static final int objCommandError = R.string.objCommandError;
    public static final int okButtonRes = R.string.okButtonRes;
    public static final int passwordChangeError = R.string.passwordChangeError;
    public static final int passwordIncorrectCurrent = R.string.passwordIncorrectCurrent;
    public static final int passwordNoPrivileges = R.string.passwordNoPrivileges;
    public static final int passwordRecoveryError = R.string.passwordRecoveryError;
    public static final int passwordTooWeak = R.string.passwordTooWeak;
    public static final int positiveText = R.string.positiveText;
    public static final int reportError = R.string.reportError;
    public static final int ruleDeleteError = R.string.ruleDeleteError;
    public static final int ruleNameDefault = R.string.ruleNameDefault;
    public static final int ruleNameShipmentItemRealization = R.string.ruleNameShipmentItemRealization;
    public static final int ruleNameSideForces = R.string.ruleNameSideForces;
    public static final int ruleNameSpeed = R.string.ruleNameSpeed;
    public static final int ruleNameSpeeding = R.string.ruleNameSpeeding;
    public static final int ruleNameType2 = R.string.ruleNameType2;
    public static final int ruleNameType3 = R.string.ruleNameType3;
    public static final int ruleNameType5 = R.string.ruleNameType5;
    public static final int ruleNameType7 = R.string.ruleNameType7;
    public static final int ruleNameTypeB = R.string.ruleNameTypeB;
    public static final int ruleNameTypeC = R.string.ruleNameTypeC;
    public static final int ruleNameTypeR = R.string.ruleNameTypeR;
    public static final int server_url = R.string.server_url;
    public static final int shipmentClearError = R.string.shipmentClearError;
    public static final int shipmentSwapError = R.string.shipmentSwapError;
    public static final int snackbarAction = R.string.snackbarAction;
    public static final int snackbarMessage = R.string.snackbarMessage;
    public static final int speed_unit = R.string.speed_unit;
    public static final int street_view_key = R.string.street_view_key;
    public static final int titleText = R.string.titleText;
    public static final int title_default = R.string.title_default;
    public static final int title_tablet = R.string.title_tablet;
    public static final int undoMessage = R.string.undoMessage;
    public static final int y2 = R.string.y2;

    private StringRes() {
    }
}

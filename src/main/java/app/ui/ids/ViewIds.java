package app.ui.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ViewIds {
    public static final int alarmEmailSwitch = R.id.alarmEmailSwitch;
    public static final int alarmPhoneSwitch = R.id.alarmPhoneSwitch;
    public static final int bottomPanel = R.id.bottomPanel;
    public static final int cancelButton = R.id.cancelButton;
    public static final int codeInput = R.id.codeInput;
    public static final int commandIcon = R.id.commandIcon;
    public static final int confirmButton = R.id.confirmButton;
    public static final int days_edit = R.id.days_edit;
    public static final int days_label = R.id.days_label;
    public static final int dotsProgressBar = R.id.dotsProgressBar;
    public static final int efab = R.id.efab;
    public static final int email = R.id.email;
    public static final int emailInput = R.id.emailInput;
    public static final int gauge = R.id.gauge;
    public static final int hintText = R.id.hintText;
    public static final int inputLayout = R.id.inputLayout;
    public static final int layout_progress = R.id.layout_progress;
    public static final int loadingOverlay = R.id.loadingOverlay;
    public static final int mainContainer = R.id.mainContainer;
    public static final int mainProgress = R.id.mainProgress;
    public static final int mapContainer = R.id.mapContainer;
    public static final int menuAbout = R.id.menuAbout;
    public static final int menuBluetooth = R.id.menuBluetooth;
    public static final int menuCarControl = R.id.menuCarControl;
    public static final int nameInput = R.id.nameInput;
    public static final int navPanel = R.id.navPanel;
    public static final int newPasswordInput = R.id.newPasswordInput;
    public static final int newPasswordInputLayout = R.id.newPasswordInputLayout;
    public static final int notificationsFragment = R.id.notificationsFragment;
    public static final int notifications_fragment = R.id.notifications_fragment;
    public static final int objName = R.id.objName;
    public static final int oldPasswordInput = R.id.oldPasswordInput;
    public static final int oldPasswordInputLayout = R.id.oldPasswordInputLayout;
    public static final int passwordRepeatStepInput = R.id.passwordRepeatStepInput;
    public static final int passwordStepInput = R.id.passwordStepInput;
    public static final int placesResults = R.id.placesResults;
    public static final int progressContainer = R.id.progressContainer;
    public static final int progressLayout = R.id.progressLayout;
    public static final int progressWrap = R.id.progressWrap;
    public static final int repeatPasswordInput = R.id.repeatPasswordInput;
    public static final int repeatPasswordInputLayout = R.id.repeatPasswordInputLayout;
    public static final int routeInfoPanel = R.id.routeInfoPanel;
    public static final int save_btn = R.id.save_btn;
    public static final int searchFragment = R.id.searchFragment;
    public static final int settings_toolbar = R.id.settings_toolbar;
    public static final int shipmentView = R.id.shipmentView;
    public static final int statusText = R.id.statusText;
    public static final int textInputLayout = R.id.textInputLayout;
    public static final int titleInput = R.id.titleInput;
    public static final int toolbar = R.id.toolbar;
    public static final int versionText = R.id.versionText;
    public static final int warningEmailSwitch = R.id.warningEmailSwitch;
    public static final int warningPhoneSwitch = R.id.warningPhoneSwitch;

    private ViewIds() {
    }
}

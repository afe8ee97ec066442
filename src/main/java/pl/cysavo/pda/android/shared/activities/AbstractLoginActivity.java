/*
 * Runs a login screen. The static launchers put optional credentials and flags into an Intent.
 * initViews reads them, saves any given credentials to LoginSettings, inflates the layout and
 * wires up the form. onResume then does one of three things: it shows progress while a session
 * login is pending, logs in automatically from stored settings when canAutoLogin allows, or shows
 * the form. A login-button click saves the typed values and calls performLogin, which hands a
 * LoginModel to SessionManager and reacts to its callback. The form, progress and error panels are
 * switched by showLoginForm, showProgress and showError. On tablets, an SMS Retriever receiver
 * held between onStart and onStop can fill in the password and submit it.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.transition.Explode;
import android.transition.Transition;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

import mobile.client.app.android.core.R;
import app.base.BaseApplication;
import app.contracts.SessionManager;
import app.prefs.LoginSettings;
import app.util.ActivityUtils;
import app.util.AppVersion;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.HandlerUtils;
import app.util.StringUtils;

import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;

/**
 * Subclasses customise the screen through the protected hook methods below. By default they accept
 * all input, report a connection, hide the register button and do nothing on the callbacks.
 */
public abstract class AbstractLoginActivity extends BaseProgressActivity implements View.OnClickListener {

    /**
     * Keys for Intent extras; only IS_LOGIN_ERROR_BUNDLE_KEY is also written to the saved instance
     * state.
     */
    private final static String IS_LOGIN_ERROR_BUNDLE_KEY = "IS_LOGIN_ERROR_BUNDLE_KEY";
    private final static String TRY_AUTO_LOGIN_BUNDLE_KEY = "TRY_AUTO_LOGIN_BUNDLE_KEY";
    private final static String COMPANY_NAME_BUNDLE_KEY = "COMPANY_NAME_BUNDLE_KEY";
    private final static String USER_NAME_BUNDLE_KEY = "USER_NAME_BUNDLE_KEY";
    private final static String PASSWORD_BUNDLE_KEY = "PASSWORD_BUNDLE_KEY";
    private final static String SHOW_PASSWORD_BUNDLE_KEY = "SHOW_PASSWORD_BUNDLE_KEY";
    private final static String SHOW_CODE_ELEMENTS_BUNDLE_KEY = "SHOW_CODE_ELEMENTS_BUNDLE_KEY";
    private final static String RESULT_REQUIRED_BUNDLE_KEY = "RESULT_REQUIRED_BUNDLE_KEY";
    private final static String OMIT_ON_LOGIN_COMPLETED_BUNDLE_KEY = "OMIT_ON_LOGIN_COMPLETED_BUNDLE_KEY";
    /**
     * Public so that a caller that used startLoginForResult can read the fromCache flag from the
     * result Intent.
     */
    public final static String LOGIN_FROM_CACHE_RESULT_KEY = "LOGIN_FROM_CACHE_RESULT_KEY";

    /**
     * Set true by onLoginError and false by onLoginSuccess, and kept across recreation through the
     * saved state; while it is true, canAutoLogin returns false, so a failed stored login is not
     * retried on every resume.
     */
    private boolean loginError = false;
    /**
     * Taken from the launch Intent; when true it allows auto-login even if the stored autoLogin
     * setting is off.
     */
    protected boolean tryAutoLogin;
    /**
     * When true, finishLogin returns RESULT_OK to the caller and finishes this activity.
     */
    boolean resultRequired = false;

    /**
     * When true, finishLogin skips the onStartupLoaded hook; startLoginForResult sets it together
     * with resultRequired.
     */
    boolean omitOnLoginCompleted = false;

    protected Button loginButton = null;
    protected Button registerButton = null;
    protected ImageView logoImage;

    protected TextInputLayout companyLayout = null;
    protected AutoCompleteTextView companyField = null;
    protected TextInputLayout userLayout;
    protected AutoCompleteTextView userField = null;
    protected TextInputLayout codeLayout = null;
    protected EditText passwordField = null;
    protected Button backButton;
    protected Button extraButton;
    protected CheckBox rememberCheckBox = null;

    protected String companyName;
    protected String userName;
    protected String password;
    protected boolean showPassword;


    /**
     * Passes no credentials, so TRY_AUTO_LOGIN_BUNDLE_KEY is absent and any auto-login depends
     * only on the stored settings.
     */
    public static void startLogin(Activity activity, Class<? extends AbstractLoginActivity> activityClass) {
        startLoginWithParams(activity, activityClass, null, null, null, false, false, null);
    }

    public static void startLoginWithParams(Activity activity,
                                            Class<? extends AbstractLoginActivity> activityClass,
                                            String companyName,
                                            String userName,
                                            String password,
                                            boolean initFieldsOnly,
                                            boolean showCodeElements,
                                            HashMap<String, Serializable> extras) {
        // On Lollipop and later the launch uses a scene transition; on older versions an empty
        // options Bundle is passed instead.
        Bundle options = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle();
        else options = new Bundle();
        Intent intent = new Intent(activity, activityClass);
        // Credentials are forwarded only when all three are non-null, otherwise none are.
        // initFieldsOnly flips the two flags: for example, true gives tryAutoLogin=false and
        // showPassword=true, so the form is just pre-filled with the password visible, while false
        // starts an auto-login and lets finishLogin clear the password field.
        if (companyName != null && userName != null && password != null) {
            intent.putExtra(AbstractLoginActivity.COMPANY_NAME_BUNDLE_KEY, companyName);
            intent.putExtra(AbstractLoginActivity.USER_NAME_BUNDLE_KEY, userName);
            intent.putExtra(AbstractLoginActivity.PASSWORD_BUNDLE_KEY, password);
            intent.putExtra(AbstractLoginActivity.TRY_AUTO_LOGIN_BUNDLE_KEY, !initFieldsOnly);
            intent.putExtra(AbstractLoginActivity.SHOW_PASSWORD_BUNDLE_KEY, initFieldsOnly);
        }
        intent.putExtra(SHOW_CODE_ELEMENTS_BUNDLE_KEY, showCodeElements);
        // Extra values are copied one by one as Serializable extras; a key equal to one of the
        // names above replaces the value set earlier, because putExtra overwrites.
        if (extras != null) {
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }
        activity.startActivity(intent, options);
    }

    /**
     * Sends no credentials; both flags make finishLogin return a result carrying fromCache,
     * without calling onStartupLoaded.
     */
    public static void startLoginForResult(Activity activity, Class<? extends AbstractLoginActivity> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(RESULT_REQUIRED_BUNDLE_KEY, true);
        intent.putExtra(OMIT_ON_LOGIN_COMPLETED_BUNDLE_KEY, true);
        // Request code of the login activity result
        activity.startActivityForResult(intent, 16000);
    }

    /**
     * Hides the soft keyboard before the progress panel replaces the form.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this); // Nothing has focus, so take the window token from a new view.
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Set when a login starts and used only to log how long the login took.
     */
    private long loginStartTime;

    /**
     * Ends a successful login. The password field is cleared unless the activity was launched with
     * SHOW_PASSWORD_BUNDLE_KEY set to true. Without resultRequired, nothing here finishes the
     * activity.
     */
    private void finishLogin(ComboStartupParams comboStartupParams, boolean fromCache) {
        if (!getIntent().getBooleanExtra(SHOW_PASSWORD_BUNDLE_KEY, false))
            passwordField.setText(null);
        if (!omitOnLoginCompleted)
            onStartupLoaded(comboStartupParams, fromCache);

        if (resultRequired) {
            Intent data = new Intent();
            data.putExtra(LOGIN_FROM_CACHE_RESULT_KEY, fromCache);

            setResult(RESULT_OK, data);
            ActivityUtils.finishActivity(this);
        }
    }

    @Override
    public ProgressLayout getProgressLayout() {
        return findViewById(R.id.progress_layout);
    }

    /**
     * Layout hooks; initLoginViews expects the chosen layout to hold every view id it looks up,
     * except the remember check box.
     */
    protected int getLayoutId() {
        return R.layout.a_login;
    }

    /**
     * initLoginViews hides this view when isCodeVisible returns true.
     */
    protected View getContentRootView() {
        return findViewById(R.id.card_login);
    }

    /**
     * Non-null only while registered; registerSmsReceiver and onStop unregister and clear it, so
     * the same receiver is never registered twice.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * The receiver is created and registered only after startSmsRetriever succeeds. The permission
     * argument to registerReceiver means only senders holding that permission can deliver the
     * broadcast.
     */
    protected void registerSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }

        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                // App can now start listening to incoming SMS messages containing a one-time
                // password.

                smsReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                            Bundle extras = intent.getExtras();
                            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                            // Only SUCCESS and TIMEOUT are handled; any other status code is
                            // ignored.
                            switch (status.getStatusCode()) {
                                case CommonStatusCodes.SUCCESS:
                                    // Get SMS message contents
                                    logger.info("Successfully read SMS for verification");
                                    String sms = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                                    // The code is the text between the first ": " and the first
                                    // newline; for example, "Code: 123456\nabc" gives "123456".
                                    passwordField.setText(sms.substring(sms.indexOf(": ") + 2, sms.indexOf("\n")));

                                    // Submit the login form with the extracted code
                                    HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                                        @Override
                                        public void onDelayed() {
                                            onClick(loginButton);
                                        }
                                    }, 300);
                                    break;
                                case CommonStatusCodes.TIMEOUT:
                                    // Waiting for SMS timed out
                                    logger.warn("Timeout expired in SMS verification");
                                    break;
                            }
                        }
                    }
                };
                registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                        "com.google.android.gms.auth.api.phone.permission.SEND", null);

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start SMS Retriever
                logger.error(e.toString());
            }
        });
    }

    /**
     * If isConnected returns false, the call is repeated every 100 ms until a connection is
     * reported or the activity is finishing; the default isConnected returns true, so there is no
     * waiting. Company, user and foreign names lose trailing spaces, but the password is sent
     * unchanged.
     */
    protected void performLogin(final String company,
                                final String user,
                                final String password,
                                final String foreignCompany,
                                final String foreignUser) {
        if (!isConnected()) {
            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                @Override
                public void onDelayed() {
                    if (!isFinishing())
                        performLogin(company, user, password, foreignCompany, foreignUser);
                }
            }, 100);
            return;
        }

        // The progress panel is shown before the asynchronous SessionManager call, which reports
        // back through the callback below.
        showProgress(R.string.login_progress_title);

        Log.i("Login", "ClientWebApiLogin startThread: " + DateUtils.now());
        loginStartTime = DateUtils.now().getTime();
        // The Application object is cast to SessionManager.LoginParams, so the app's Application
        // class has to implement that interface.
        SessionManager.getInstance().login(
                new LoginModel(StringUtils.trimTrailingSpaces(company), StringUtils.trimTrailingSpaces(user), password, StringUtils.trimTrailingSpaces(foreignCompany), StringUtils.trimTrailingSpaces(foreignUser), ObjSharingType.getAllMask(), Locale.getDefault().getLanguage()), (SessionManager.LoginParams) getApplication(), new SessionManager.LoginCallback() {

                    @Override
                    public boolean isUserAllowed(ClientUserData userData) {
                        // Lets a subclass accept or reject the user data that was received; the
                        // default onLoginDataReceived accepts every user.
                        return onLoginDataReceived(userData);
                    }

                    @Override
                    public void onLoginSuccess(final ComboStartupParams comboStartupParams, final boolean fromCache) {
                        loginError = false;
                        Log.i("Login", "ClientWebApiLogin (getConfigData + getStartupData) finished, duration: " + (DateUtils.now().getTime() - loginStartTime) + "ms");
                        // Nothing more is done when the activity is already closing.
                        if (isFinishing())
                            return;

                        // Below the minimum version, the dialog's OK button goes back to the form
                        // and the login is never finished. At the warning version, OK continues to
                        // finishLogin. A negative action does nothing in either case.
                        if (comboStartupParams.isBelowMinVersion(AppVersion.getVersionName(AbstractLoginActivity.this))) {
                            DialogUtils.showSingleButtonDialogWithTitle(AbstractLoginActivity.this, R.string.upgrade_app_required_title, R.string.upgrade_app_required_message, R.string.ok, new DialogUtils.DialogClickListener() {
                                @Override
                                public void onPositive() {
                                    showLoginForm();
                                }

                                @Override
                                public void onNegative() {
                                }
                            });
                        } else if (comboStartupParams.isWarningVersion(AppVersion.getVersionName(AbstractLoginActivity.this))) {
                            DialogUtils.showSingleButtonDialogWithTitle(AbstractLoginActivity.this, R.string.upgrade_app_recommended_title, R.string.upgrade_app_recommended_message, R.string.ok, new DialogUtils.DialogClickListener() {
                                @Override
                                public void onPositive() {
                                    finishLogin(comboStartupParams, fromCache);
                                }

                                @Override
                                public void onNegative() {
                                }
                            });
                        } else {
                            finishLogin(comboStartupParams, fromCache);
                        }
                    }

                    @Override
                    public void onLoginError(LoginResult loginResult, final int loginMessage, Exception exception) {
                        // Marks the failure so that the next onResume does not auto-login again,
                        // then shows the form after 200 ms.
                        loginError = true;
                        handleLoginError(loginResult, loginMessage, exception, 200);
                    }
                });
    }

    /**
     * Returns an Explode enter transition on Lollipop and later, and null on older versions.
     */
    @Override
    protected Transition createEnterTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return new Explode();
        else return null;
    }

    /**
     * The offline-mode warning message switches to the error panel, with no toast and no form. Any
     * other positive message id is shown in a toast; 0 or a negative id shows none. The form
     * returns after delayMillis, or at once when delayMillis is 0 or less.
     */
    protected void handleLoginError(LoginResult loginResult, int loginMessage, Exception exception, long delayMillis) {
        if (loginMessage == R.string.offline_mode_warning_title) {
            showError();
        } else {
            if (loginMessage > 0)
                Toast.makeText(this, getString(R.string.login_error_title) + "\n" + getString(loginMessage), Toast.LENGTH_LONG).show();
            if (delayMillis > 0) {
                HandlerUtils.postDelayed(
                        new HandlerUtils.VoidCallback() {
                            @Override
                            public void onDelayed() {
                                showLoginForm();
                            }
                        }, delayMillis);
            } else showLoginForm();
        }
    }

    /**
     * The three panels that showLoginForm, showProgress and showError switch between.
     */
    private View formView;
    private View progressView;
    private TextView progressText;
    private View errorView;
    private TextView linkText;

    /**
     * Must run after setContentView. Every lookup here except the remember check box assumes the
     * view exists in the layout.
     */
    protected void initLoginViews() {
        logoImage = findViewById(R.id.image_logo);
        formView = findViewById(R.id.layout_form);
        progressView = findViewById(R.id.layout_progress);
        progressText = findViewById(R.id.text_progress);
        loginButton = findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);

        errorView = findViewById(R.id.layout_error);
        linkText = findViewById(R.id.text_link);
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        registerButton = findViewById(R.id.button_register);
        registerButton.setVisibility(isRegisterButtonVisible() ? View.VISIBLE : View.GONE);
        // The layout's own text is kept unless the hook returns a positive string resource id; the
        // default is -1.
        if (getRegisterButtonLabel() > 0)
            registerButton.setText(getRegisterButtonLabel());
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRegisterButtonClick(view);
            }
        });
        rememberCheckBox = findViewById(R.id.check_box_remember);
        if (rememberCheckBox != null) {
            LoginSettings.Companion settings = LoginSettings.Companion;
            rememberCheckBox.setChecked(settings.getInstance().isRememberMe());
        }

        companyLayout = findViewById(R.id.layout_company);
        companyLayout.setTypeface(Typeface.SANS_SERIF);
        companyField = findViewById(R.id.text_company);

        LoginSettings.Companion settings = LoginSettings.Companion;
        // Suggestions come from LoginSettings; with a threshold of 1, the dropdown appears after
        // the first character typed.
        ArrayAdapter<String> companyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, settings.getInstance().getSuggestedCompanyNames());
        companyField.setAdapter(companyAdapter);
        companyField.setThreshold(1);
        companyLayout.setVisibility(isCompanyFieldVisible() ? View.VISIBLE : View.GONE);

        userLayout = findViewById(R.id.layout_user);
        userLayout.setTypeface(Typeface.SANS_SERIF);
        userField = findViewById(R.id.text_user);
        ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, settings.getInstance().getSuggestedUserNames());
        userField.setAdapter(userAdapter);
        userField.setThreshold(1);
        userField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                onUserNameChanged(editable.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }
        });
        userLayout = findViewById(R.id.layout_user);
        // The user field's hint is the application's title resource.
        userLayout.setHint(getString(BaseApplication.getInstance().getTitleRes()));

        codeLayout = findViewById(R.id.layout_code);
        codeLayout.setTypeface(Typeface.SANS_SERIF);
        passwordField = findViewById(R.id.text_password);
        // The keyboard actions chain the fields. NEXT moves from company to user to password, and
        // DONE on the password submits like the login button. Each listener returns true, so every
        // action, including other ids, is consumed.
        companyField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    userField.requestFocus();
                }
                return true;
            }
        });
        userField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordField.requestFocus();
                }
                return true;
            }
        });
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(loginButton);
                }
                return true;
            }
        });
        extraButton = findViewById(R.id.button_extra);
        extraButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onExtraButtonClick(true);
                    }
                });

        // When isCodeVisible returns true, the content root view is hidden.
        getContentRootView().setVisibility(isCodeVisible() ? View.GONE : View.VISIBLE);
    }


    /**
     * A positive string resource id replaces the register button's label.
     */
    protected int getRegisterButtonLabel() {
        return -1;
    }

    /**
     * performLogin keeps retrying while this returns false.
     */
    protected boolean isConnected() {
        return true;
    }

    /**
     * Returning true blocks every auto-login.
     */
    protected boolean isAutoLoginDisabled() {
        return false;
    }

    protected boolean isRegisterButtonVisible() {
        return false;
    }

    protected boolean isCompanyFieldVisible() {
        return true;
    }

    protected boolean isCodeVisible() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tryAutoLogin = getIntent().getBooleanExtra(TRY_AUTO_LOGIN_BUNDLE_KEY, false);
        companyName = getIntent().getStringExtra(COMPANY_NAME_BUNDLE_KEY);
        userName = getIntent().getStringExtra(USER_NAME_BUNDLE_KEY);
        password = getIntent().getStringExtra(PASSWORD_BUNDLE_KEY);
        showPassword = getIntent().getBooleanExtra(SHOW_PASSWORD_BUNDLE_KEY, false);
        getIntent().getBooleanExtra(SHOW_CODE_ELEMENTS_BUNDLE_KEY, false);
        // Runs only when the launch Intent carried credentials; startLoginWithParams sends all
        // three or none.
        if (companyName != null || userName != null || password != null) {
            LoginSettings.Companion settings = LoginSettings.Companion;
            settings.getInstance().setCompanyName(companyName);
            settings.getInstance().setUserName(userName);
            settings.getInstance().setPassword(password);
            settings.getInstance().saveSettings();
        }

        setContentView(getLayoutId());
        initLoginViews();

        showLoginForm();

        if (showPassword)
            passwordField.setText(getIntent().getStringExtra(PASSWORD_BUNDLE_KEY));

        // The field initialisers of false are the defaults when an extra is absent.
        resultRequired = getIntent().getBooleanExtra(RESULT_REQUIRED_BUNDLE_KEY, resultRequired);
        omitOnLoginCompleted = getIntent().getBooleanExtra(OMIT_ON_LOGIN_COMPLETED_BUNDLE_KEY, omitOnLoginCompleted);

        // A fresh start always begins with no login error; only a recreated activity restores the
        // saved flag.
        loginError = savedInstanceState != null && savedInstanceState.getBoolean(IS_LOGIN_ERROR_BUNDLE_KEY, loginError);
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            if (isInputValid()) {
                hideKeyboard();

                LoginSettings.Companion settings = LoginSettings.Companion;
                // Both rememberMe and autoLogin follow the check box; if the layout has no check
                // box, both become true. The foreign names are cleared because a manual login
                // never sends them.
                settings.getInstance().setRememberMe(rememberCheckBox == null || rememberCheckBox.isChecked());
                settings.getInstance().setAutoLogin(rememberCheckBox == null || rememberCheckBox.isChecked());
                settings.getInstance().setCompanyName(StringUtils.trimTrailingSpaces(companyField.getText().toString()));
                settings.getInstance().setUserName(StringUtils.trimTrailingSpaces(userField.getText().toString()));
                settings.getInstance().setPassword(passwordField.getText().toString());
                settings.getInstance().setForeignCompanyName(null);
                settings.getInstance().setForeignUserName(null);
                settings.getInstance().saveSettings();
                performLogin(StringUtils.trimTrailingSpaces(companyField.getText().toString()),
                        StringUtils.trimTrailingSpaces(userField.getText().toString()),
                        passwordField.getText().toString(),
                        null,
                        null);
            }
        } else if (view == backButton) {
            showLoginForm();
        }
    }

    protected boolean isInputValid() {
        return true;
    }

    protected void onExtraButtonClick(boolean checked) {

    }

    protected void onUserNameChanged(String userName) {

    }

    /**
     * Called from finishLogin with the startup data, unless omitOnLoginCompleted is set.
     */
    protected void onStartupLoaded(ComboStartupParams comboStartupParams, boolean fromCache) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Forwards register-button clicks to the onRegisterClick hook.
     */
    public void onRegisterButtonClick(View view) {
        onRegisterClick(view);
    }

    protected void onRegisterClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SessionManager.getInstance().isLoginPending())
            showProgress(R.string.login_progress_title);
        else if (canAutoLogin()) {
            LoginSettings.Companion settings = LoginSettings.Companion;
            performLogin(settings.getInstance().getCompanyName(),
                    settings.getInstance().getUserName(),
                    settings.getInstance().getPassword(),
                    settings.getInstance().getForeignCompanyName(),
                    settings.getInstance().getForeignUserName());
        } else {
            showLoginForm();
            onLoginFormShown();
        }
    }

    protected void onLoginFormShown() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving loginError keeps a recreated activity, for example after rotation, from
        // auto-logging in after a failure.
        outState.putBoolean(IS_LOGIN_ERROR_BUNDLE_KEY, loginError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The SMS receiver is set up only when the application reports a tablet.
        if (BaseApplication.getInstance().isTablet())
            registerSmsReceiver();
    }

    @Override
    protected void onStop() {
        // Unregistered here because registration happens in onStart.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onStop();
    }

    /**
     * Every condition must hold. For example, with autoLogin off but rememberMe on and stored
     * company, user and password all non-empty, a launch with tryAutoLogin true still logs in
     * automatically, while a plain startLogin launch does not.
     */
    protected boolean canAutoLogin() {
        LoginSettings.Companion settings = LoginSettings.Companion;
        return !isAutoLoginDisabled()
                && !loginError
                && (tryAutoLogin || settings.getInstance().isAutoLogin())
                && (settings.getInstance().isRememberMe())
                && !settings.getInstance().getCompanyName().isEmpty()
                && !settings.getInstance().getUserName().isEmpty()
                && !settings.getInstance().getPassword().isEmpty();
    }

    protected void showProgress(int titleRes) {
        formView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressText.setText(titleRes);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Company and user are reloaded from settings when rememberMe is on and cleared otherwise; the
     * password field is left unchanged.
     */
    protected void showLoginForm() {
        formView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        LoginSettings.Companion settings = LoginSettings.Companion;
        if (settings.getInstance().isRememberMe()) {
            companyField.setText(settings.getInstance().getCompanyName());
            userField.setText(settings.getInstance().getUserName());
        } else {
            companyField.setText(null);
            userField.setText(null);
        }
    }

    protected void showError() {
        formView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Its result is returned to SessionManager as isUserAllowed during login.
     */
    protected boolean onLoginDataReceived(ClientUserData userData) {
        return true;
    }
}

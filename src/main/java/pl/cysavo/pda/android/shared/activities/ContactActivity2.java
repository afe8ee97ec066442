package pl.cysavo.pda.android.shared.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.util.EmailSender;

import pl.cysavo.pda.android.shared.view.ProgressLayout;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;

/**
 * The activity with contact information.
 */
public abstract class ContactActivity2 extends BaseProgressActivity {

    /** The progress layout. */
    private ProgressLayout progressLayout;

    /** The action button. */
    private Button actionButton;

    /** The application name. */
    private String appName;

    /** The company name. */
    private String companyName;

    /** The user name. */
    private String userName;

    @Override
    public ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    /**
     * Creates content view placed inside the progress layout.
     * 
     * @return the content view of the activity.
     */
    protected abstract View createContentView();

    /**
     * Calls the given phone number, asking for the call permission if it is missing.
     * 
     * @param phoneNumber the phone number to call.
     * @param view the view used to show the permission snackbar.
     */
    protected void callPhone(String phoneNumber, View view) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without CALL_PHONE the call is not placed in this invocation. After permission is
        // granted the user has to trigger the call again.
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)) {
                // When a rationale is due, the snackbar is shown and the permission is requested
                // from its action.
                Snackbar.make(view, getString(StringRes.call_permission_rationale), Snackbar.LENGTH_LONG)
                    .setAction(getString(StringRes.call_permission_action), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(ContactActivity2.this,
                                new String[] { Manifest.permission.CALL_PHONE },
                                296);
                        }
                    }).show();
            } else {
                // 296 is the request code that the permission result is delivered with.
                ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.CALL_PHONE },
                    296);
            }
        } else {
            startActivity(callIntent);
        }
    }

    /**
     * Opens url by intent.
     * 
     * @param url the url to open.
     */
    protected void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Sends email to given address by intent. The email client is chosen by the user.
     * 
     * @param address the mail address.
     */
    protected void sendEmail(String address) {
        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email addresses.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto", address, null));
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Kontakt");
        mailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser makes the user pick the client each time instead of using a default.
        startActivity(Intent.createChooser(mailIntent, "Wyślij email..."));
    }

    /**
     * Shares contact by email.
     * 
     * @param appName the application name.
     * @param companyName the company name.
     * @param userName the user full name.
     */
    protected void shareContact(String appName, String companyName,
        String userName) {
        EmailSender.sendFeedbackEmail(this, appName, userName,
            getShareSubject());
    }

    /**
     * Gets subject for shared contact.
     * 
     * @return the subject for shared contact.
     */
    protected abstract String getShareSubject();

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        setContentView(ConstRes.activity_contact);
        final Toolbar toolbar = findViewById(ViewIds.contact_toolbar);
        setSupportActionBar(toolbar);
        progressLayout = findViewById(ViewIds.contact_progress_layout);
        // The content view is created once, after the contact layout has been inflated.
        progressLayout.addView(createContentView());
        actionButton = findViewById(ViewIds.share_button);
        appName = getIntent().getStringExtra("APP_NAME_KEY");
        companyName = getIntent().getStringExtra("COMPANY_NAME_KEY");
        userName = getIntent().getStringExtra("USER_NAME_KEY");
        // The share button is shown only when the intent carries APP_NAME_KEY. The other two
        // extras may still be null and are passed along as they are.
        if (appName != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    shareContact(appName, companyName, userName);
                }
            });
        } else {
            actionButton.setVisibility(View.GONE);
        }
        getSupportActionBar().setTitle(getString(StringRes.contact_title));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(getToolbarNavigationIconRes());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This plays any exit transition before finishing, or simply finishes if there is
                // none.
                supportFinishAfterTransition();
            }
        });
    }
}

package testutil;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;

import app.contracts.SessionManager;
import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.online.activities.LoginActivity;

/** Logs in as a user would: the login screen's form filled in and its button pressed. */
public final class SignIn {
    private SignIn() {
    }

    /** The login screen started with the given intent (null: as the launcher starts it). */
    public static Activity login(Intent intent, String company, String user, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.text_company)).setText(company);
        ((TextView) login.findViewById(R.id.text_user)).setText(user);
        ((TextView) login.findViewById(R.id.text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        Fleet.waitFor(() -> SessionManager.getInstance().isLoggedIn());
        return login;
    }
}

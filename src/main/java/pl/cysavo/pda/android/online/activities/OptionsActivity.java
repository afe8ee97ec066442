/*
 * Options list whose entries each open another screen. createAdapter builds entries with icons and
 * labels and includes the add-device entry only when the application allows it. A click rebuilds
 * the adapter to find the tapped entry and dispatches on its label; if two labels were equal, the
 * first matching branch would win.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import app.client.mobile.core.ui.DrawableRes;
import app.ui.ids.StringRes;
import app.ui.rules.OptionAdapter;
import app.util.DialogUtils;
import app.contracts.SessionManager;
import app.client.mobile.core.ui.application.App;

import pl.cysavo.pda.android.shared.activities.OnboardingActivity;
import pl.cysavo.pda.android.shared.data.Option;

public class OptionsActivity extends OnlineListActivity
{
    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, OptionsActivity.class);
        // Scene transition options exist only from Lollipop on; older versions start the activity
        // without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        else
            activity.startActivity(intent);

    }

    @Override
    protected ListAdapter createAdapter()
    {
        ArrayList<Option> items = new ArrayList<Option>();
        items.add(new Option(DrawableRes.alarmsIcon, getString(StringRes.alarmsLabel)));
        // The add-device entry is optional and shifts the positions of the entries after it, so
        // clicks are matched by label, not by index.
        if (((App)getApplication()).isAddDeviceVisible())
            items.add(new Option(DrawableRes.addDeviceIcon, getString(StringRes.addDeviceLabel)));

        items.add(new Option(DrawableRes.tutorialIcon, getString(StringRes.tutorialLabel)));
        items.add(new Option(DrawableRes.myObjIcon, getString(StringRes.myObjectsLabel)));
        items.add(new Option(DrawableRes.passwordIcon, getString(StringRes.passwordLabel)));

        return new OptionAdapter(this, items);
    }

    @Override
    protected int getTitleRes()
    {
        return StringRes.optionsTitle;
    }

    @Override
    protected void onListItemClick(AdapterView<?> l, View v, int position, long id)
    {
        // A fresh adapter is built instead of reading the shown one, so position finds the right
        // entry only while isAddDeviceVisible returns what it did when the list was shown.
        Option option = (Option)createAdapter().getItem(position);
        if(option.Name.equals(getString(StringRes.alarmsLabel)))
        {
            // Alarm configuration needs the right to edit rules and inputs; without it a dialog is
            // shown instead.
            if (SessionManager.getInstance().getUserData().hasRightsToEditRulesAndInputs())
                AlarmConfigurationActivity.start(this);
            else
                DialogUtils.showSingleButtonDialogWithTitle(this, StringRes.noRightsTitle, StringRes.noRightsMessage, StringRes.okLabel, null);
        }
        else if (option.Name.equals(getString(StringRes.addDeviceLabel)))
        {
            AddDeviceWizardActivity.start(this);
        }
        else if (option.Name.equals(getString(StringRes.tutorialLabel)))
        {
            // The tutorial opens through the shared onboarding entry point, with
            // KOTutorialActivity as the screen to show.
            OnboardingActivity.openOnboarding(this, KOTutorialActivity.class);
        }
        else if (option.Name.equals(getString(StringRes.myObjectsLabel)))
        {
            MyObjActivity.start(this);
        }
        else if (option.Name.equals(getString(StringRes.passwordLabel)))
        {
            PasswordChangeActivity.launch(this);
        }
    }

    @Override
    protected boolean shouldShowFab()
    {
        return false;
    }
}

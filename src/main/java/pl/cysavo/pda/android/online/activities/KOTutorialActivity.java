/*
 * Feeds the shared tabs screen with tutorial content. Page titles, descriptions, page colours and
 * status-bar colours come from resource arrays, and the tab titles come from the asset files under
 * "tutorial". Finishing the screen records the tutorial as passed in SettingsStore and saves the
 * settings.
 */
package pl.cysavo.pda.android.online.activities;

import java.util.ArrayList;

import app.client.mobile.core.ui.ArrayRes;
import app.ui.ids.StringRes;
import app.util.AssetUtils;
import settings.SettingsStore;

import pl.cysavo.pda.android.shared.activities.TabsActivity;

/**
 *Activity that displays the tutorial.
 */
public class KOTutorialActivity extends TabsActivity
{
    @Override
    protected String getPageSubtitle()
    {
        return getString(StringRes.tutorialTitle);
    }

    @Override
    protected String[] getPageTitles()
    {
        return getResources().getStringArray(ArrayRes.pageTitles);
    }

    @Override
    protected String[] getPageDescriptions()
    {
        return getResources().getStringArray(ArrayRes.pageDescriptions);
    }

    @Override
    protected int[] getPageColors()
    {
        return getResources().getIntArray(ArrayRes.pageColors);
    }

    @Override
    protected int[] getStatusBarColors()
    {
        return getResources().getIntArray(ArrayRes.statusBarColors);
    }

    @Override
    protected void prepareFinish()
    {
        SettingsStore.getInstance().setTutorialPassed(true);
        SettingsStore.getInstance().saveSettings();
    }

    @Override
    protected ArrayList<String> getTabTitles()
    {
        // One tab title for each file listed in the tutorial asset folder.
        return AssetUtils.listAssetFiles(this, "tutorial");
    }

    @Override
    protected String[] getPageActionLabels()
    {
        // No page in this tutorial supplies action labels or action URLs.
        return null;
    }

    @Override
    protected String[] getPageActionUrls()
    {
        return null;
    }
}

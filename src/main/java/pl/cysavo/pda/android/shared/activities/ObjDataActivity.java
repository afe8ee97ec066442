/*
 * Base class for screens that work on one ClientObjDataExtended value. startWithData passes the
 * value as an Intent extra. initViews takes it from the saved state when there, otherwise from the
 * Intent, and sets objData before the parent initViews runs.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;

public abstract class ObjDataActivity extends BaseCarControlActivity {

    public static void startWithData(Activity activity, Class<? extends ObjDataActivity> activityClass, final ClientObjDataExtended objData) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(OBJ_DATA_KEY, objData);
        // Uses a scene transition on Lollipop and later, and a plain start on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        else activity.startActivity(intent);
    }

    private static final String OBJ_DATA_KEY = "OBJ_DATA_KEY";

    protected ClientObjDataExtended objData;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity keeps the same object instead of re-reading the
        // Intent.
        outState.putSerializable(OBJ_DATA_KEY, objData);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A saved value comes before the Intent extra; when neither is present, objData is null.
        objData = (ClientObjDataExtended) (savedInstanceState != null && savedInstanceState.getSerializable(OBJ_DATA_KEY) != null
                ?
                savedInstanceState.getSerializable(OBJ_DATA_KEY)
                :
                getIntent().getSerializableExtra(OBJ_DATA_KEY));

        super.initViews(savedInstanceState);
    }

    @Override
    protected void onLoginComplete(boolean fromCache) {

    }
}

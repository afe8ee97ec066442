/*
 * Screen that shows a fixed layout and installs that layout's toolbar as the support action bar;
 * this class itself loads no data.
 */
package pl.cysavo.pda.android.online.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;

public class ShipmentRealizationHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityShipmentRealizationHistory);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
    }
}

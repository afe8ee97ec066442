/*
 * Shares a screenshot of a view, optionally joined with a map snapshot, once the
 * write-external-storage permission is granted. saveWithPermission either saves at once or
 * requests the permission with code 295; the host activity must pass its permission result to
 * onPermissionResult, which saves only when the first result is granted. Saving captures the view,
 * joins it with the map bitmap when a MapHelper is present, writes the image through BitmapTools
 * and opens the share flow.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.monitor.map.MapHelper;
import pl.garbevio.comboclientmobile.tools.BitmapTools;

public class MapSnapshotSaver {
    private Activity activity;
    private MapHelper map;
    private View view;
    private String fileName;
    private String title;
    private boolean useMap;

    public MapSnapshotSaver(Activity activity, MapHelper map, View view, String fileName, String title, boolean useMap) {
        this.activity = activity;

        this.map = map;
        this.fileName = fileName;
        this.title = title;
        this.view = view;
        this.useMap = useMap;
    }

    private void saveCapture() {
        if (map != null) {
            // The map snapshot arrives asynchronously, so the view capture and share happen inside
            // the listener.
            map.snapshot(new MapHelper.SnapshotListener() {
                @Override
                public void onSnapshotReady(Bitmap map_capture) {
                    View viewToUse = view;
                    Bitmap capture = BitmapTools.captureView(viewToUse);
                    // useMap selects combine with the map bitmap first; otherwise merge takes the
                    // view capture first.
                    Bitmap shareImage = useMap ? BitmapTools.combine(map_capture, capture) :
                            BitmapTools.merge(capture, map_capture);
                    var image = BitmapTools.saveBitmap(activity, shareImage);
                    // An empty recipient array; fileName and title go to ShareHelper together with
                    // the saved image.
                    ShareHelper.share(activity, new String[0], fileName, title, image);
                }
            });
        } else {
            Bitmap capture = BitmapTools.captureView(view);
            var image = BitmapTools.saveBitmap(activity, capture);
            ShareHelper.share(activity, new String[0], fileName, title, image);
        }
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Must equal the request code used in saveWithPermission; any other code is ignored.
            case 295:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveCapture();
                }
                return;
        }
    }

    public void saveWithPermission() {
        if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    295);
        } else {
            saveCapture();
        }
    }
}

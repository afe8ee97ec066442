package app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a saved file (e.g. a map snapshot) through the system chooser.
 */
public class ShareHelper {

    /**
     * The file goes out through the app's FileProvider, the same authority EmailSender uses. A null
     * title shows the chooser without a title.
     */
    public static void share(Activity activity, String[] emails, String subject, String title, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        String authority = activity.getPackageName() + ".fileprovider";
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, authority, file));
        activity.startActivity(Intent.createChooser(intent, title));
    }
}

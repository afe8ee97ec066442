/*
 * Opens a PDF location in an external viewer through an ACTION_VIEW intent and shows a dialog when
 * no activity can handle it.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import res.ids.StringIds;

public class PdfFileOpener {

    public static void openPdf(Context context, String destination) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(destination);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intentFinal = Intent.createChooser(intent, "Open File");
        try {
            // The chooser is used only when some activity resolves the intent; otherwise the bare
            // intent is started, and an ActivityNotFoundException leads to the no-viewer dialog.
            context.startActivity(intent.resolveActivity(context.getPackageManager()) != null ? intentFinal : intent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showSingleButtonDialogById(context, StringIds.noPdfViewerTitle, StringIds.noPdfViewerMessage, null);
        }
    }
}

package mobile.app.client.android.common.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import res.ids.StringRes;

public class Dialogs {

    public interface ChoiceListener {
        void onFirstChoice();
        void onSecondChoice();
        void onCancel();
    }

    /**
     * Asks the question of messageId with two choice buttons. Dismissing the dialog without a
     * choice reports onCancel.
     */
    public static AlertDialog showChoiceDialog(Context context, int messageId, final ChoiceListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(StringRes.choiceFirst, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFirstChoice();
                    }
                })
                .setNegativeButton(StringRes.choiceSecond, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSecondChoice();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}

/*
 * Builds and shows AlertDialogs with one, two or three buttons, forwards clicks to a caller's
 * listener and gives each dialog the shared dialogBackground drawable after it is shown. Every
 * method returns the shown dialog so the caller can dismiss it. A null listener is allowed; the
 * buttons then only close the dialog, as AlertDialog buttons do by default. Most variants are not
 * cancelable, so the user must press a button; the exceptions are noted at their methods.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import res.ids.DrawableIds;
import res.ids.StringRes;

public class DialogUtils
{
	/**
	 * Resolves the string resource msgId to text and delegates, so it behaves exactly like
	 * showMessageDialog.
	 */
	public static AlertDialog showMessageDialogById(Context context, int msgId, final DialogClickListener listener)
	{
		return showMessageDialog(context, context.getString(msgId), listener);
	}

	/**
	 * The message becomes the title and no body is set, so the text appears in the title area.
	 * Both buttons use the shared positive and negative labels from StringRes.
	 */
	public static AlertDialog showMessageDialog(Context context, String msg, final DialogClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(StringRes.buttonPositive, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				if (listener != null)
					listener.onPositive();
			}
		});
		builder.setNegativeButton(StringRes.buttonNegative, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				if (listener != null)
					listener.onNegative();
			}
		});

		AlertDialog dialog = builder.show();
		// The background is set through the window of the already shown dialog;
		// Context.getDrawable(int) exists only from API 21.
		dialog.getWindow().setBackgroundDrawable(context.getDrawable(DrawableIds.dialogBackground));
		return dialog;
	}

	/**
	 * Same as showConfirmDialogCancelable with isCancelable false.
	 */
	public static AlertDialog showConfirmDialog(Context context, String title, String pos, String neg, String msg, final DialogClickListener listener)
	{
		return showConfirmDialogCancelable(context, title, pos, neg, msg, false, listener);
	}

	/**
	 * Title, message and both button labels come from the caller as strings. isCancelable decides
	 * whether the dialog can be cancelled without a button, and such a cancel calls neither
	 * listener method because no cancel listener is set.
	 */
	public static AlertDialog showConfirmDialogCancelable(Context context, String title, String pos, String neg, String msg, boolean isCancelable, final DialogClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(isCancelable);
		builder.setPositiveButton(pos, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				if (listener != null)
					listener.onPositive();
			}
		});
		builder.setNegativeButton(neg, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				if (listener != null)
					listener.onNegative();
			}
		});

		AlertDialog dialog = builder.show();
		dialog.getWindow().setBackgroundDrawable(context.getDrawable(DrawableIds.dialogBackground));
		return dialog;
	}

	/**
	 * Takes resource ids for the title text and the button label. Only onPositive is ever called,
	 * so the listener's onNegative is never invoked from here.
	 */
	public static AlertDialog showSingleButtonDialogById(Context context, int msg, int button, final DialogClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(button, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
					listener.onPositive();
			}
		});

		AlertDialog dialog = builder.show();
		dialog.getWindow().setBackgroundDrawable(context.getDrawable(DrawableIds.dialogBackground));
		return dialog;
	}

	/**
	 * Like showSingleButtonDialogById, but with a separate title resource and message resource.
	 */
	public static AlertDialog showSingleButtonDialogWithTitle(Context context, int title, int msg, int button, final DialogClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(button, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
					listener.onPositive();
			}
		});

		AlertDialog dialog = builder.show();
		dialog.getWindow().setBackgroundDrawable(context.getDrawable(DrawableIds.dialogBackground));
		return dialog;
	}


	/**
	 * String-based counterpart of showSingleButtonDialogWithTitle.
	 */
	public static AlertDialog showTitledSingleButtonDialog(Context context, String title, String msg, String button, final DialogClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(button, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
					listener.onPositive();
			}
		});
		AlertDialog dialog = builder.show();
		dialog.getWindow().setBackgroundDrawable(context.getDrawable(DrawableIds.dialogBackground));
		return dialog;
	}

	/**
	 * Never calls setCancelable, so the builder default of cancelable applies, and a cancel
	 * without a button reaches no listener method.
	 */
	public static AlertDialog showTitledConfirmDialog(Context context, String title, String msg, String pos, String neg, final DialogClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(pos, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				if (listener != null)
					listener.onPositive();
			}
		});
		builder.setNegativeButton(neg, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				if (listener != null)
					listener.onNegative();
			}
		});

		AlertDialog dialog = builder.show();
		dialog.getWindow().setBackgroundDrawable(context.getDrawable(DrawableIds.dialogBackground));
		return dialog;
	}

	/**
	 * Positive and negative use the shared labels, and the neutral button labelled cancel calls
	 * onCancel. The dialog is cancelable, yet cancelling it by back press calls none of the three
	 * methods.
	 */
	public static AlertDialog showCancelableDialogById(Context context, int msg, final DialogCancelListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(msg);
		builder.setCancelable(true);
		builder.setPositiveButton(StringRes.buttonPositive, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
					listener.onPositive();
			}
		});
		builder.setNegativeButton(StringRes.buttonNegative, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
					listener.onNegative();
			}
		});
		builder.setNeutralButton(StringRes.buttonCancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
					listener.onCancel();
			}
		});

		AlertDialog dialog = builder.show();
		dialog.getWindow().setBackgroundDrawable(context.getDrawable(DrawableIds.dialogBackground));
		return dialog;
	}

	/**
	 * Listener for the two-button dialogs; single-button variants call only onPositive.
	 */
	public interface DialogClickListener
	{
		void onPositive();
		void onNegative();
	}

	/**
	 * Listener for the three-button dialog; onCancel answers the neutral button, not a dialog
	 * cancel.
	 */
	public interface DialogCancelListener
	{
		void onNegative();
		void onPositive();
		void onCancel();
	}
}

/*
 * Opens an email app with a prefilled feedback message and a log file attached through a
 * FileProvider content URI. The subject and body combine localized strings with the caller's text.
 * A toast appears when no app can handle the send.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import res.ids.StringRes;

public class EmailSender
{
	protected static Logger log = LoggerFactory.getLogger(EmailSender.class);

	public static void sendFeedbackEmail(Context context, String subject, String content, String logsPath)
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		// Lets the receiving app read the attached content URI.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		i.setType("message/rfc822");

		i.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@support.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringRes.feedbackSubject) + " " + subject);
		// A null content leaves only the standard body; otherwise the comment follows after a
		// blank line.
		i.putExtra(Intent.EXTRA_TEXT, context.getString(StringRes.feedbackBody) + ((content != null) ? "\n\n" + context.getString(StringRes.feedbackComment) + ": " + content : ""));

		// The authority must match a FileProvider declared for this package, and logsPath must lie
		// under one of its configured paths, or getUriForFile throws IllegalArgumentException.
		String authority = context.getPackageName() + ".fileprovider";
		i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, authority, new File(logsPath)));

		try
		{
			// If a handler resolves, a chooser is shown. Otherwise the bare intent is started,
			// which throws ActivityNotFoundException and leads to the toast.
			context.startActivity(i.resolveActivity(context.getPackageManager()) != null ? Intent.createChooser(i, context.getString(StringRes.emailChooserTitle)) : i);
		}
		catch (ActivityNotFoundException ex)
		{
			Toast.makeText(context, context.getString(StringRes.noEmailClient), Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Real-time log panel with a title, a distance, a status line, a scrolling log and five buttons.
 * Four buttons run Callables supplied through setActions and the fifth clears the log. appendLog
 * puts each new timestamped line at the top and trims the text once it passes 4096 characters. The
 * setters write straight to views found in onCreateView, so they must be called after the view is
 * created; the progress bar goes into the layout's root frame.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.Callable;

import res.ids.ConstRes;
import res.ids.ViewIds;
import app.util.TimeUtils;

public class LogFragment extends ProgressFragment implements View.OnClickListener
{
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private Button fourthButton;
	private Button clearButton;
	private TextView logView;
    private TextView titleView;
    private TextView distanceView;
    private TextView statusView;

    /**
     * Each may be null; a click on a button whose action is null does nothing.
     */
    private Callable<Void> firstAction;
	private Callable<Void> secondAction;
	private Callable<Void> fourthAction;
	private Callable<Void> thirdAction;

	@Override
	protected FrameLayout getProgressContainer ()
	{
		// Reads getView, so it works only while the view exists; the root frame must be a
		// FrameLayout.
		return (FrameLayout) getView ().findViewById (ViewIds.VIEW_ID_BASIC_ROOT_FRAME);
	}

	@Override
	public void onClick (View view)
	{
		// Exceptions from an action are caught and printed, so a failing action does not escape
		// the click handler.
		try
		{
			if (view == firstButton)
			{
				if (firstAction != null)
				{
					firstAction.call ();
				}
			}
			else if (view == secondButton)
			{
				if (secondAction != null)
				{
					secondAction.call ();
				}
			}
			else if (view == thirdButton)
			{
				if (thirdAction != null)
				{
					thirdAction.call ();
				}
			}
			else if (view == fourthButton)
			{
				if (fourthAction != null)
				{
					fourthAction.call ();
				}
			}
			else if (view == clearButton)
			{
				if (logView != null)
				{
					logView.setText ("");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	public void appendLog (final String text)
	{
		String cText =
			logView.getText () != null ? logView.getText ().toString () : "";
		// Newest lines go first, each as "[HH:mm:ss] text" followed by CRLF, with the text trimmed
		// of surrounding whitespace.
		cText =
			"[" + TimeUtils.formatDate ("HH:mm:ss") + "] " + text.trim () +
				"\r\n" + cText;
		if (cText.length () > 1024 * 4)
		{
			// Cuts at the last newline, dropping only the oldest line per call; if the new line is
			// longer than the dropped one, the text stays above 4096 characters.
			cText = cText.substring (0, cText.lastIndexOf ('\n'));
		}
		logView.setText (cText);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		final View view =
			inflater.inflate (ConstRes.real_time_log_fragment, container, false);
		titleView = (TextView) view.findViewById (ViewIds.pc_name);
		distanceView = (TextView) view.findViewById (ViewIds.text_distance);
		statusView = (TextView) view.findViewById (ViewIds.text_status);
		logView = (TextView) view.findViewById (ViewIds.text_cli);
		logView.setMovementMethod (new ScrollingMovementMethod ());
		firstButton = (Button) view.findViewById (ViewIds.buttonStart);
		firstButton.setOnClickListener (this);
		secondButton = (Button) view.findViewById (ViewIds.buttonStop);
		secondButton.setOnClickListener (this);
		thirdButton = (Button) view.findViewById (ViewIds.buttonUpload);
		thirdButton.setOnClickListener (this);
		fourthButton = (Button) view.findViewById (ViewIds.buttonSync);
		fourthButton.setOnClickListener (this);
		clearButton = (Button) view.findViewById (ViewIds.buttonClearLog);
		clearButton.setOnClickListener (this);

		return view;
	}

    public void setTitle (final String title)
    {
        titleView.setText (title);
    }

    public void setNote(final String log)
    {
    }

	/**
	 * The four actions map in order to the start, stop, upload and sync buttons; a null argument
	 * turns off that button's action.
	 */
	public void setActions (final Callable<Void> firstButton,
			final Callable<Void> secondButton,
			final Callable<Void> thridButton,
			final Callable<Void> fourthButton)
	{
		this.firstAction = firstButton;
		this.secondAction = secondButton;
		this.thirdAction = thridButton;
		this.fourthAction = fourthButton;
	}

    public void setDistance(final long distance)
    {
        // Shows the value followed by " m", for example 1500 becomes "1500 m".
        distanceView.setText(Long.toString(distance) + " m");
    }

    public void setStatus(final String status)
    {
        statusView.setText(status);
    }
}

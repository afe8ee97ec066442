package pl.cysavo.pda.android.shared.data;

/**
 * Notification settings of the user: the e-mail address and which events (alarms, warnings) are
 * sent by e-mail and to the phone.
 */
public class NotificationData {
	public String Email;
	public boolean IsAlarmEmailNotification;
	public boolean IsAlarmPhoneNotification;
	public boolean IsWarningEmailNotification;
	public boolean IsWarningPhoneNotification;

	public NotificationData(String email, boolean isAlarmEmailNotification, boolean isAlarmPhoneNotification,
							boolean isWarningEmailNotification, boolean isWarningPhoneNotification) {
		this.Email = email;
		this.IsAlarmEmailNotification = isAlarmEmailNotification;
		this.IsAlarmPhoneNotification = isAlarmPhoneNotification;
		this.IsWarningEmailNotification = isWarningEmailNotification;
		this.IsWarningPhoneNotification = isWarningPhoneNotification;
	}
}

package pl.cysavo.pda.android.shared.activities;

import android.view.View;
import android.widget.TextView;

import res.ids.ConstRes;
import res.ids.ViewIds;

public abstract class ContactActivity extends ContactActivity2 implements View.OnClickListener {

	private TextView phoneOneView;
	private TextView phoneTwoView;
	private TextView phoneThreeView;
	private TextView emailView;
	private TextView webView;
	
	@Override
	protected View createContentView() {
		View content = getLayoutInflater().inflate(ConstRes.contact_content, null);
		phoneOneView = content.findViewById(ViewIds.contact_phone_one);
		phoneTwoView = content.findViewById(ViewIds.contact_phone_two);
		phoneThreeView = content.findViewById(ViewIds.contact_phone_three);

		webView = content.findViewById(ViewIds.contact_web);
		emailView = content.findViewById(ViewIds.contact_email);

		phoneOneView.setOnClickListener(this);
		phoneTwoView.setOnClickListener(this);
		phoneThreeView.setOnClickListener(this);

		emailView.setOnClickListener(this);
		webView.setOnClickListener(this);
		return content;
	}

	@Override
	public void onClick(final View view) {
		if (view == phoneOneView || view == phoneTwoView || view == phoneThreeView) {
			TextView textView = (TextView) view;
			// Dashes are removed before dialing, so "555-123-4567" becomes "5551234567"; other
			// separators stay.
			String phoneNumber = textView.getText().toString().replaceAll("-", "");
			this.callPhone(phoneNumber, view);
		} else if (view == emailView) {
			this.sendEmail("support@contact.example");
		} else if (view == webView) {
			this.openUrl("http://" + webView.getText());
		}
	}
}

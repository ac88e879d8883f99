/*
 * Carries a status code, message and reference read from a response dictionary, and shows them as
 * an error through the global app helper.
 */
package app.ui.controls;

import app.ui.input.Dictionary;
import app.ui.input.Metric;
import app.ui.input.Text;

public class ResponseStatus {
	private int statusCode;
	private Text message;
	private Text reference;

	// Get status from given response
	public static ResponseStatus fromResponse(Dictionary response) {
		ResponseStatus responseStatus = new ResponseStatus();
		responseStatus.readFrom(response);
		return responseStatus;
	}

	// Show error status
	public void show() {
		// Code 400 shows the message with developer info; any other code shows an error only when
		// isDeveloperBuild is false, otherwise nothing is shown.
		if (statusCode == 400)
			AppHelper.getGlobal().showError(message, AppHelper.getGlobal().getDeveloperInfo());
		else if (!AppHelper.getGlobal().isDeveloperBuild()) {
			// Details read "Developer Message", followed by " - " and the reference when one is
			// present.
			Text details = new Text();
			details.append(new Text("Developer Message"));
			if (reference != null) {
				details.append(new Text(" - "));
				details.append(reference);
			}
			AppHelper.getGlobal().showError(message, details);
		}
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public void setMessage(Text message)
	{
		this.message = message;
	}

	public Text getReference()
	{
		return reference;
	}

	// Retrieve status from given dictionary
	public void readFrom(Dictionary dict)
	{
		// STATUS_CODE must be a Metric and is rounded up to an int; MESSAGE and REF are cast to
		// Text as stored, so either may be null.
		Metric metricStatus = (Metric)dict.valueFor(new Text("STATUS_CODE"));
		statusCode = metricStatus.toIntCeil();
		message = (Text)dict.valueFor(new Text("MESSAGE"));
		reference = (Text)dict.valueFor(new Text("REF"));
	}

	public int getStatusCode()
	{
		return statusCode;
	}
}

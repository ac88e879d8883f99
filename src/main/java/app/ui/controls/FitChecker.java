/*
 * Allows an edit when current length plus inserted text minus the replaced range's height stays
 * within the target's maximum: 8 + 3 - 1 = 10 fits 10.
 */
package app.ui.controls;

class FitChecker implements app.ui.input.Matcher {
	final TextArea source;
	final TextArea target;

	FitChecker(TextArea source,TextArea target) {
		this.source = source;
		this.target = target;
	}

	@Override
	public boolean matches(app.ui.input.TextField field,app.ui.input.Bounds range,app.ui.input.Text text) {
		int trial_size = field.getText().length() + text.length() - range.height;
		return trial_size <= this.target.getMaxLength();
	}
}

package app.ui.controls;

/**
 * Passes the view state unchanged to TextArea.fitToWindow for the target.
 */
class FormEventForwarder implements app.ui.input.ViewsHandler {
	final TextArea source;
	final TextArea target;

	FormEventForwarder(TextArea source,TextArea target) {
		this.source = source;
		this.target = target;
	}

	@Override
	public void onViews(app.ui.input.ViewState viewItem) {
		TextArea.fitToWindow(this.target, viewItem);
	}
}

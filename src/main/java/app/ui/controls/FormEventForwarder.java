package app.ui.controls;

/**
 * Passes the view state unchanged to target.onTarget.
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
		this.target.onTarget(viewItem);
	}
}

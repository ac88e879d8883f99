/*
 * A two-state control drawn as an image inside its own view container: checked shows the
 * checked.svg image, unchecked shows none. Clicks arrive through a change listener that calls
 * toggle, and toggle is the only state setter that also calls notifyUpdated. initChild must run
 * first, since it creates the canvas and painter that layoutContent uses.
 */
package app.ui.controls;

/**
 * Stores its state as "Y"/"N" text. It redraws through layoutContent after every state change.
 */
public class CheckBox extends Control {
	private app.ui.input.ViewContainer canvas;
	private ImageControl painter;
	private boolean checked;
	private app.ui.input.Text checkedImage;

	final void toggle () {
		checked = !checked;
		layoutContent();
		notifyUpdated();
	}

  public boolean isChecked() {
    return this.checked;
  }

	@Override
	protected void layoutContent () {
		if (this.checked) {
			painter.setImageFit(checkedImage);
		} else {
			painter.setImageFit((app.ui.input.Text)null);
		}
		// The image is inset by the padding: a 40 by 40 frame with padding 8 gives a 32 by 32
		// image placed at (20, 20), half the image size plus half the padding.
		app.ui.input.Size size = new app.ui.input.Size(canvas.getFrameSize().width - ThemeStyle.getPadding(),canvas.getFrameSize().height - ThemeStyle.getPadding());
		painter.setSize(size);
		painter.setPosition(new app.ui.input.Point2D(painter.getSize().width / 2 + ThemeStyle.getPadding() / 2,painter.getSize().height / 2 + ThemeStyle.getPadding() / 2));	
	}

	@Override
	public void setValue (app.ui.input.Text text) {
		// Text other than Y or N leaves the state unchanged but still relays out; unlike toggle,
		// no update is notified.
		if (new app.ui.input.Text("Y").equalsText(text)) {
			checked = true;
		} else if (new app.ui.input.Text("N").equalsText(text)) {
			checked = false;
		}
		layoutContent();
	}

	public void setChecked (boolean checked) {
		this.checked = checked;
		layoutContent();
	}

	@Override
	public ControlType getControlType () {
		return ControlType.CONTROL_TYPE_CHECKBOX;
	}

	@Override
	public app.ui.input.Text getValue () {
		if (checked) {
			return new app.ui.input.Text("Y");
		} else {
			return new app.ui.input.Text("N");
		}
	}

	@Override
	public app.ui.input.ViewContainer getView() {
		return canvas;
	}

	@Override
	protected void initChild() {
		canvas = new app.ui.input.ViewContainer();
		painter = new ImageControl();
		painter.attachTo(canvas);
		app.ui.input.Text checked = new app.ui.input.Text("checked.svg");
		AppHelper.addWgaPackage(checked);
		this.checkedImage = checked;
		setBorderStyle(1.0f,AppHelper.getGlobal().getScreenState().getCheckboxBorder());
		// A square as high as a line of text; callers may size it otherwise (PaymentMethodsScreen).
		setSize(AppHelper.getGlobal().getScreenState().getSquareSize());
		addChangeListener(new CheckBoxToggleListener(this,this));
	}

	@Override
	public boolean isEditControl() {
		return false;
	}
}

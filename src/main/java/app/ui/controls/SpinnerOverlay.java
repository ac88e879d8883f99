/*
 * Busy overlay made of a tinted backdrop, a spinning image and a message label, and it covers its
 * parent. show() reattaches it to the parent remembered by hide(), lays it out and starts the tick
 * chain. Each tick turns the image 4 degrees and, while spinning is set, schedules the next tick
 * through SpinnerTick. hide() clears spinning, so the chain stops at its next tick. tickPending
 * stops a show that quickly follows a hide from starting a second chain.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Point2D;
import app.ui.input.Text;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;

public class SpinnerOverlay extends ViewContainer {

	private Text message;
	private ViewContainer parentView;
	private boolean spinning;
	private ViewContainer backdrop;
	private boolean tickPending;
	private ImageControl spinnerImage;
	private LabelControl messageLabel;

	public SpinnerOverlay() {
		spinning = false;
		backdrop = new ViewContainer();
		addChild(backdrop);
		spinnerImage = new ImageControl();
		spinnerImage.attachTo(this);
		Text iconUrl = new Text("load_circle_spin.svg");
		spinnerImage.setValue(iconUrl);
		spinnerImage.setSize(AppHelper.getGlobal().getScreenState().getSquareSize());
		messageLabel = new LabelControl();
		messageLabel.setTextColor(ColorValue.white());
		messageLabel.attachTo(this);
		message = new Text("One moment...");
	}

	final void tick() {
		// Cleared first so that a tick which schedules no successor leaves the flag false for the
		// next show().
		tickPending = false;
		// setRotation triggers a full layout of the image control each tick.
		spinnerImage.setRotation(spinnerImage.getAngle() + 4);
		if (spinning) {
			tickPending = true;
			AppFacade.runAfterDelay(new SpinnerTick(this, this), 0.01f);
		}
	}

	private void layoutContents() {
		// Needs a parent; the overlay takes its parent's size at each show, not when the parent is
		// resized.
		setFrame(new ViewState(0, 0, getParent().getFrameSize().width, getParent().getFrameSize().height));
		backdrop.setFrame(new ViewState(0, 0, getFrameSize().width, getFrameSize().height));
		backdrop.setBackgroundColor(
				AppHelper.getGlobal().getScreenState().getHighlightColor());
		backdrop.setAlpha(
				AppHelper.getGlobal().getScreenState().getHoverOpacity());
		// The image sits above the vertical centre by half its height plus the padding, and the
		// label sits below it by the same rule.
		spinnerImage.setPosition(new Point2D(getFrameSize().width / 2f,
				(getFrameSize().height / 2f) - spinnerImage.getSize().height / 2f - ThemeStyle.getPadding()));
		// The message is applied only here, so a setMessage call shows up at the next show().
		messageLabel.setValue(message);
		messageLabel.setPosition(
				new Point2D(getFrameSize().width / 2f, (getFrameSize().height / 2f) + messageLabel.getSize().height / 2f + ThemeStyle.getPadding()));
	}

	public void setMessage(Text text) {
		message = text;
	}

	/**
	 * Stops spinning and detaches, remembering the parent for the next show().
	 */
	public void hide() {
		spinning = false;
		// The parent is remembered before detaching; hiding when there is no parent leaves
		// parentView null.
		parentView = getParent();
		removeFromParent();
	}

	public void show() {
		spinning = true;
		if (parentView != null) {
			if (getParent() == null) {
				parentView.addChild(this);
			}
		}
		// Without a parent, show() only sets spinning, and no layout or tick happens.
		if (getParent() != null) {
			layoutContents();
			// A tick still due keeps the one chain of ticks going.
			if (!tickPending) {
				tick();
			}
		}
	}
}

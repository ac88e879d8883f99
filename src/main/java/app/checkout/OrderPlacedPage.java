/*
 * Shows an icon and a message on a white page, then closes itself through an OrderPlacedTask
 * scheduled in onLoad. buildPage picks a cross icon when failed is set, a brand-specific tick for
 * the special brand, and a plain tick otherwise. It colours the message to match the icon.
 * setMessage and setDelay take effect only if they are called before the page builds and loads.
 */
package app.checkout;

import app.ui.controls.Animations.AnimationType;
import app.ui.controls.AppHelper;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.order.address.OrderViewBuilder;

/**
 * OrderPlacedPage is a simple message screen that closes itself after a delay (one second unless another delay is set).
 */
public class OrderPlacedPage extends Page {
	
	/** the message shown under the icon */
	private Text message;

	/** displays the failure icon */
	private boolean failed;
	
	/**
	 * Seconds before the page closes; onLoad replaces zero or a negative value with one second.
	 */
	private float delay = 0f;
	
	@Override
	public void onLoad() {
		getRootNode().setPadding(OrderViewBuilder.getSpacingSmall());
		if(delay <= 0f) {
			delay = 1f;
		}
		AppFacade.runAfterDelay(new OrderPlacedTask(this), delay);
	}
	
	@Override
	public void buildPage() {
		
		if(null == message) {
			message = new Text("Order Placed");
		}

		setShadowEnabled(false);
		setBackgroundColor(ColorValue.white());
		setOpenAnimation(AnimationType.ANIMATION_NONE);
		setCloseAnimation(AnimationType.ANIMATION_FADE);
		
		LayoutContainer layoutContainer = createStandardContainer();
		
		Text iconName = new Text("done_tick.svg");
		if(failed) {
			iconName = new Text("cross.svg");
		} else if(OrderViewBuilder.isSpecialBrand()) {
			iconName = new Text("done_tick_dental_blue.svg");
		}
		
		// The icon is a third of the screen width, capped at 300. For example, a 1200-wide screen
		// gives 400, which is clamped to 300.
		float prefSize = AppHelper.getScreenSize().width / 3f;
		if(prefSize > 300f) {
			prefSize = 300f;
		}

		OrderViewBuilder.applySharedPrefix(iconName);
		layoutContainer.addImage(iconName).setSize(new Size(prefSize, prefSize));
		
		
		TextStyle textStyle = new TextStyle();
		textStyle.setColor(failed?OrderViewBuilder.getFailureColor():OrderViewBuilder.isSpecialBrand()?OrderViewBuilder.getPrimaryColor():OrderViewBuilder.getAccentColor());	
		textStyle.setFontName(OrderViewBuilder.getAppScreen().getFont());
		// Enlarges the style's default font size by ten percent.
		textStyle.setFontSize(textStyle.getFontSize() * 1.1f);
		
		layoutContainer.addMultilineText(message).setStyle(textStyle);
		
	}
	
	public void setDelay(float delay) {
		this.delay = delay;
	}

	public void setMessage(Text message) {
		this.message = message;
	}
}

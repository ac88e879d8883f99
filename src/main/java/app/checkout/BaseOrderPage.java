package app.checkout;

import app.ui.controls.Page;
import app.ui.controls.TableEntity;
import app.ui.input.Text;

/**
 * BaseOrderPage is the base of the order pages; it passes its branding model on to the pages it opens
 */
public class BaseOrderPage extends Page {
	
	private Text heading;
	
	private Text subtitle;
	private boolean compact;

	/** the branding model; once set it is not replaced */
	private AppBranding model;
	
	/** always returns false */
	public boolean handleBack() {
		return false;
	}
	
	/** returns the branding model, or one built from the current profile (or a default one) when none is set */
	public AppBranding getBranding() {
		AppBranding branding = model;
		
		if(branding == null) {
			TableEntity profile = MerchantScreens.getAppState().getRequest();
			if(null != profile) {
				return AppBranding.fromProfile(profile);
			}
			branding = new AppBranding();
		}
		return branding;
	}

	/**
	 * Uses the same branding that getBranding resolves.
	 */
	public Text getBackIcon() {
		return MerchantScreens.backArrowIcon(getBranding());
	}

	/** return the subtitle instance field */
	public Text getSubtitle() {
		return subtitle;
	}

	/** return the heading instance field */
	public Text getHeading() {
		return heading;
	}
	
	/** return the compact instance field */
	public boolean isCompact() {
		return compact;
	}
	
	/** always returns false */
	public boolean isBackForced() {
		return false;
	}

	/** capture the branding model unless one is already set */
	public void setModel(AppBranding model) {
		// First model wins, so a page that already holds a model keeps it.
		if(this.model == null) {
			this.model = model;
		}
	}
	

	/** capture the branding model for the page that we are opening */
	@Override
	public void openDialog(Page page) {
		// Pages that are not BaseOrderPage are opened unchanged.
		if(BaseOrderPage.class.isInstance(page)) {
			BaseOrderPage orderPage = (BaseOrderPage)page;
			orderPage.setModel(getBranding());
		}
		super.openDialog(page);
	}

	/** capture the branding model for the page that we are opening */
	@Override
	public void pushChildPage(Page page) {
		// Same rule as openDialog: only BaseOrderPage children receive the model.
		if(BaseOrderPage.class.isInstance(page)) {
			BaseOrderPage orderPage = (BaseOrderPage)page;
			orderPage.setModel(getBranding());
		}
		
		super.pushChildPage(page);
	}

	/**
	 * @param compact the compact to set
	 */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}
	
	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(Text subtitle) {
		this.subtitle = subtitle;
	}

	/** capture the branding model for the given page */
	@Override
	public void returnFromChild(Page page) {
		// The page already holding a model keeps it, because setModel ignores later values.
		if(BaseOrderPage.class.isInstance(page)) {
			BaseOrderPage orderPage = (BaseOrderPage)page;
			orderPage.setModel(getBranding());
		}
		
		super.returnFromChild(page);
	}

	/**
	 * @param heading the heading to set
	 */
	public void setHeading(Text heading) {
		this.heading = heading;
	}

	/** the page background colour */
	public void setModel(app.ui.input.ColorValue background) {
		setBackgroundColor(background);
	}
}

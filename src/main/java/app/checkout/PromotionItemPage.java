/*
 * Shows one promotion as a dialog and lets the user confirm adding it. setSelectedItem must run
 * before buildPage. buildPage builds a fresh order-promotion entry from the item's promotion id,
 * version id and price, and binds the AMOUNT field to that entry. The Add To Order label gets a
 * ConfirmPromotionListener. isAdded and getEntry expose the outcome once confirmAdd has closed the
 * page.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.LayoutContainer;
import app.ui.controls.LayoutContainer.Alignment;
import app.ui.controls.TableEntity;
import app.ui.controls.TextFieldControl;
import app.ui.input.Text;
import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;

/**
 * PromotionItemPage allows the user to view a promotion and optionally add it to the order
 */
public class PromotionItemPage extends BaseOrderPage {
	private TableEntity selectedItem;
	
	private TableEntity entry;
	
	private boolean added;
	
	/**
	 * If validation fails, the page stays open and added stays false.
	 */
	final void confirmAdd() {
		if(validatePage(entry)) {
			added = true;
			closePage();
		}
	}
	
	/** returns true once the promotion entry has been validated and confirmed */
	public boolean isAdded() {
		return added;
	}
	
	public TableEntity getEntry() {
		return entry;
	}
	
	public TableEntity getSelectedItem() {
		return selectedItem;
	}
	
	public void setSelectedItem(TableEntity item) {
		selectedItem = item;
	}
	
	@Override
	public void buildPage() {
		OrderViewBuilder.addDialogTitle(this, selectedItem.getValue(new Text("NAME")));

		entry = ModelRegistry.orderPromotion();
		entry.setForeignKeyValue(selectedItem.getValue(new Text("PROMOTION_ID")), new Text("PROMOTION_ID"));
		entry.setForeignKeyValue(selectedItem.getValue(new Text("PROMOTION_VERSION_ID")), new Text("PROMOTION_VERSION_ID"));
		// AMOUNT starts at the item's price, and the AMOUNT field bound below edits it.
		entry.setForeignKeyValue(selectedItem.getValue(new Text("PRICE")), new Text("AMOUNT"));
		
		LayoutContainer mainLayout = createStandardContainer();
		mainLayout.setAlignment(Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
		mainLayout.addMultilineText(selectedItem.getValue(new Text("DESCRIPTION"))).setStyle(OrderViewBuilder.createCaptionStyle());
		
		TextFieldControl check = mainLayout.addTextField(new Text("AMOUNT"));
		entry.bindField(check);
		mainLayout.addSpacer();
		
		LayoutContainer actionLayout = createStandardContainer();
		Control addButton = actionLayout.addLabel(new Text("Add To Order"));
		addButton.addChangeListener(new ConfirmPromotionListener(this, this));
		actionLayout.addSpacer();
	}
}

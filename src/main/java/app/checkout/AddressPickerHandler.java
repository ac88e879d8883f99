/*
 * Handles a selection from an address form. Only when the form reports a chosen address, the bound
 * control takes that address, the location's named button is relabelled "Edit Address", and the
 * layout is redrawn.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.order.address.AddressFormScreen;
import app.ui.controls.ButtonControl;
import app.ui.controls.Control;
import app.ui.controls.Page;
import app.ui.controls.TableEntity;
import app.ui.input.Text;

final class AddressPickerHandler implements app.ui.input.SelectCallback {

	final Control button;
	final DirectionalLayout layout;
	final TableEntity location;

	AddressPickerHandler(Control button, DirectionalLayout layout, TableEntity location) {
		this.button = button;
		this.layout = layout;
		this.location = location;
	}

	@Override
	public void onSelect(Page page) {
		AddressFormScreen screen = (AddressFormScreen) page;
		if (screen.isAddressSelected()) {
			button.setValue(screen.getSelectedAddress());
			((ButtonControl) layout.getContainerListener().getControl(MerchantScreens.buildButtonName(location))).setValue(new Text("Edit Address"));
			// Relayout comes after both values change, so the redrawn layout shows the new address
			// and label.
			layout.getContainerListener().relayout();
		}
	}


}

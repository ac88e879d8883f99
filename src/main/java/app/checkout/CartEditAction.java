/*
 * Deferred task that opens the confirm-order step on orderPage each time it is executed.
 */
package app.checkout;

import app.ui.input.*;

class CartEditAction implements Task {

	final OrderPage owner;
	final OrderPage orderPage;

	CartEditAction(final OrderPage owner, final OrderPage orderPage) {

		this.owner = owner;
		this.orderPage = orderPage;

	}

	@Override
	public void execute() {

		// Calls go to orderPage, the second constructor argument.
		this.orderPage.openConfirmOrder();

	}

}

/*
 * Tapping an order row creates a new PaymentMethodScreen, gives it the order captured for that
 * row, and pushes it as a child page of orders.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class OrderRowClickListener implements PageHandler {

	final OrdersPage owner;
	final TableEntity order;
	final OrdersPage orders;

	OrderRowClickListener(final OrdersPage owner, final TableEntity order, final OrdersPage orders) {

		this.owner = owner;
		this.order = order;
		this.orders = orders;

	}

	@Override
	public void onPage(PageContainer container) {

		PaymentMethodScreen page = new PaymentMethodScreen();
		page.setOrder(this.order);
		this.orders.pushChildPage(page);
	
	}

}

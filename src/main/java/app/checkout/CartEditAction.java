package app.checkout;

import app.ui.input.*;

class CartEditAction implements Task {

	final OrderPage owner;
	final OrderPage account;

	CartEditAction(final OrderPage owner, final OrderPage account) {

		this.owner = owner;
		this.account = account;

	}

	@Override
	public void execute() {

		this.account.openConfirmOrder();

	}

}

package app.checkout;

import app.ui.input.*;

class ConfirmActionListener implements Task {

	final OrderPage owner;
	final OrderPage account;

	ConfirmActionListener(final OrderPage owner, final OrderPage account) {

		this.owner = owner;
		this.account = account;

	}

	@Override
	public void execute() {

		this.account.openConfirmOrder();

	}

}

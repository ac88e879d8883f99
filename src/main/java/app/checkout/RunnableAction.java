package app.checkout;

import app.ui.input.Runnable2;

/**
 * When executed, builds the checkout view of the target order page.
 */
class RunnableAction implements Runnable2 {
   final OrderPage owner;
   final OrderPage target;

   RunnableAction(OrderPage owner, OrderPage target) {
      this.owner = owner;
      this.target = target;
   }

   @Override
   public void execute() {
      this.target.buildCheckoutView();
   }
}

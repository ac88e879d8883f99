/*
 * Deferred task that rebuilds the checkout view of the target order page each time it is run.
 */
package app.checkout;

import app.ui.input.Task;

class RebuildCheckoutTask implements Task {
   final OrderPage owner;
   final OrderPage target;

   RebuildCheckoutTask(OrderPage owner, OrderPage target) {
      this.owner = owner;
      this.target = target;
   }

   @Override
   public void execute() {
      this.target.buildCheckoutView();
   }
}

package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.controls.TableEntity;
import app.ui.input.PageContainerCallback;

/**
 * Marks the captured card as selected on the target screen. The card is set before finishSelection
 * runs, whichever page container triggered the call.
 */
class BookingSelectListener implements PageContainerCallback {
   final PaymentMethodsScreen owner;
   final PaymentMethodsScreen target;
   final TableEntity card;

   BookingSelectListener(PaymentMethodsScreen owner, PaymentMethodsScreen target, TableEntity card) {
      this.owner = owner;
      this.target = target;
      this.card = card;
   }

   @Override
   public void onPageContainer(PageContainer container) {
      this.target.setSelectedCard(this.card);
      this.target.finishSelection();
   }
}

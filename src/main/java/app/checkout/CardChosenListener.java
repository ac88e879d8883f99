/*
 * Page handler bound to one card: when a page event arrives, it stores that card as the target
 * screen's selected card and then closes the page.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.controls.TableEntity;
import app.ui.input.PageHandler;

class CardChosenListener implements PageHandler {
   final PaymentMethodsScreen owner;
   final PaymentMethodsScreen target;
   final TableEntity card;

   CardChosenListener(PaymentMethodsScreen owner, PaymentMethodsScreen target, TableEntity card) {
      this.owner = owner;
      this.target = target;
      this.card = card;
   }

   @Override
   public void onPage(PageContainer container) {
      this.target.setSelectedCard(this.card);
      this.target.closePage();
   }
}

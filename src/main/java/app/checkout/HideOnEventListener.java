/*
 * Select callback that clears the target screen's pending flag whenever a page selection is
 * reported to it.
 */
package app.checkout;

import app.ui.controls.Page;
import app.ui.input.SelectCallback;

class HideOnEventListener implements SelectCallback {
   final AppScreen owner;
   final AppScreen target;

   HideOnEventListener(AppScreen owner, AppScreen target) {
      this.owner = owner;
      this.target = target;
   }

   @Override
   public void onSelect(Page page) {
      this.target.setPending(false);
   }
}

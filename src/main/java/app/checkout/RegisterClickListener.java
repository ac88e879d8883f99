/*
 * Forwards an action to `AccountScreen.onRegisterClicked` for the target screen, casting the
 * control to `ButtonControl`, so it only works when attached to a button.
 */
package app.checkout;

import app.ui.controls.ButtonControl;
import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class RegisterClickListener implements ActionCallback {
   final AccountScreen owner;
   final AccountScreen target;

   RegisterClickListener(AccountScreen owner, AccountScreen target) {
      this.owner = owner;
      this.target = target;
   }

   @Override
   public void onAction(Control control) {
      AccountScreen.onRegisterClicked(this.target, (ButtonControl)control);
   }
}

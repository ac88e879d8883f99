/*
 * Opens the app menu when the header's menu button is tapped.
 */
package app.checkout;



import app.ui.controls.Control;
import app.ui.input.ActionCallback;
class MenuClickListener implements ActionCallback
{
    final HeaderBar screen;

    MenuClickListener(HeaderBar screen)
    {
        this.screen = screen;
    }

    @Override
    public void onAction(Control source)
    {
        MerchantScreens.getAppState().openMenu();
    }
}

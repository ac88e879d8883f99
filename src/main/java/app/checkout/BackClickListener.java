package app.checkout;



import app.ui.controls.Control;
import app.ui.input.ActionCallback;
class BackClickListener implements ActionCallback
{
    final HeaderBar screen;

    BackClickListener(HeaderBar screen)
    {
        this.screen = screen;
    }

    @Override
    public void onAction(Control source)
    {
        // A back tap only clears the session held by the app state.
        MerchantScreens.getAppState().clearSession();
    }
}

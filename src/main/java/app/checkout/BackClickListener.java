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
        // A back tap returns to the previous page through the app state.
        MerchantScreens.getAppState().goBack();
    }
}

/*
 * Opens the home screen's detail screen for the merchant record captured when the listener was
 * created, each time its page event fires.
 */
package app.checkout;





import app.ui.controls.PageContainer;
import app.ui.controls.TableEntity;
import app.ui.controls.DirectionalLayout;
import app.ui.input.PageHandler;
class ShowMerchantListener implements PageHandler
{
    final HomeScreen owner;
    final HomeScreen screen;
    final TableEntity merchant;

    ShowMerchantListener(HomeScreen owner, HomeScreen screen, TableEntity merchant)
    {
        this.owner = owner;
        this.screen = screen;
        this.merchant = merchant;
    }

    @Override
    public void onPage(PageContainer source)
    {
        // Uses the static entry point on HomeScreen rather than calling the screen directly.
        HomeScreen.openDetailScreen(screen, merchant);
    }
}

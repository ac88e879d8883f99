/*
 * Rebuilds the header bar's centre content whenever its top container raises a layout event.
 */
package app.checkout;




import app.ui.controls.PageContainer;
import app.ui.controls.DirectionalLayout;
import app.ui.input.PageHandler;
class TopContainerListener implements PageHandler
{
    final HeaderBar owner;
    final HeaderBar screen;

    TopContainerListener(HeaderBar owner, HeaderBar screen)
    {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer source)
    {
        screen.buildHeader();
    }
}

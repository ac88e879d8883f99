/*
 * Refreshes the home screen's results whenever the attached page handler fires.
 */
package app.checkout;




import app.ui.controls.PageContainer;
import app.ui.controls.DirectionalLayout;
import app.ui.input.PageHandler;
class HomeResultsRefreshListener implements PageHandler
{
    final HomeScreen owner;
    final HomeScreen screen;

    HomeResultsRefreshListener(HomeScreen owner, HomeScreen screen)
    {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer source)
    {
        screen.refreshResults();
    }
}

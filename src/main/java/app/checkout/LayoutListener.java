package app.checkout;




import app.ui.controls.PageContainer;
import app.ui.controls.DirectionalLayout;
import app.ui.input.PageHandler;
class LayoutListener implements PageHandler
{
    final MenuScreen owner;
    final MenuScreen screen;

    LayoutListener(MenuScreen owner, MenuScreen screen)
    {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer source)
    {
        // The source must be an DirectionalLayout, or the cast throws ClassCastException. The menu is
        // built into that layout.
        MenuScreen.buildMenu(screen, (DirectionalLayout)source);
    }
}

/*
 * On each page event, passes the text stored at construction to the HomeScreen's setSearchText;
 * the source page argument is not used.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.input.Text;

class RecentSearchTapListener implements PageHandler {
    final HomeScreen owner;
    final HomeScreen screen;
    final Text action;

    RecentSearchTapListener(HomeScreen owner, HomeScreen screen, Text text) {
        this.owner = owner;
        this.screen = screen;
        this.action = text;
    }

    @Override
    public void onPage(PageContainer source) {
        this.screen.setSearchText(this.action);
    }
}

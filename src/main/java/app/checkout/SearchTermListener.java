/*
 * On each page event, hands the term stored at construction to the HomeScreen's saveSearchTerm;
 * the source page argument is not used.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.input.Text;

class SearchTermListener implements PageHandler {
    final HomeScreen owner;
    final HomeScreen screen;
    final Text term;

    SearchTermListener(HomeScreen owner, HomeScreen screen, Text text) {
        this.owner = owner;
        this.screen = screen;
        this.term = text;
    }

    @Override
    public void onPage(PageContainer source) {
        this.screen.saveSearchTerm(this.term);
    }
}

/*
 * On each page event, asks the target MenuScreen to update tab visibility for the BaseOrderPage
 * captured at construction; the sender and the stored outer reference are not used.
 */
package app.checkout;

import app.ui.input.PageHandler;
import app.ui.controls.PageContainer;

class TextChangeListener implements PageHandler {
    @Override
    public void onPage(PageContainer sender) {
                target.updateTabVisibility(screen);
            }
    final MenuScreen outer;

    final MenuScreen target;

    final BaseOrderPage screen;

    TextChangeListener(MenuScreen outer, MenuScreen target, BaseOrderPage screen) {
        this.outer = outer;
        this.target = target;
        this.screen = screen;
    }

    
}

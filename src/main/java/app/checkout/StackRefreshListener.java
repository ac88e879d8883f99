/*
 * A StackListener that ignores the new stack's contents and asks the target AppScreen to redraw
 * through refreshView, so each stack change triggers one refresh.
 */
package app.checkout;

import app.ui.controls.PageStack;
import app.ui.input.StackListener;

/**
 * Refreshes the target screen whenever the page stack changes.
 */
class StackRefreshListener implements StackListener {
    final AppScreen outer;
    final AppScreen target;

    StackRefreshListener(AppScreen outerScreen, AppScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void onStackChanged(PageStack stack) {
        target.refreshView();
    }
}

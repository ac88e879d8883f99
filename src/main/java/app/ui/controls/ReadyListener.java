package app.ui.controls;

import app.ui.input.SafeList;
import app.ui.input.PageHandler;
import app.ui.input.TouchHandler;
import app.ui.input.TouchState;

class ReadyListener implements TouchHandler {
    final PageContainer owner;
    final PageContainer target;

    ReadyListener(PageContainer owner, PageContainer target)
    {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Acts only while the target's page allows navigation. It fades out the owner's layer, then
     * calls each tap handler with the target. Every handler must be a PageHandler or the cast throws.
     */
    @Override
    public void onTouch(TouchState caller) {
        if (PageContainer.isNavigationAllowed(target)) {
            Animations.fadeOut(owner.self.getLayer());

            SafeList listeners = PageContainer.getAttachedCallbacks(target);
            for (Object l : listeners) {
                ((PageHandler)l).onPage(target);
            }
        }
    }
}

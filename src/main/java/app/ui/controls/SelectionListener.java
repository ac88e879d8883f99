/*
 * Page handler that forwards the tapped row container to the target selector's onRowSelected.
 */
package app.ui.controls;

import app.ui.input.PageHandler;

class SelectionListener implements PageHandler {
    final OptionSelector source;
    final OptionSelector target;

    SelectionListener(OptionSelector source, OptionSelector target)
    {
        this.source = source;
        this.target = target;
    }

    @Override
    public void onPage(PageContainer container) {
        target.onRowSelected(container);
    }
}

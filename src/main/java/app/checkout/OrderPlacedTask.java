/*
 * Delayed task that closes the OrderPlacedPage it holds when it is executed.
 */
package app.checkout;

import app.ui.input.Task;

class OrderPlacedTask implements Task {
    
    final OrderPlacedPage page;
    
    OrderPlacedTask(OrderPlacedPage page) {
        this.page = page;
    }
    
    @Override
    public void execute() {
        page.closePage();
    }
}

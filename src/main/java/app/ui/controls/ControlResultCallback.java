/*
 * Passes a view result on to listeners. The received Dictionary and the source view's entities go
 * into a new ResultProcessor, which is processed and then handed to the listeners of the target's
 * self.
 */
package app.ui.controls;

import app.ui.input.Dictionary;
import app.ui.input.ViewHandler;

class ControlResultCallback implements ViewHandler {
    final EntityView target;
    final EntityView source;

    ControlResultCallback(EntityView target, EntityView source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public void onView(Dictionary result) {
        ResultProcessor processor = new ResultProcessor();
        processor.setResponse(result);
        processor.setReceivedEntities(source.getEntities());
        processor.process();
        this.target.self.notifyListeners(processor);
    }
}

package app.ui.controls;

import app.ui.input.Text;
import app.ui.input.TextHandler;

class SelectionForwarder implements TextHandler {
    final SelectControl outer;
    final SelectControl control;

    SelectionForwarder(SelectControl outer, SelectControl control) {
        this.outer = outer;
        this.control = control;
    }

    /**
     * The text must be set before isSelectable runs. finishSelection is called only when
     * isSelectable returns true.
     */
    @Override
    public void onText(Text selectionValue) {
        this.control.setValue(selectionValue);
        if (this.control.isSelectable()) {
            this.control.closeSelector();
        }
    }
}

/*
 * A Control with no behaviour of its own. Its editing hooks are empty, setValue is ignored,
 * getValue always returns an empty Text, and it reports the abstract control type. Its only view
 * is a ViewContainer created in initChild, and getView returns null until then.
 */
package app.ui.controls;

import app.ui.input.Text;
import app.ui.input.ViewContainer;

public class AbstractControl extends Control {
    @Override
    public void startEditing() { }
    @Override
    public void stopEditing() { }

    @Override
    public Control.ControlType getControlType()
    {
        return Control.ControlType.CONTROL_TYPE_ABSTRACT;
    }
    @Override
    public Text getValue()
    {
        return new Text("");
    }

    @Override
    public void setValue(Text value) { }
    @Override
    public boolean isEditControl(){
    return false;
    }

    private ViewContainer container;

    @Override
    public ViewContainer getView() {
        return container;
    }

    @Override
    protected void initChild() {
        container = new ViewContainer();
    }
}

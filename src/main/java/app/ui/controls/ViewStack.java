/*
 * Keeps Transitions in a SafeList and hands them out from index 0 first. Callers should check
 * isEmpty before pop, which reads index 0 unchecked.
 */
package app.ui.controls;

import app.ui.input.SafeList;

public class ViewStack {
    private SafeList stack;

    public ViewStack() {
        super();
        stack = new SafeList();
    }

    public Transition pop() {
        Transition transition = (Transition) stack.at(0);
        stack.removeAt(0);
        return transition;
    }

    public void setStack(SafeList stack) {
        this.stack = stack;
    }

    public boolean isEmpty() {
        return stack.count() < 1;
    }
}

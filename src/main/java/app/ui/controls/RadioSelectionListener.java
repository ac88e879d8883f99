/*
 * Tap handler for one radio segment: when its index differs from the group's selection, it selects
 * that index and then calls notifyUpdated; tapping the segment that is already selected does
 * nothing.
 */
package app.ui.controls;

import app.ui.input.ActionCallback;

class RadioSelectionListener implements ActionCallback {
    final RadioGroup owner;
    final RadioGroup group;
    final int index;

    RadioSelectionListener(RadioGroup owner, RadioGroup group, int index) {
        this.owner = owner;
        this.group = group;
        this.index = index;
    }

    @Override
    public void onAction(Control event) {
        int selectedIndex = this.group.getSelectedIndex();
        if (this.index != selectedIndex) {
            this.group.select(this.index);
            this.group.notifyUpdated();
        }
    }
}

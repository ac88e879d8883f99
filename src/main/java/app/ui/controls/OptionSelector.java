/*
 * Shows the entries of an OptionList, one tappable row per key, with each row's label showing that
 * key's value. A tap reaches onRowSelected through SelectionListener; it restyles every row and
 * passes the key to the listener. select does the same restyling and also scrolls the table to the
 * chosen row. Rows and labels are looked up by key, so dataSource must be set before buildPage
 * runs.
 */
package app.ui.controls;

import app.ui.input.OptionList;
import app.ui.input.ColorValue;
import app.ui.input.SafeList;
import app.ui.input.Text;
import app.ui.input.TextHandler;
import app.ui.input.TextStyle;

public class OptionSelector extends Page {
    private OptionList dataSource;
    private TextHandler listener;

    public void setDataSource(OptionList dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Adds up the heights of the row containers, one per key; three 44-unit rows give 132, and an
     * empty list gives 0.
     */
    public float disposeLayout() {
        SafeList keys = dataSource.keys();
        float h = 0.0f;
        for (int i = 0; i < keys.size(); i++) {
            Text key = (Text)keys.get(i);
            h += getContainer(key).getHeight();
        }

        return h;
    }

    public void setListener(TextHandler listener) {
        this.listener = listener;
    }

    public void onRowSelected(PageContainer container) {
        Text key = container.getName();

        // Passes false, so a tap restyles the rows without scrolling the table.
        updateSelection(key, false);

        if (listener != null)
            listener.onText(key);
    }

    /**
     * Restyles every row on each call: the matching row gets the selected style and fill, and all
     * others get the unselected ones. A key that matches no row leaves every row unselected.
     */
    private void updateSelection(Text key, boolean scroll) {
        ThemeStyle ss = AppHelper.getGlobal().getScreenState();

        TextStyle unselected = ss.getTextStyle(new Text("VALUE_SELECTOR_UNSELECTED"));
        TextStyle selected = ss.getTextStyle(new Text("VALUE_SELECTOR_SELECTED"));

        ColorValue colorUnselected = ss.getColor(new Text("VALUE_SELECTOR_UNSELECTED"));
        ColorValue colorSelected = ss.getColor(new Text("VALUE_SELECTOR_SELECTED"));

        SafeList keys = dataSource.keys();
        for (int i = 0; i < keys.size(); i++) {
            Text k = (Text)keys.get(i);
            LabelControl l = (LabelControl)getControl(k);

            if (k.equalsText(key)) {
                l.setStyle(selected);
                getContainer(k).setLayerFill(colorSelected);

                if (scroll) {
                    Container t = (Container)getContainer(new Text("TABLE"));
                    // The loop index matches the table row index because buildPage adds rows in
                    // the same key order.
                    t.scrollToIndex(i);
                }
            } else {
                l.setStyle(unselected);
                getContainer(k).setLayerFill(colorUnselected);
            }
        }
    }

    @Override
    public void buildPage() {
        setOpenAnimation(Animations.AnimationType.ANIMATION_BOTTOM);
        createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);

        setBackgroundColor(ColorValue.lightGray());

        // Named "TABLE" so updateSelection can find it later for scrolling.
        Container table = createNamedContainer(new Text("TABLE"));

        SafeList keys = dataSource.keys();
        TextStyle unselectedStyle = AppHelper.getGlobal().getScreenState().getTextStyle(new Text("VALUE_SELECTOR_UNSELECTED"));
        for (int i = 0; i < keys.size(); i++) {
            Text key = (Text)keys.get(i);
            LayoutContainer row = table.addContainer(key);
            row.addSpacer();
            // The field is named by the key, so getControl(k) in updateSelection reaches this
            // label.
            row.addMultilineField((Text)dataSource.get(key), key).setStyle(unselectedStyle);
            row.addSpacer();

            // Each row's tap is routed back to this selector's onRowSelected.
            row.addTapHandler(new SelectionListener(this, this));
        }
    }

    public void select(Text text) {
        updateSelection(text, true);
    }
}

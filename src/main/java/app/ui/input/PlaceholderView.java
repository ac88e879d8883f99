/*
 * Plain Android View with no behavior of its own.
 */
package app.ui.input;

import android.content.Context;
import android.view.View;

public class PlaceholderView extends View {

    public PlaceholderView(Context context) {
        super(context);
    }
}

/*
 * Starts a view intent for the URL. true means an activity was started; false covers any
 * exception, such as no app handling it.
 */
package app.ui.input;

import android.content.Intent;
import android.net.Uri;

public class UrlOpener {

    public static boolean open(Text url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.getValue()));
            AppFacade.getSettings().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}

/*
 * Returns title and body text sizes, each two points larger when AppFacade.isDisabled() is true:
 * 19 or 17, 16 or 14.
 */
package app.checkout;

import app.ui.input.AppFacade;

public class FontSizes {
    public static float getTitleSize() {
        if (AppFacade.isDisabled()) {
            return 19.0f;
        }

        return 17.0f;
    }

    public static float getBodySize() {
        if (AppFacade.isDisabled()) {
            return 16.0f;
        }

        return 14.0f;
    }
}

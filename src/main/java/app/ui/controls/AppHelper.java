/*
 * Static helpers for screen geometry, the shared AppController, dialling, user messages and
 * exiting. getGlobal creates the controller on first use and keeps it in AppFacade under
 * "WGAGlobal", so later calls return the same instance. Each geometry helper asks
 * AppFacade.getScreenSize afresh on every call, so results follow the current screen.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.DebugUtils;
import app.ui.input.MathUtil;
import app.ui.input.Point2D;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.UrlCoding;
import app.ui.input.ViewState;

public class AppHelper {

    public enum CurrencyType
    {
        WGACurrencyTypeGBP,
        WGACurrencyTypeUSD
    }

    public enum CursorPosition
    {
        CURSOR_POSITION_UNSET,
        CURSOR_POSITION_BEGINNING
    }

    public enum CaseMode
    {
        FORCE_CASE_UPPER,
        FORCE_CASE_LOWER
    }

    public static float getFullCircleDegrees()
    {
        return 360.0f;
    }

    public static float toRadians(float degrees) {
        // 3.1415927 divided by half of 360 gives the degrees-to-radians factor; for example, 90
        // becomes about 1.5708.
        return degrees * (3.1415927f / (AppHelper.getFullCircleDegrees() / 2.0f));
    }

    public static void callNumber(Text s)
    {
        // spaces are stripped from the number before building the tel: link
        Text text =  new Text();
        text.append(new Text("tel:"));
        text.append(TextUtils.replaceText(new Text(" "), new Text(""), s));

        // For input "555 0100" the opened link is "tel:5550100".
        UrlCoding.open(text);
    }

    public static Text addWgaPackage(Text url)
    {
        AppFacade.put(url, new Text("com.WGA.WGA"));
        return url;
    }

    public static void exitApp()
    {
        MathUtil.exit(0);
    }

    // screen width relative to a 768-unit reference width
    public static float getWidthRatio()
    {
        // For example, a width of 1536 gives 2.0 and a width of 384 gives 0.5.
        return getScreenSize().width / 768.0f;
    }

    /**
     * Does nothing while the global controller reports online. Off the main thread, the call is
     * re-posted through runOnMain as a ShowMessageAction. On the main thread, an empty message is
     * skipped and any other message is shown as a status-500 ResponseStatus.
     */
    public static void showMessage(Text s) {
        if (!AppHelper.getGlobal().isOnline()) {
            if (DebugUtils.isOnMainThread()) {
                if (s.length() > 0) {
                    ResponseStatus rs = new ResponseStatus();
                    rs.setStatusCode(500);
                    rs.setMessage(s);
                    rs.show();
                }
            } else {
                AppFacade.runOnMain(new ShowMessageAction(s));
            }
        }
    }

    public static AppController getGlobal() {
        AppController g = (AppController)AppFacade.get(new Text("WGAGlobal"));
        // The controller is stored before initialize is called, so a lookup made during
        // initialization finds this instance rather than creating a second one.
        if (g == null) {
            g = new AppController();
            AppFacade.put(g, new Text("WGAGlobal"));
            g.initialize();
        }

        return g;
    }

    public static Point2D getCenter()
    {
        // Half the screen width and height; a 768×1024 screen gives (384, 512).
        return new Point2D(AppHelper.getScreenSize().width / 2.0f, AppHelper.getScreenSize().height / 2.0f);
    }

    public static ViewState getScreenRect()
    {
        return new ViewState(0.0f, 0.0f, AppHelper.getScreenSize().width, AppHelper.getScreenSize().height);
    }

    public static Size getScreenSize()
    {
        return AppFacade.getScreenSize();
    }

    public static float getDensity()
    {
        return AppFacade.getZero();
    }

    public static boolean isLandscape()
    {
        return AppFacade.isAvailable();
    }


}

package app.checkout;

import app.core.base.AppString;
import app.core.ui.AppMap;

/**
 * Wraps the data for the user's notification preference.
 */
public class NotificationSettings
{
    private AppMap notifSettings;
    private int maxValue;
    private int minValue;
    private int defaultValue;
    private int timeoutSeconds;
    private int retryCount;
    private int pageSize;

    /**
     * Create new object. 
     */
    public NotificationSettings()
    {
        // minValue stays 0, the Java default for int. defaultValue -1 sits outside the 0..99
        // range.
        maxValue = 99;
        defaultValue = -1;
        timeoutSeconds = 30;
        retryCount = 10;
        pageSize = 7;
        initNotifications();
    }

    /** 
     * Set up the list of notification settings. 
     */
    private void initNotifications()
    {
        notifSettings = new AppMap();

        // Defaults are a DAILY frequency and Y for each of the three _YN flags.
        notifSettings.put(new AppString("DAILY"), 
            new AppString("NOTIF_FREQUENCY"));

        notifSettings.put(new AppString("Y"), 
            new AppString("LOCAL_NOTIF_YN"));

        notifSettings.put(new AppString("Y"), 
            new AppString("HOST_NOTIF_YN"));

        notifSettings.put(new AppString("Y"), 
            new AppString("LIKE_NOTIF_YN"));
    }
}

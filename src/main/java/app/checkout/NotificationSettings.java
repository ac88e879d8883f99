/*
 * Holds the default notification preferences and some numeric limits, all set in the constructor.
 * The NOTIF_FREQUENCY preference starts as DAILY. Local, host and like notifications start as Y.
 * The constructor also sets a maximum of 99, a default of -1, a 30-second timeout, 10 retries and
 * a page size of 7.
 */
package app.checkout;



import app.ui.input.Dictionary;
import app.ui.input.Text;
/**
 * Wraps the data for the user's notification preference.
 */
public class NotificationSettings
{
    private Dictionary notifSettings;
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
        maxValue = 99;
        defaultValue = -1;
        timeoutSeconds = 30;
        retryCount = 10;
        pageSize = 7;
        // The limits are assigned before the dictionary is filled; filling it reads none of them.
        initNotifications();
    }

    /** 
     * Set up the list of notification settings. 
     */
    private void initNotifications()
    {
        notifSettings = new Dictionary();

        notifSettings.put(new Text("DAILY"), 
            new Text("NOTIF_FREQUENCY"));

        notifSettings.put(new Text("Y"), 
            new Text("LOCAL_NOTIF_YN"));

        notifSettings.put(new Text("Y"), 
            new Text("HOST_NOTIF_YN"));

        notifSettings.put(new Text("Y"), 
            new Text("LIKE_NOTIF_YN"));
    }
}

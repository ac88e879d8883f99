/*
 * Coordinates the app's shared screen, session and server state. initialize builds the root view
 * layer, counts launches, lays out the bottom navigation bar and registers the app, back and
 * screen listeners. Loading a project sends a PROJECT_ELEMENTS request through ServerApi. The
 * reply fills the entity definitions, a LookupLoader then loads the page lookups, and a successful
 * login result marks the session started and runs the ready action. Dialogs, the loading overlay
 * and connection errors are shown on the root layer, and calls made off the main thread are
 * re-posted there. initialize must run before most other methods, since it creates the dialog
 * list, the request parameters and the root layer.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.DebugUtils;
import app.ui.input.Dictionary;
import app.ui.input.Point2D;
import app.ui.input.Task;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;
import app.ui.input.ViewsHandler;
import app.ui.input.LocationTracker;
import app.ui.input.OptionList;

public class AppController {
    
    /**
     * Created anew for each successful project response and null until the first one, so findPage
     * returns null before then.
     */
    private LookupLoader pageList;
    
    /**
     * Maps each entity name to its TableEntity. It is replaced with a fresh dictionary on every
     * successful project response, so definitions from an earlier project do not linger.
     */
    private Dictionary entityDefinitions;
    private ThemeStyle screenState;
    private boolean sessionStarted;
    private boolean initialized;
    
    private ViewsHandler callbackHandler;
    private Text projectId;
    
    private Text pageTitle;
    private SafeList dialogs;
    
    private NavigationBar sceneLayout;
    private Dictionary settings;
    private LocationTracker cachedPages;
    
    private Dictionary requestParams;
    private AppHelper.CurrencyType currency;
    
    private Text sessionKey;
    private Text userName;
    
    /**
     * Child of the platform root view, sized to the screen in initialize and resized in
     * onViewportChanged; dialogs and the loading overlay attach to it.
     */
    private ViewContainer rootLayer;
    
    private boolean online;
    private int launchCount;
    private int requestCount;
    
    /**
     * When set, back navigation and viewport changes stop its editing, and back navigation then
     * skips fallbackAction.
     */
    private Control navigationListener;
    private Task fallbackAction;
    private Task refreshAction;
    
    private SafeList pendingRequests;
    
    private Text authUserName;
    private Text authPassword;
    
    /**
     * Created lazily by showLoadingDialog and reused for every later wait message.
     */
    private SpinnerOverlay loadingDialog;
    
    /**
     * Run once a login result succeeds. It is set only by loadProjectWithCallback, and later
     * loadProject calls keep it.
     */
    private Task onReady;
    
    private Text serverUrl;
    private Text authType;
    
    private Text okLabel;
    private Text backLabel;
    private Text cancelLabel;
    private Text retryLabel;
    
    /**
     * Name of the stored text that holds the launch counter; loadAccessCount reads it and
     * saveAccessCount writes it.
     */
    private Text accessCountFile() {
        return new Text("AppAccessCount.txt");
    }
    
    final Text getProjectId() {
        return projectId;
    }
    
    private LookupLoader getPageList() {
        return pageList;
    }
    
    private Dictionary getEntityDefinitions() {
        return entityDefinitions;
    }
    
    final ViewsHandler getCallbackHandler() {
        return callbackHandler;
    }
    
    /**
     * Each call counts one more launch. A missing stored value starts at zero, so the first launch
     * stores 1, and a stored 4 becomes 5, which is written back at once.
     */
    private void loadAccessCount() {
        
        launchCount = 0;
        
        Text accessText = StringUtils.normalize(this.accessCountFile());
        if (accessText != null) {
            launchCount = Strings.toInt(accessText);
        }
        
        launchCount++;
        
        saveAccessCount();

    }
    
    private void registerAppListener() {
        AppFacade.register(new BoundsForwarder(this, this));
    }
    
    /**
     * The bar is non-interactive while its page is built and becomes interactive only afterwards.
     * updateLayout then stretches it to the screen width and parks it below the screen.
     */
    private void initLayout() {
        
        sceneLayout = new NavigationBar();
        sceneLayout.setInteractive(false);
        sceneLayout.buildPage();
        sceneLayout.setInteractive(true);
        
        updateLayout();
    }
    
    private void registerScreenListener() {
        FormAction listener = new FormAction(this, this);
        AppFacade.getGlobal().addScreenListener(listener);
    }
    
    private void registerResizeListener() {
        DispatchAction listener = new DispatchAction(this, this);
        AppFacade.getGlobal().addBackListener(listener);
    }
    
    private void saveAccessCount() {
        Text text = Strings.fromInt(launchCount);
        StringUtils.assignValue(accessCountFile(), text);
    }
    
    /**
     * Runs only when the screen size differs from the root layer's frame, so repeated
     * notifications at the same size do nothing. Editing stops before the bar is laid out again.
     * The root layer takes the new size before refreshAction runs, and each open dialog is
     * refreshed last so it sees the new frame.
     */
    final void onViewportChanged() {
        
        Size newSize = AppFacade.getScreenSize();
        Size oldSize = this.getRootLayer().getFrameSize();
        
        if (newSize.width != oldSize.width || newSize.height != oldSize.height) {
            
            Control navigationListener = this.navigationListener;
            if (navigationListener != null) {
                navigationListener.stopEditing();
            }
            
            updateLayout();
            
            getRootLayer().setFrameSize(newSize);
            
            Task refreshAction = this.refreshAction;
            if (refreshAction != null) {
                refreshAction.execute();
            }
            
            // Needs the dialog list that initialize creates.
            for (PopupMenu dialog : (SafeList<PopupMenu>)dialogs) {
                dialog.refresh();
            }
            
        }
        
    }
    
    private void markSessionStarted() {
        sessionStarted = true;
    }
    
    /**
     * Keeps the bar's height, stretches it to the screen width and centres it horizontally, with
     * its centre half its own height below the screen's bottom edge.
     */
    private void updateLayout() {
        
        Size screen = AppFacade.getScreenSize();
        Size originSize = sceneLayout.getSize();
        
        // update layout size: screen width, same height
        sceneLayout.setPageSize(new Size(screen.width, originSize.height), true);
        
        // For a 400 by 800 screen and a bar 100 high, this gives a position of (200, 850).
        Size layoutSize = sceneLayout.getSize();
        
        // set position
        sceneLayout.setPosition(new Point2D(screen.width / 2, screen.height + layoutSize.height / 2));
        
    }
    
    /**
     * Stopping an edit takes the place of going back. The fallback action runs only when no
     * navigation listener is set, and nothing happens when neither is set.
     */
    final void navigateBack() {
        
        Control navigationListener = this.navigationListener;
        
        if (navigationListener != null) {
            navigationListener.stopEditing();
        } else {
            
            Task fallbackAction = this.fallbackAction;
            if (fallbackAction != null) {
                fallbackAction.execute();
            }
            
        }
        
    }
    
    /**
     * Handles the PROJECT_ELEMENTS reply. A null reply, or one with an ERROR entry, shows the
     * connection error dialog and stops; an ERROR also shows its status details. Otherwise the
     * entity definitions are rebuilt and the page lookups are requested next.
     */
    private void handleServerResponse(Dictionary dictionary) {
        
        if (dictionary == null) {
            this.showConnectionError();
            return;
        }
        
        Dictionary error = (Dictionary)dictionary.valueFor(new Text("ERROR"));
        if (error != null) {
            
            this.showConnectionError();
            
            ResponseStatus status = new ResponseStatus();
            status.readFrom(error);
            
            status.show();
            
            return;
            
        }
            
        this.setEntityDefinitions(new Dictionary());
        
        Dictionary definitions = (Dictionary)dictionary.valueFor(new Text("ENTITY_DEFINITIONS"));
        
        if (definitions != null) {
            
            // iterate over entities
            
            for (Text definitionName : (SafeList<Text>)definitions.keyList()) {
                
                // Each ENTITY_DEFINITIONS value is itself a dictionary, read into a TableEntity
                // and stored under the same name.
                Dictionary definition = (Dictionary)definitions.valueFor(definitionName);
                
                TableEntity td = new TableEntity();
                td.fromValues(definition);
                
                this.getEntityDefinitions().putValue(td, definitionName);
                
            }
            
        }
        
        // The loader is replaced before loading, so a repeated project load drops any earlier page
        // lookups; QueryListener receives the result.
        this.setPageList(new LookupLoader());
        this.getPageList().load(getProjectId(), new QueryListener(this, this));
        
    }
    
    /**
     * Precondition: onReady must already be set by loadProjectWithCallback when a successful
     * result arrives. A failed result only shows the connection error and leaves the session not
     * started.
     */
    private void handleLoginResult(ResultProcessor result) {
        
        if (result.isSuccess()) {
            
            this.markSessionStarted();
            
            this.onReady.execute();
            
        } else {
            this.showConnectionError();
        }
        
    }

    // setters

    private void setPageList(LookupLoader pageList) {
        this.pageList = pageList;
    }
    
    private void setEntityDefinitions(Dictionary entityDefinitions) {
        this.entityDefinitions = entityDefinitions;
    }
    
    /**
     * Storing the id also starts the project load. Dictionary.putValue takes the value first, so
     * this request holds TYPE = PROJECT_ELEMENTS, and ServerResponseListener receives the reply.
     */
    final void setProjectId(Text projectId) {
        
        this.projectId = projectId;
        
        Dictionary apiRequest = new Dictionary();
        apiRequest.putValue(new Text("PROJECT_ELEMENTS"), new Text("TYPE"));
        
        ServerApi.callApi(apiRequest, new ServerResponseListener(this, this));
        
    }
    
    /**
     * Places the scene layout so its bottom edge sits bottomVisible above the screen bottom, adds
     * its node to the canvas again on top of the other children, and returns its height. With a
     * screen 800 high, a bar 100 high and bottomVisible 50, the centre y is 800 - (50 + 50) = 700.
     */
    public float adjustLayout(float bottomVisible) {
        
        layoutCount++;
        
        Size screen = AppHelper.getScreenSize();
        
        float containerHeight = screen.height;

        float height = sceneLayout.getHeight();
        sceneLayout.setPosition(new Point2D(sceneLayout.getWidth() / 2, containerHeight - (bottomVisible + height / 2)));
        this.getCanvasLayer().addChild(sceneLayout.getRootNode());
        
        this.getCanvasLayer().bringChildToFront(sceneLayout.getRootNode());
        
        sceneLayout.setInteractive(true);
        return height;
    }
    
    public void removeParameter(Text key) {
        requestParams.removeKey(key);
    }
    
    /**
     * Dictionary.putValue takes the value first, so this stores value under key; requestParams
     * exists only after initialize.
     */
    public void putParameter(Text key, Text value) {
        requestParams.putValue(value, key);
    }
    
    /**
     * Dialogs are only built on the main thread. Calls from other threads are re-posted through
     * runOnMain with the message, title and custom view.
     */
    public void showDialog(Text message, Text title, ViewContainer customView) {
        
        if (DebugUtils.isOnMainThread()) {
            
            PopupMenu dialog = new PopupMenu();
            dialog.setParentLayer(this.rootLayer);
            
            dialog.setMessage(message);

            dialog.setSelectionOverlay(customView);

            if (title != null) {
                dialog.setTitle(title);
            }
            
            // The single button text is fixed as OK and does not come from okLabel.
            dialog.addItem(new Text("OK"));
            dialog.display();
            
        } else {
            AppFacade.runOnMain(new SetValueAction(this, this, message, title, customView));
        }
        
    }
    
    public void loadProjectWithCallback(Text projectId, Task readyAction) {
        this.onReady = readyAction;
        this.setProjectId(projectId);
    }
    
    public void setRefreshAction(Task action) {
        this.refreshAction = action;
    }
    
    public void setNavigationListener(Control navigationListener) {
        this.navigationListener = navigationListener;
    }
    
    public void setCallbackHandler(ViewsHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }
    
    public void removeDialog(PopupMenu dialog) {
        dialogs.remove(dialog);
    }
    
    public void setOnline(boolean online) {
        this.online = online;
    }
    
    public boolean isSessionStarted() {
        return sessionStarted;
    }
    
    /**
     * Returns a copy, so callers can change it without altering the stored definition. An unknown
     * name, or a call before the definitions load, reports a failure and then throws, so the
     * method never returns null.
     */
    public TableEntity getEntity(Text entityName) {
        
        if (this.entityDefinitions != null) {
            
            TableEntity entity = (TableEntity)this.entityDefinitions.valueFor(entityName);
            
            if (entity != null) {
                return entity.copy();
            }
            
        }
        
        AppFacade.fail(new Text("No such entity"), new Text("No such entity"));
        throw null;
        
    }
    
    /**
     * These static package-level bridges let other classes in this package reach the private
     * response handlers.
     */
    static void handleLoginResult(AppController controller, ResultProcessor result) {
        controller.handleLoginResult(result);
    }

    static void handleServerResponse(AppController controller, Dictionary dictionary) {
        controller.handleServerResponse(dictionary);
    }

    /**
     * Sends the project request again, keeping the ready action of the first load.
     */
    public void loadProject(Text projectId) {
        this.setProjectId(projectId);
    }

    public void showError(Text message, Text title) {
        this.showSimpleDialog(message, title);
    }

    /**
     * A build that can be debugged is a developer build; any other is production.
     */
    public boolean isDeveloperBuild() {
        return (AppFacade.getSettings().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isProduction() {
        return !this.isDeveloperBuild();
    }

    public Text getDeveloperInfo() {
        return new Text("Developer Message");
    }

    public ThemeStyle getScreenState() {
        return this.screenState;
    }
    
    public void setAuthCredentials(Text userName, Text password) {
        this.authUserName = userName;
        this.authPassword = password;
    }
    
    public void setFallbackAction(Task fallbackAction) {
        this.fallbackAction = fallbackAction;
    }
    
    /**
     * Adding a dialog that is already in the list does nothing, so each dialog is refreshed at
     * most once per viewport change.
     */
    public void addDialog(PopupMenu dialog) {
        
        if (!dialogs.contains(dialog)) {
            
            dialogs.append(dialog);
            
        }
        
    }
    
    public OptionList findPage(Text pageName) {
        if (this.pageList != null) {
            return this.pageList.getGroup(pageName);
        } else {
            return null;
        }
    }
    
    /**
     * Never returns null; returns empty text when no password is set. ServerApi.callApi sends this
     * value as PASSWORD.
     */
    public Text getAuthPassword() {
        
        Text authPassword = this.authPassword;
        
        if (authPassword != null) {
            return authPassword;
        } else {
            return new Text("");
        }
        
    }
    
    public void showSimpleDialog(Text message, Text title) {
        this.showDialog(message, title, null);
    }
    
    public Text getAuthType() {
        return authType;
    }
    
    public Text getParameter(Text key) {
        return (Text)this.requestParams.valueFor(key);
    }
    
    /**
     * Never returns null; returns empty text when no user name is set. ServerApi.callApi sends this
     * value as USERNAME.
     */
    public Text getAuthUserName() {
        
        Text authUserName = this.authUserName;
        
        if (authUserName != null) {
            return authUserName;
        } else {
            return new Text("");
        }
        
    }
    
    public void setUserName(Text userName) {
        this.userName = userName;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
    
    public AppHelper.CurrencyType getCurrency() {
        return this.currency;
    }
    
    public void setSessionKey(Text sessionKey) {
        this.sessionKey = sessionKey;
    }
    
    public Text getServerUrl() {
        return serverUrl;
    }
    
    public void setAuthType(Text authType) {
        this.authType = authType;
    }
    
    public ViewContainer getCanvasLayer() {
        return AppFacade.getRootView();
    }
    
    public void setServerUrl(Text serverUrl) {
        this.serverUrl = serverUrl;
    }
    
    public NavigationBar getSceneLayout() {
        return sceneLayout;
    }
    
    public void setPageTitle(Text pageTitle) {
        this.pageTitle = pageTitle;
    }
    
    public LocationTracker getCachedPages() {
        
        this.ensureCachedPages();
        
        return cachedPages;
        
    }
    
    public void showAlert(Text alert) {
        this.showSimpleDialog(alert, null);
    }
    
    /**
     * Increments first, so after initialize the first id is 1, then 2, and so on.
     */
    public int nextRequestId() {
        requestCount ++;
        return requestCount;
    }
    
    public Text getPageTitle() {
        return pageTitle;
    }
    
    public ViewContainer getRootLayer() {
        return rootLayer;
    }
    
    public Text getOkLabel() {
        return okLabel;
    }
    
    public Text getBackLabel() {
        return backLabel;
    }
    
    public Text getCancelLabel() {
        return cancelLabel;
    }
    
    public Text getRetryLabel() {
        return retryLabel;
    }
    
    public Text getInvalidInputMessage() {
        return new Text("Invalid Input");
    }
    
    private int layoutCount;
    private int redrawCount;
    
    /**
     * Only detaches the scene layout's root node; adjustLayout adds it back.
     */
    public void redraw() {
        
        redrawCount++;
        
        sceneLayout.getRootNode().removeFromParent();
        
    }
    
    public void dismissLoadingDialog() {
        SpinnerOverlay loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }
    
    public void ensureCachedPages() {
        
        if (cachedPages == null) {
            cachedPages = new LocationTracker();
        }
        
    }
    
    /**
     * Order matters here. The dialog list, parameter dictionaries and root layer are created
     * before the layout and listeners, so callbacks that arrive later find them. Calling this
     * again replaces the dialog list, adds another root layer to the root view and counts another
     * launch.
     */
    public void initialize() {
        
        sessionStarted = false;
        
        dialogs = new SafeList();
        
        currency = AppHelper.CurrencyType.WGACurrencyTypeGBP;
        
        Size screenSize = AppHelper.getScreenSize();
        
        this.rootLayer = new ViewContainer();
        AppFacade.getRootView().addChild(this.rootLayer);
        
        ViewState canvasState = new ViewState(0, 0, screenSize.width, screenSize.height);
        
        this.rootLayer.setFrame(canvasState);
        
        settings = new Dictionary();
        pendingRequests = new SafeList();
        requestParams = new Dictionary();
        
        screenState = new ThemeStyle();
        
        requestCount = 0;
        
        initialized = false;
        
        // load the launch counter
        loadAccessCount();
        
        initLayout();
        
        registerAppListener();
        
        registerResizeListener();
        
        registerScreenListener();
        
    }
    
    public boolean isOnline() {
        return online;
    }
    
    public int getDialogCount() {
        return dialogs.count();
    }
    
    /**
     * Offers Exit and Retry buttons, each with its own listener. Off the main thread, it re-posts
     * itself through runOnMain with a ReloadAction.
     */
    public void showConnectionError() {
        
        if (DebugUtils.isOnMainThread()) {
            
            PopupMenu dialog = new PopupMenu();
            
            dialog.setTitle(new Text("Connectivity Issues"));
            dialog.setParentLayer(this.rootLayer);
            dialog.setMessage(new Text("The app was unable to connect to the server. Make sure you are connected to the internet. Otherwise the server may be down, try again in a few minutes."));
            
            dialog.addItem(new Text("Exit")).addChangeListener(new ExitListener(this));
            dialog.addItem(new Text("Retry")).addChangeListener(new RefreshListener(this, this));
            
            dialog.display();
            
        } else {
            AppFacade.runOnMain(new ReloadAction(this, this));
        }
        
    }
    
    public void showWaitMessage() {
        this.showLoadingDialog(new Text("One moment..."));
    }
    
    /**
     * One overlay is reused: it is created on first use, attached to the root layer on each call,
     * given the new message and shown.
     */
    private void showLoadingDialog(Text message) {
        
        if (loadingDialog == null) {
            loadingDialog = new SpinnerOverlay();
        }
        
        rootLayer.addChild(loadingDialog);
        loadingDialog.setMessage(message);
        loadingDialog.show();
        
    }
    

    public ViewContainer getRootNode() {
        return getRootLayer();
    }

    public void showMessage(Text message, Text title) {
        showSimpleDialog(message, title);
    }

    private Text deviceToken;

    /**
     * The push device token the platform registered through setDeviceToken, or null when there is
     * none (nothing is then registered with the server).
     */
    public Text getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(Text token) {
        this.deviceToken = token;
    }

    public static AppController getGlobal() {
        return AppHelper.getGlobal();
    }

    public void saveCredentials(Text userName, Text password) {
        setAuthCredentials(userName, password);
    }

    public void setCredentials(Text userName, Text password) {
        setAuthCredentials(userName, password);
    }

    public void showProgress() {
        showWaitMessage();
    }

    public void hideProgress() {
        dismissLoadingDialog();
    }

    /**
     * The project's entity definitions and lookups have loaded (the window shows the app).
     */
    public boolean isReady() {
        return isSessionStarted();
    }

    public boolean isVisible() {
        return isReady();
    }
}

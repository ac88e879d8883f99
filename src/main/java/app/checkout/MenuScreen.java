package app.checkout;



import app.ui.controls.DirectionalLayout.LayoutDirection;
import app.ui.controls.DirectionalLayout;
import app.order.address.OrderViewBuilder;
import app.ui.controls.Animations.AnimationType;
import app.ui.controls.Container;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.LayoutContainer.Direction;
import app.ui.controls.Page;
import app.ui.controls.PageContainer;
import app.ui.input.ColorValue;
import app.ui.input.Point2D;
import app.ui.input.SelectCallback;
import app.ui.input.SafeList;
import app.ui.input.Text;

/**
 * Side or top navigation menu. Nothing is built until the window is ready, and isBuilt stays false
 * until then.
 */
public class MenuScreen extends Page {
    private AppBranding branding;
    private boolean sideMenu;
    private boolean ready;
    private ColorValue menuColour;

    void buildMenu(DirectionalLayout parent) {
        // The result is cached in sideMenu, which addMenuItem reads to pick the same layout branch.
        sideMenu = MerchantScreens.isSmallScreen();

        if (this.getWindow().isReady()) {
            DirectionalLayout menuContainer = null;

            // In the side menu layout the menu slides in from the right inside a padded vertical
            // column. Otherwise it has no animation and the items sit in one horizontal row.
            if (sideMenu) {
                this.setCloseAnimation(AnimationType.ANIMATION_RIGHT);
                this.setOpenAnimation(AnimationType.ANIMATION_RIGHT);

                Container tableContainer = parent.addTable(new Text("TABLE"));
                tableContainer.setGap(0.0F);
                menuContainer = tableContainer.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
                DirectionalLayout menuPadded = OrderViewBuilder.applyDefaultPadding(menuContainer);
                menuPadded.setBackgroundColor(menuColour);
            } else {
                this.setCloseAnimation(AnimationType.ANIMATION_NONE);
                this.setOpenAnimation(AnimationType.ANIMATION_NONE);

                menuContainer = parent.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
            }

            Text home = new Text("Home");
            Text homeIcon = new Text("home166.svg");
            OrderViewBuilder.applySharedPrefix(homeIcon);
            // Home passes false, so its heading and subtitle are left untouched. The other items
            // use the short overload, which passes true.
            this.addMenuItem(menuContainer, home, homeIcon, new HomeScreen(), false);

            // Orders and Account are only added when the app is not single-location.
            if (!MerchantScreens.getAppState().isSingleLocation()) {
                Text orders = new Text("Orders");
                Text ordersIcon = new Text("bag45.svg");
                OrderViewBuilder.applySharedPrefix(ordersIcon);
                this.addMenuItem(menuContainer, orders, ordersIcon, new OrdersPage());

                Text account = new Text("Account");
                Text accountIcon = new Text("profile29.svg");
                OrderViewBuilder.applySharedPrefix(accountIcon);
                this.addMenuItem(menuContainer, account, accountIcon, new AccountScreen());
            }

            Text contact = new Text("Contact");
            Text contactIcon = new Text("email.svg");
            OrderViewBuilder.applySharedPrefix(contactIcon);
            this.addMenuItem(menuContainer, contact, contactIcon, new ContactInfoPage());

            Text about = new Text("About");
            Text aboutIcon = new Text("about.svg");
            OrderViewBuilder.applySharedPrefix(aboutIcon);
            this.addMenuItem(menuContainer, about, aboutIcon, new AboutScreen());

            // The highlight colour is the default. A selected branding's first colour overrides
            // it.
            ColorValue colorForMenu = MerchantScreens.getHighlightColor();

            if (this.branding != null) {
                colorForMenu = this.branding.getPrimaryBrandColour();
            }

            this.setBackgroundColor(colorForMenu);

            SafeList list = MerchantScreens.gradientColors(colorForMenu);
            // The gradient runs left to right along the vertical middle, from (0, 0.5) to (1,
            // 0.5).
            this.getRootNode().setGradient(list, new Point2D(0.0F, 0.5F), new Point2D(1.0F, 0.5F));

            // Set last, so a build that stops early never reports itself as built.
            this.ready = true;
        }
    }

    /**
     * Always sets the page's heading and subtitle from the title and icon.
     */
    private void addMenuItem(DirectionalLayout menuContainer, Text title, Text icon, BaseOrderPage menu) {
        this.addMenuItem(menuContainer, title, icon, menu, true);
    }

    private void addMenuItem(DirectionalLayout menuContainer, Text title, Text icon, BaseOrderPage menu, boolean noTitle) {
        if (noTitle) {
            menu.setHeading(title);
            menu.setSubtitle(icon);
        }

        DirectionalLayout parent = null;

        DirectionalLayout vertical;

        // In side menu mode each item gets its own padded horizontal row with the menu colour behind
        // it. In top bar mode the vertical block hangs directly off the menu container.
        if (this.sideMenu) {
            parent = menuContainer.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
            OrderViewBuilder.applyDefaultPadding(parent).setBackgroundColor(this.menuColour);
            vertical = parent.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        } else {
            vertical = menuContainer.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        }

        if (this.sideMenu) {
            vertical.setBackgroundColor(OrderViewBuilder.getDefaultColor());
        }

        vertical.setActive(true);

        if (this.sideMenu) {
            vertical.addStandardControl().addSpacer();
        }

        DirectionalLayout row = vertical.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);

        if (this.sideMenu) {
            row.addStandardControl().addSpacer();
        } else {
            row.addStandardControl().setActive(true);
        }

        LayoutContainer titleContainer = row.addStandardControl();
        if (this.sideMenu) {
            titleContainer.setDirection(Direction.DIRECTION_HORIZONTAL);

            // Only the side menu layout shows the icon next to the title.
            titleContainer.addIcon(icon);
            titleContainer.addSpacer();
        }

        LabelControl menuText = titleContainer.addMultilineText(title);

        // Only the top bar layout restyles the label, in bold and the branding's primary colour. It
        // needs a selected branding to do so.
        if (!this.sideMenu && this.branding != null) {
            menuText.setStyle(OrderViewBuilder.createBoldCaption());
            menuText.setAlignment(this.branding.getPrimaryColour());
        }

        row.addStandardControl().setActive(true);
        if (this.sideMenu) {
            vertical.addStandardControl().addSpacer();
            // parent is non-null here because the side menu branch above assigned it.
            OrderViewBuilder.applyDefaultPadding(parent).setBackgroundColor(this.menuColour);
        }

        // Side menu mode makes the whole vertical block tappable; top bar mode only the inner row.
        if (this.sideMenu) {
            OrderViewBuilder.applyDefaultPadding(menuContainer).setBackgroundColor(this.menuColour);
            vertical.setTapListener(new TextChangeListener(this, this, menu));
        } else {
            titleContainer.setTapListener(new SelectionChangeListener(this, this, menu));
        }
    }

    /**
     * Navigation happens while the app state is paused. It is then resumed and the menu toggled
     * (closed where it is a side menu), in that order.
     */
    void openScreen(BaseOrderPage screen) {
        MerchantScreens.applyTheme(screen.getBranding());
        AppScreen appState = MerchantScreens.getAppState();
        appState.setPaused(true);
        appState.navigateTo(screen);
        appState.setPaused(false);
        appState.loadIfReady();
    }

    public void disposeLayout() {
        // The name must match the one given to createNamedLayout in buildPage.
        PageContainer pageContainer = this.getContainer(new Text("MAIN_LAYOUT"));
        pageContainer.runLifecycle();
    }

    public void setBranding(AppBranding newBranding) {
        // Passing the same instance does nothing. Passing null clears the selection but keeps the
        // previous menu colour. Either change rebuilds the layout.
        if (newBranding != this.branding) {
            this.branding = newBranding;

            if (this.branding != null) {
                this.menuColour = this.branding.getPrimaryBrandColour();
            }

            this.disposeLayout();
        }
    }

    @Override
    public void buildPage() {
        // menuColour starts from the primary colour on every build, and ready is cleared until
        // buildMenu completes.
        this.menuColour = MerchantScreens.getPrimaryColor();
        this.ready = false;
        PageContainer layout = this.createNamedLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("MAIN_LAYOUT"));
        layout.setActive(true);
        layout.setCompleteListener(new LayoutListener(this, this));
    }

    @Override
    public boolean isBuilt() {
        return this.ready;
    }

    static void buildMenu(MenuScreen screen, DirectionalLayout parent) {
        screen.buildMenu(parent);
    }

    void updateTabVisibility(BaseOrderPage screen) {
        openScreen(screen);
    }

    /**
     * Closes the menu; the hide listener hears of it when the close has finished.
     */
    public void clear() {
        close(false);
    }

    public void present() {
        open();
    }

    public void setCollapsed(boolean collapsed) {
        setClosed(collapsed);
    }

    public void setHideListener(SelectCallback listener) {
        addLifecycleListener(listener);
    }

    /**
     * Runs when the menu's open animation has finished.
     */
    public void setDisableListener(SelectCallback listener) {
        addSecondaryListener(listener);
    }
}

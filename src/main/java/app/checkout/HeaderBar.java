/*
 * Builds and restyles the page header bar: a back button on the left, a centre area, and a menu
 * button on the right. buildPage creates the fixed row once. The setters store title, subtitle,
 * menu flag and branding in fields, then invalidate the TOP_CONTAINER. buildHeader, run through
 * TopContainerListener, fills the centre from those fields with either a logo image or a title and
 * subtitle. updateHeader applies branding colours on each relayout and on each branding change.
 */
package app.checkout;















import app.ui.controls.Animations;
import app.ui.controls.LabelControl;
import app.ui.controls.AppController;
import app.ui.controls.DirectionalLayout;
import app.ui.controls.Control;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.ui.controls.ButtonControl;
import app.order.address.OrderViewBuilder;
import app.ui.input.Text;
import app.ui.input.Size;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.ColorValue;
/**
 * Creates the header for each page.  Header layout:
 * Left:    Back button
 * Center:  Page title
 * Right:   (Optional) Menu button
 */
public class HeaderBar extends Page
{
    /**
     * When null, the centre area shows the logo image instead of a title.
     */
    private Text title;
    private Text subtitle;
    /**
     * Controls whether the centre area is visible and whether setMenuVisible has any effect.
     */
    private boolean showMenu;
    private AppBranding headerData;
    /**
     * Set only by updateHeader, so buildHeader shows the branded logo only after updateHeader has
     * run for the current branding.
     */
    private Text logoName;

    /**
     * Set the background color of the header bar.
     */
    private void updateHeader()
    {
        // Falls back to the app highlight colour and the default logo when no branding is set.
        ColorValue color = 
            MerchantScreens.getHighlightColor();
        AppBranding header = headerData;
        if(header != null)
        {
            logoName = header.getLogo();
            color = headerData.getPrimaryBrandColour();
        }
        else
        {
            logoName = null;
        }
        // Colours are applied only while the window is visible; otherwise the next relayout
        // applies them.
        if(getWindow().isVisible())
        {
            SafeList colors = 
                MerchantScreens.gradientColors(color);
            // The content layer gets the same gradient on wide layouts, or when ordering is
            // disabled, so it matches the header.
            boolean biColor = MerchantScreens.getAppState().isWideLayout() ||
                !MerchantScreens.getAppState().isOrderingEnabled();
            if(biColor)
            {
                MerchantScreens.getAppState().getContentLayer().getView()
                    .setGradient(colors, new Point2D(0F, 0.5F),
                    new Point2D(1F, 0.5F));
            }
            setBackgroundColor(color);
            // Horizontal gradient running from the left-middle point to the right-middle point.
            getRootNode().setGradient(colors, new Point2D(0F, 0.5F),
                new Point2D(1F, 0.5F));
        }
    }

    /**
     * Expanding layouts are added before and after the centre flow layout, which keeps it centred
     * between the back and menu buttons.
     */
    final void buildHeader()
    {
        DirectionalLayout topContainer = (DirectionalLayout)getContainer(new Text("TOP_CONTAINER"));
        topContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setExpand(true);
        LayoutContainer flowLayout = topContainer.addStandardControl();
        flowLayout.setVisible(showMenu);
        flowLayout.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        topContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setExpand(true);
        Text icon = title;
        if(icon == null)
        {
            // The shared prefix is applied to the default name; a branded logo name replaces it as
            // is.
            Text imageName = new Text("tudoo_logo_short.svg");
            OrderViewBuilder.applySharedPrefix(imageName);
            if(logoName != null)
            {
                imageName = logoName;
            }
            Size imageSize = new Size(512.0F, 256.0F);
            Control image = flowLayout.addIcon(imageName);
            image.setCornerRadius(4.0F);
            float buttonHeight = getControl(new Text("BACK_BUTTON")).getSize().height;
            // The logo is sized from a 512x256 base to 1.5 times the back button's height. For a
            // 40-unit button, scale = 40 / 256 * 1.5 = 0.234375, giving 120 x 60.
            float scale = buttonHeight / imageSize.height * 1.5F;
            Size size = new Size(
                imageSize.width * scale, imageSize.height * scale);
            image.setSize(size);
        }
        else
        {
            LabelControl title = flowLayout.addMultilineText(icon);
            title.setStyle(MerchantScreens.createScaledStyle());
            // headerData must be set before a title is shown, because its primary colour is read
            // here.
            title.setTextColor(headerData.getPrimaryColour());
            flowLayout.addSpacer();
            flowLayout.addIcon(subtitle);
        }
    }

    @Override
    public void onLoad()
    {
    }
    
    @Override
    public void relayout()
    {
        // Colours are reapplied after the base layout so they reflect the current window state.
        super.relayout();
        updateHeader();
    }

    public void disposeLayout()
    {
        // Clearing the title makes the next build of the centre area show the logo.
        title = null;
        getContainer(new Text("TOP_CONTAINER")).invalidate();
    }
    
    public void setHeaderData(AppBranding headerData)
    {
        // Reassigning the same branding object does nothing, so changes made inside that object
        // are not picked up here.
        if(headerData != this.headerData)
        {
            this.headerData = headerData;
            updateHeader();
            Text menuIcon = new Text("list90.svg");
            // Branding with any colour gets the white menu icon so it stays visible on a coloured
            // bar.
            if(headerData != null && 
                headerData.hasAnyColour())
            {
                menuIcon = new Text("menu_white.svg");
            }
            Control menuButton = getControl(
                new Text("MENU_BUTTON"));
            OrderViewBuilder.applySharedPrefix(menuIcon);
            ((ButtonControl)menuButton).setIcon(menuIcon);
            getContainer(new Text("TOP_CONTAINER")).invalidate();
        }
    }

    public void setTitle(Text title, Text subTitle)
    {
        // headerData must be non-null here. With coloured branding the subtitle image name is
        // swapped for its white variant; otherwise the name is kept unchanged.
        if(headerData.hasAnyColour())
        {
            subTitle = MerchantScreens.buildWhiteImageName(subTitle);
        }
        else
        {
            MerchantScreens.passThrough(subTitle);
        }
        this.subtitle = subTitle;
        this.title = title;
        getContainer(new Text("TOP_CONTAINER")).invalidate();
    }

    @Override
    public void buildPage()
    {
        setOpenAnimation(Animations.AnimationType.
            ANIMATION_NONE);
        setCloseAnimation(Animations.AnimationType.
            ANIMATION_NONE);
        setBackgroundColor(MerchantScreens.getPrimaryColor());
        // Left to right: back button, expanding TOP_CONTAINER, menu button.
        DirectionalLayout barLayout = createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        LayoutContainer flowLayout = barLayout.addStandardControl();
        flowLayout.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);

        Control backButton = flowLayout.addButton(
            MerchantScreens.backArrowIcon(headerData),
            new Text("BACK_BUTTON"));
        backButton.setTapListener(new BackClickListener(this));

        // Add the top container
        DirectionalLayout topContainer = barLayout.addNamedLayout(DirectionalLayout.LayoutDirection.
            LAYOUT_DIRECTION_HORIZONTAL, new Text("TOP_CONTAINER"));
        topContainer.setExpand(true);
        // The listener calls buildHeader, so the centre content is built whenever this container
        // is laid out.
        topContainer.setLayoutListener(new TopContainerListener(this, this));

        // Add the menu button
        LayoutContainer menuLayout = barLayout.addStandardControl();
        menuLayout.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        Text menuIcon = new Text("list90.svg");
        OrderViewBuilder.applySharedPrefix(menuIcon);
        Control menu = menuLayout.addButton(menuIcon, new Text("MENU_BUTTON"));
        // The menu starts disabled and is enabled later through setMenuVisible.
        menu.setEnabled(false);
        menu.setTapListener(new MenuClickListener(this));
    }

    public void setBackVisible(boolean isVisible)
    {
        Control backButton = getControl(new Text("BACK_BUTTON"));
        backButton.setEnabled(isVisible);
    }

    public void setMenuVisible(boolean isVisible)
    {
        // Ignored unless showMenu is true, so setShowMenu or setSmallScreen must be called before
        // this for it to take effect.
        if(showMenu)
        {
            Control menu = getControl(new Text("MENU_BUTTON"));
            menu.setEnabled(isVisible);
        }
    }

    public void setBackIcon(Text icon)
    {
        // The back control must be an ButtonControl, or the cast throws ClassCastException.
        ButtonControl button = 
            (ButtonControl)getControl(new Text("BACK_BUTTON"));
        button.setIcon(icon);
    }

    public void setShowMenu(boolean showMenu)
    {
        this.showMenu = showMenu;
        getContainer(new Text("TOP_CONTAINER")).invalidate();
    }

    public void setHidden(boolean hidden)
    {
        // Only turns interaction off; nothing here hides the bar.
        setInteractive(!hidden);
    }

    /**
     * On small screens the header shows its title area and can enable the menu button.
     */
    public void setSmallScreen(boolean smallScreen)
    {
        setShowMenu(smallScreen);
    }

    public void setSideMenuEnabled(boolean enabled)
    {
        setMenuVisible(enabled);
    }
}

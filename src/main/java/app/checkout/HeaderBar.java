package app.checkout;

import app.core.base.AppColour;
import app.core.base.AppList;
import app.core.base.AppPoint;
import app.core.base.AppSize;
import app.core.base.AppString;
import app.core.support.MAppScreen;
import app.core.ui.AppButton;
import app.core.ui.AppDialog;
import app.core.ui.AppFlowLayout;
import app.core.ui.AppIcon;
import app.core.ui.AppLayout;
import app.core.ui.AppPanel;
import app.core.ui.AppSession;
import app.core.ui.AppText;
import app.core.ui.AppTransition;

/**
 * Creates the header for each page.  Header layout:
 * Left:    Back button
 * Center:  Page title
 * Right:   (Optional) Menu button
 */
public class HeaderBar extends AppDialog
{
    /**
     * A null title makes buildHeader show a logo image instead of text.
     */
    private AppString title;
    private AppString subtitle;
    private boolean showMenu;
    private AppBranding headerData;
    private AppString logoName;

    /**
     * Set the background color of the header bar.
     */
    private void updateHeader()
    {
        // Without branding, the highlight colour is used and logoName is cleared. With branding,
        // its first colour and logo are used.
        AppColour color = 
            MerchantScreens.getHighlightColor();
        AppBranding header = headerData;
        if(header != null)
        {
            logoName = header.getLogo();
            color = headerData.getColour1();
        }
        else
        {
            logoName = null;
        }
        // The gradient is only applied while the window is visible. relayout calls this method
        // again, so colours catch up on the next layout.
        if(getWindow().isVisible())
        {
            AppList colors = 
                MerchantScreens.gradientColors(color);
            // The page container gets the same gradient on wide layouts or when ordering is
            // disabled.
            boolean biColor = AppSession.getGlobal().isWideLayout() ||
                !MerchantScreens.getAppState().isOrderingEnabled();
            if(biColor)
            {
                MerchantScreens.getAppState().getPageContainer().updateHostLayout()
                    .setGradient(colors, new AppPoint(0F, 0.5F),
                    new AppPoint(1F, 0.5F));
            }
            addDrawable(color);
            // The gradient runs left to right along the vertical midpoint, from (0, 0.5) to (1,
            // 0.5).
            getRootNode().setGradient(colors, new AppPoint(0F, 0.5F),
                new AppPoint(1F, 0.5F));
        }
    }

    final void buildHeader()
    {
        AppLayout topContainer = (AppLayout)getContainer(new AppString("TOP_CONTAINER"));
        // Expanding layouts on both sides of the flow layout keep the title area between them. The
        // flow layout is hidden unless showMenu is set.
        topContainer.addLayout(AppLayout.Direction.LAYOUT_DIRECTION_VERTICAL).setExpand(true);
        AppFlowLayout flowLayout = topContainer.updateHostLayout();
        flowLayout.setVisible(showMenu);
        flowLayout.setDirection(AppFlowLayout.Direction.DIRECTION_HORIZONTAL);
        topContainer.addLayout(AppLayout.Direction.LAYOUT_DIRECTION_VERTICAL).setExpand(true);
        AppString icon = title;
        if(icon == null)
        {
            // The shared default logo is replaced by the branding logo when one was set in
            // updateHeader.
            AppString imageName = new AppString("tudoo_logo_short.svg");
            MAppScreen.applySharedPrefix(imageName);
            if(logoName != null)
            {
                imageName = logoName;
            }
            AppSize imageSize = new AppSize(512.0F, 256.0F);
            AppIcon image = flowLayout.addImage(imageName);
            image.setCornerRadius(4.0F);
            float buttonHeight = getControl(new AppString("BACK_BUTTON")).getSize().height;
            // The image is scaled to 1.5 times the back button height while keeping the 512:256
            // ratio. For example, a 40-point button gives a scale of 0.234375 and a 120 × 60
            // image.
            float scale = buttonHeight / imageSize.height * 1.5F;
            AppSize size = new AppSize(
                imageSize.width * scale, imageSize.height * scale);
            image.setSize(size);
        }
        else
        {
            AppText title = flowLayout.addMultilineText(icon);
            title.setStyle(MerchantScreens.getMutedColor());
            // headerData is dereferenced here, so a non-null title requires header data to be set.
            title.setMaxLines(headerData.getSecondaryKey());
            flowLayout.updateHostLayout();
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
        // The base layout runs first, then the header colours are applied on top.
        super.relayout();
        updateHeader();
    }

    public void disposeLayout()
    {
        // Clearing the title makes the next rebuild show the logo.
        title = null;
        getContainer(new AppString("TOP_CONTAINER")).invalidate();
    }
    
    public void setHeaderData(AppBranding headerData)
    {
        // The same reference, including null for null, does nothing. This avoids recolouring and
        // rebuilding on a repeated call.
        if(headerData != this.headerData)
        {
            this.headerData = headerData;
            updateHeader();
            AppString menuIcon = new AppString("list90.svg");
            // Branding with any colour switches the menu button to the white icon.
            if(headerData != null && 
                headerData.hasAnyColour())
            {
                menuIcon = new AppString("menu_white.svg");
            }
            AppIcon menuButton = getControl(
                new AppString("MENU_BUTTON"));
            MAppScreen.applySharedPrefix(menuIcon);
            menuButton.setImage(menuIcon);
            getContainer(new AppString("TOP_CONTAINER")).invalidate();
        }
    }

    public void setTitle(AppString title, AppString subTitle)
    {
        // headerData must be non-null before setTitle, or a NullPointerException follows. Coloured
        // branding turns the subtitle into a white image name.
        if(headerData.hasAnyColour())
        {
            subTitle = MerchantScreens.buildWhiteImageName(subTitle);
        }
        else
        {
            MerchantScreens.buildButtonName(subTitle);
        }
        this.subtitle = subTitle;
        this.title = title;
        getContainer(new AppString("TOP_CONTAINER")).invalidate();
    }

    @Override
    public void buildPage()
    {
        // The header opens and closes without animation.
        setOpenAnimation(AppTransition.Animation.
            ANIMATION_NONE);
        setCloseAnimation(AppTransition.Animation.
            ANIMATION_NONE);
        addDrawable(MerchantScreens.getPrimaryColor());
        AppLayout spearLayout = createLayout(AppLayout.Direction.LAYOUT_DIRECTION_HORIZONTAL);
        AppFlowLayout flowLayout = spearLayout.updateHostLayout();
        flowLayout.setDirection(AppFlowLayout.Direction.DIRECTION_HORIZONTAL);

        AppIcon backButton = flowLayout.addButton(
            MerchantScreens.backArrowIcon(headerData),
            new AppString("BACK_BUTTON"));
        backButton.setTapListener(new BackClickListener(this));

        // Add the top container
        AppPanel topContainer = spearLayout.addNamedLayout(AppLayout.Direction.
            LAYOUT_DIRECTION_HORIZONTAL, new AppString("TOP_CONTAINER"));
        topContainer.setExpand(true);
        topContainer.setLayoutListener(new TopContainerListener(this, this));

        // Add the menu button
        AppFlowLayout menuLayout = spearLayout.updateHostLayout();
        menuLayout.setDirection(AppFlowLayout.Direction.DIRECTION_HORIZONTAL);
        AppString menuIcon = new AppString("list90.svg");
        MAppScreen.applySharedPrefix(menuIcon);
        AppIcon menu = menuLayout.addButton(menuIcon, new AppString("MENU_BUTTON"));
        // The menu button starts disabled. setMenuVisible can only enable it once showMenu is
        // true.
        menu.setEnabled(false);
        menu.setTapListener(new MenuClickListener(this));
    }

    public void setBackVisible(boolean isVisible)
    {
        AppIcon backButton = getControl(new AppString("BACK_BUTTON"));
        backButton.setEnabled(isVisible);
    }

    public void setMenuVisible(boolean isVisible)
    {
        // When showMenu is false, the call is ignored and the button keeps its current state.
        if(showMenu)
        {
            AppIcon menu = getControl(new AppString("MENU_BUTTON"));
            menu.setEnabled(isVisible);
        }
    }

    public void setBackIcon(AppString icon)
    {
        // The back control must be an AppButton, or the cast throws ClassCastException.
        AppButton button = 
            (AppButton)getControl(new AppString("BACK_BUTTON"));
        button.setIcon(icon);
    }

    public void setShowMenu(boolean showMenu)
    {
        this.showMenu = showMenu;
        // Invalidating the container triggers TopContainerListener, which rebuilds it with the new
        // flag.
        getContainer(new AppString("TOP_CONTAINER")).invalidate();
    }
}

/*
 * Splash page that AppScreen.initialize pushes first. buildPage picks one of two layouts. In
 * restricted mode, a standard container created on first use by getMainLayout holds an optional
 * caption, a logo sized to the screen and a spacer, all on a brand background. Otherwise, a
 * vertical layout holds a cover-scaled background image under a half-transparent gradient,
 * followed by the logo, a loading caption and a spacer. layoutContent sizes the background and the
 * overlay and runs again on each refresh; it does nothing when no background was built, as in
 * restricted mode.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.order.address.OrderViewBuilder;
import app.ui.controls.Animations;
import app.ui.controls.AppHelper;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Control;
import app.ui.controls.ImageControl;
import app.ui.controls.LabelControl;
import app.ui.controls.PageContainer;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.ui.input.ViewContainer;

public class LoadingScreen extends BaseOrderPage {
    private ImageControl background;
    private ViewContainer gradientOverlay;

    // Scales the background to cover the page while keeping its aspect ratio.
    private void layoutContent() {
        if (this.background != null) {
            // The source image's size is 1280×890 for special apps and 1024×1024 otherwise; only
            // its aspect ratio matters below.
            Size cropSize = new Size(1280.0f, 890.0f);
            boolean special = MerchantScreens.getAppState().isSpecialApp();
            if (!special) {
                cropSize = new Size(1024.0f, 1024.0f);
            }
            float cropAspect = cropSize.width / cropSize.height;
            Size targetSize = new Size(cropSize.width, cropSize.height);
            Size viewBounds = getSize();
            // Landscape: fit the width, then grow to the height if the result falls short. For
            // example, a special app in a 1024×768 view has aspect 1280/890 ≈ 1.438, so width 1024
            // gives height 712 < 768; the height becomes 768 and the width about 1104.
            if (viewBounds.width > viewBounds.height) {
                targetSize.width = viewBounds.width;
                targetSize.height = targetSize.width / cropAspect;
                if (targetSize.height < viewBounds.height) {
                    targetSize.height = viewBounds.height;
                    targetSize.width = targetSize.height * cropAspect;
                }
            } else {
                targetSize.height = viewBounds.height;
                targetSize.width = targetSize.height * cropAspect;
                if (targetSize.width < viewBounds.width) {
                    targetSize.width = viewBounds.width;
                    targetSize.height = targetSize.width / cropAspect;
                }
            }
            this.background.setSize(targetSize);
            Point2D centerPoint = getCenterPosition();
            // Outside restricted mode, special apps shift the image right by 14% of its width,
            // about 155 in the 1104-wide case.
            if (!AppFacade.isRestricted() && special) {
                centerPoint.x += targetSize.width * 0.14f;
            }
            this.background.setPosition(centerPoint);
            // The overlay matches the view bounds, not the larger image.
            this.gradientOverlay.setFrameSize(viewBounds);
        }
    }

    private void buildLayout(DirectionalLayout parentLayout) {
        parentLayout.setPadding(0.0f);
        this.background = new ImageControl();
        this.background.setValue(getBranding().getBackground());
        this.background.attachTo(parentLayout.getRootNode());
        this.gradientOverlay = new ViewContainer();
        SafeList colors = new SafeList<>();
        ColorValue firstColor = getBranding().getAccentBrandColour();
        // The accent and then the primary brand colour, both at half opacity, in a left-to-right gradient.
        colors.append(ColorValue.fromRgba(AppFacade.colorComponent(0, firstColor), AppFacade.colorComponent(1, firstColor), AppFacade.colorComponent(2, firstColor), 0.5f));
        ColorValue secondColor = getBranding().getPrimaryBrandColour();
        colors.append(ColorValue.fromRgba(AppFacade.colorComponent(0, secondColor), AppFacade.colorComponent(1, secondColor), AppFacade.colorComponent(2, secondColor), 0.5f));
        this.gradientOverlay.setGradient(colors, new Point2D(0.0f, 0.5f), new Point2D(1.0f, 0.5f));
        parentLayout.getRootNode().addChild(this.gradientOverlay);
        // Runs only after the overlay exists, because layoutContent sizes the overlay whenever
        // background is set.
        layoutContent();
    }

    @Override
    public void refresh() {
        layoutContent();
    }

    @Override
    public void buildPage() {
        // The page opens and closes without animation.
        setOpenAnimation(Animations.AnimationType.ANIMATION_NONE);
        setCloseAnimation(Animations.AnimationType.ANIMATION_NONE);
        PageContainer content;
        if (AppFacade.isRestricted()) {
            getMainLayout().setActive(true);
            LayoutContainer mainLayout = getMainLayout();
            if (!MerchantScreens.getAppState().isSpecialApp()) {
                LabelControl poweredByLabel = mainLayout.addText(new Text("Powered By"));
                poweredByLabel.setTextStyle(MerchantScreens.createScaledStyle());
                if (OrderViewBuilder.isDental()) {
                    poweredByLabel.setTextColor(OrderViewBuilder.getDefaultTextColor());
                }
            }
            // The logo image is named by the app id, except in the dental case, which uses a fixed
            // image on a white background.
            Text imageName = MerchantScreens.getAppState().getAppId();
            ColorValue backgroundColor;
            if (OrderViewBuilder.isDental()) {
                imageName = new Text("tudoo_dental_square.jpg");
                backgroundColor = OrderViewBuilder.getWhiteColor();
            } else {
                backgroundColor = MerchantScreens.getPrimaryColor();
            }
            setBackgroundColor(backgroundColor);
            Control logo = mainLayout.addIcon(imageName);
            logo.setCornerRadius(8.0f);
            // Keeps the icon's aspect ratio at 80% of the screen width, capped at 400. For
            // example, a 600-wide screen gives 480, which is capped to 400, and a 2:1 icon becomes
            // 400×200.
            float ratio = logo.getSize().height / logo.getSize().width;
            float width = AppHelper.getScreenSize().width * 0.8f;
            if (width > 400.0f) {
                width = 400.0f;
            }
            logo.setSize(new Size(width, ratio * width));
            // A square spacer whose side is the inset plus the toolbar height.
            float spacing = AppHelper.getDensity() + MerchantScreens.getAppState().getToolbar().getHeight();
            getMainLayout().addSpacer().setSize(new Size(spacing, spacing));
            content = getMainLayout();
        } else {
            DirectionalLayout outerLayout = createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
            outerLayout.setActive(true);
            buildLayout(outerLayout);
            // The named inner layout holds the logo, caption and spacer, added after the
            // background and overlay that buildLayout placed.
            DirectionalLayout innerLayout = outerLayout.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("MAIN_LAYOUT"));
            innerLayout.getContentView().setActive(true);
            LayoutContainer mainLayout = innerLayout.getContentView();
            Control logo = mainLayout.addIcon(new Text("logo_square_1024.png"));
            Size size = MerchantScreens.getDoubledSize();
            // The logo is drawn at twice getDoubledSize.
            logo.setSize(new Size(size.width * 2.0f, size.height * 2.0f));
            MerchantScreens.scaledInset(logo);
            mainLayout.addSpacer();
            Text loadingText = new Text();
            loadingText.append(new Text("Loading..."));
            LabelControl loadingLabel = mainLayout.addText(loadingText);
            loadingLabel.setTextStyle(MerchantScreens.createScaledStyle());
            // Black text only for non-special apps with a light branding; white in every other
            // case.
            loadingLabel.setTextColor(!MerchantScreens.getAppState().isSpecialApp() && !getBranding().isDark() ? ColorValue.black() : ColorValue.white());
            loadingLabel.setTextAlignment(TextStyle.TextAlignment.SWCTextAlignmentCenter);
            // Same square spacer as in restricted mode.
            float spacing = AppHelper.getDensity() + MerchantScreens.getAppState().getToolbar().getHeight();
            innerLayout.getContentView().addSpacer().setSize(new Size(spacing, spacing));
            content = innerLayout.getContentView();
        }
        content.setActive(true);
    }

    private Point2D getCenterPosition() {
        return getCenter();
    }

    private LayoutContainer mainLayout;

    /**
     * The splash content of restricted mode: one standard container, added on first use.
     */
    private LayoutContainer getMainLayout() {
        if (this.mainLayout == null) {
            this.mainLayout = createStandardContainer();
        }
        return this.mainLayout;
    }
}

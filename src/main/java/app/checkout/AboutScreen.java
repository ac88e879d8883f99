/*
 * Builds the About page from the merchant request row held by the app state. It shows a header, a
 * large logo, the ABOUT text, an optional tappable WEBSITE link and an optional powered-by label.
 * Two vertical layouts are created in turn, and the second holds only a spacer.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout.LayoutDirection;
import app.order.address.OrderViewBuilder;
import app.ui.controls.Control;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.TableEntity;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;

public class AboutScreen extends BaseOrderPage {
    @Override
    public void buildPage() {
        MerchantScreens.addHeaderRow(this, new Text("About"));

        TableEntity merchant = MerchantScreens.getAppState().getRequest();
        TextStyle textStyle = OrderViewBuilder.createCaptionStyle();
        textStyle.setColor(this.getTheme().getStyle(new Text("LABEL")).getColor());
        this.createLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
        LayoutContainer group = this.createStandardContainer();
        Text buildIcon = new Text("logo_square_1024.png");
        // Normal apps show the branding icon, while special apps show the bundled square logo
        // instead.
        Text resource = !MerchantScreens.getAppState().isSpecialApp() ? this.getBranding().getIcon() : buildIcon;

        Control image = group.addImage(resource);
        Size imageSize = MerchantScreens.getDoubledSize();
        // The image is drawn at twice the doubled size from MerchantScreens, so a size of 50 by 40
        // becomes 100 by 80.
        image.setSize(new Size(imageSize.width * 2.0F, imageSize.height * 2.0F));
        MerchantScreens.scaledInset(image);
        group.addSpacer();
        LabelControl panel = group.addMultilineText(merchant.getValue(new Text("ABOUT")));
        panel.setStyle(textStyle);
        Text website = merchant.getValue(new Text("WEBSITE"));
        // The link row is added only when WEBSITE is not empty, so a merchant without a website
        // gets no clickable label.
        if (!new Text("").matches(website)) {
            group.addSpacer();
            LabelControl web = group.addMultilineText(website);
            web.setStyle(this.getTheme().getStyle(new Text("LINK")));
            web.setOnClick(new OpenLinkAction(this, website));
        }

        if (MerchantScreens.shouldShowPoweredBy()) {
            group.addSpacer();
            MerchantScreens.addPoweredByLabel(this.getLayout(), MerchantScreens.getAppState().getTextColor());
        }

        this.createLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
        this.createStandardContainer().addSpacer();
    }
}

/*
 * Builds a contact page: a logo sized from the doubled size, then up to three tappable rows for
 * the phone number, email address and website read from the app state's entity. A row is added
 * only when its value differs from an empty Text, so a missing contact leaves no row and no
 * spacer. The rows sit in the middle of three vertical layouts inside a horizontal one. Empty
 * active vertical layouts come before and after all the content.
 */
package app.checkout;



import app.ui.controls.DirectionalLayout.LayoutDirection;
import app.ui.controls.DirectionalLayout;
import app.order.address.OrderViewBuilder;
import app.ui.controls.Control;
import app.ui.controls.LayoutContainer;
import app.ui.controls.LayoutContainer.Direction;
import app.ui.controls.TableEntity;
import app.ui.controls.ThemeStyle;
import app.ui.input.Size;
import app.ui.input.Text;

public class ContactInfoPage extends BaseOrderPage {

    @Override
    public void buildPage() {
        // Read once; all three contact values below come from this entity.
        TableEntity entity = MerchantScreens.getAppState().getEntity();
        setBackgroundColor(OrderViewBuilder.getDefaultColor());
        addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
        Text defaultLogo = new Text("logo_square_1024.png");
        // Special apps always show the bundled square logo. All others use the logo from
        // getBranding().
        Text logo = !MerchantScreens.getAppState().isSpecialApp() ? getBranding().getLogo() : defaultLogo;
        LayoutContainer layout = createStandardContainer();
        Control logoControl = layout.addImage(logo);
        // Each side of the logo is twice the doubled size. For example, a doubled size of 40 by 40
        // gives an 80 by 80 logo.
        Size baseSize = MerchantScreens.getDoubledSize();
        logoControl.setSize(new Size(baseSize.width * 2.0F, baseSize.height * 2.0F));
        MerchantScreens.scaledInset(logoControl);
        layout.addSpacer();
        // Three vertical columns: the outer two are empty and active, and the middle one holds the
        // contact rows.
        DirectionalLayout rows = addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        rows.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
        DirectionalLayout column = rows.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        rows.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);

        Text phone = entity.getValue(new Text("PHONE_NUMBER"));
        // The row and its trailing spacer are built only when the phone value is not equal to an
        // empty Text.
        if (!new Text("").equals(phone)) {
            LayoutContainer row = column.addStandardControl();
            // The action is set on the whole row, so tapping the icon or the text starts
            // PhoneCallListener with the phone text.
            row.setAction(new PhoneCallListener(this, phone));
            row.setDirection(Direction.DIRECTION_HORIZONTAL);
            Text icon = new Text("phone.svg");
            OrderViewBuilder.applySharedPrefix(icon);
            Control iconControl = row.addIcon(icon);
            // The icon is enlarged to one and a half times its default size. For example, 24 by 24
            // becomes 36 by 36.
            iconControl.setSize(new Size(iconControl.getSize().width * 1.5F, iconControl.getSize().height * 1.5F));
            row.addSpacer();
            // Unlike the email and website rows, the phone text keeps its default font size.
            row.addMultilineText(phone);
            // A separate spacer row follows each contact row to keep it apart from the next.
            column.addStandardControl().addSpacer();
        }

        Text email = entity.getValue(new Text("EMAIL_ADDRESS"));
        if (!new Text("").equals(email)) {
            LayoutContainer row = column.addStandardControl();
            row.setAction(new UserQueryPromptListener(this, email));
            row.setDirection(Direction.DIRECTION_HORIZONTAL);
            Text icon = new Text("email.svg");
            OrderViewBuilder.applySharedPrefix(icon);
            Control iconControl = row.addIcon(icon);
            iconControl.setSize(new Size(iconControl.getSize().width * 1.5F, iconControl.getSize().height * 1.5F));
            row.addSpacer();
            // The font is two points larger than the theme's CAPTION text size. For example, a
            // caption size of 12 gives 14.
            row.addMultilineText(email).setFontSize(getTextStyle().getStyle(new Text("CAPTION")).getTextSize() + 2.0F);
            column.addStandardControl().addSpacer();
        }

        Text website = entity.getValue(new Text("WEBSITE"));
        if (!new Text("").equals(website)) {
            LayoutContainer row = column.addStandardControl();
            row.setAction(new OpenUrlListener(this, website));
            row.setDirection(Direction.DIRECTION_HORIZONTAL);
            Text icon = new Text("website.svg");
            OrderViewBuilder.applySharedPrefix(icon);
            Control iconControl = row.addIcon(icon);
            iconControl.setSize(new Size(iconControl.getSize().width * 1.5F, iconControl.getSize().height * 1.5F));
            row.addSpacer();
            row.addMultilineText(website).setFontSize(getTextStyle().getStyle(new Text("CAPTION")).getTextSize() + 2.0F);
            column.addStandardControl().addSpacer();
        }

        addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
    }

    /**
     * Private alias for getStyle, used only for the CAPTION text size lookups.
     */
    private ThemeStyle getTextStyle() {
        return getStyle();
    }
}

/*
 * Builds a contact page from the customer record, which must be set before buildPage. Under a
 * "Contact" header, a padded vertical column gets one tappable row for each non-empty value among
 * phone, email, website and Facebook, in that order. Each row shows a prefixed icon and the value
 * in a borderless link style. Its tap handler dials the number, opens a mail draft, or opens the
 * URL.
 */
package app.checkout;

import app.order.address.*;
import app.ui.controls.*;
import app.ui.input.*;

public class ContactPage extends BaseOrderPage {

    private TableEntity customer;

    final TableEntity getCustomer() {

        return customer;

    }

    public void setCustomer(TableEntity customer) {

        this.customer = customer;

    }

    @Override
    public void buildPage() {

        Text title = new Text();
        title.append(new Text("Contact"));
        MerchantScreens.addHeaderRow(this, title);

        DirectionalLayout row = addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        OrderViewBuilder.applyDefaultPadding(row);
        DirectionalLayout column = row.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        OrderViewBuilder.applyDefaultPadding(row);
        OrderViewBuilder.applyDefaultPadding(column);

        // The LINK sub-style is fetched once and shared by every row below, so the border is
        // turned off for all of them.
        TextStyle linkStyle = getStyle().getSubStyle(new Text("LINK"));
        linkStyle.setBorder(false);

        // An empty value skips its row; getValue is used unchecked, so the customer record must
        // hold each of these four keys.
        Text phone = customer.getValue(new Text("PHONE"));
        if (phone.length() > 0) {

            LayoutContainer item = column.addStandardControl();
            item.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
            // The handler captures this phone value, so a tap dials the number shown at build
            // time.
            item.setTapHandler(new PhoneDialListener(this, phone));

            Text icon = new Text("phone.svg");
            // The icon Text is used after this call, and the call's return value is not taken.
            OrderViewBuilder.applySharedPrefix(icon);

            MerchantScreens.shrinkWidth(item.addIcon(icon));
            item.addMultilineText(phone).setStyle(linkStyle);

            // Padding is added to the column after each row that is shown, so hidden rows add no
            // spacing.
            OrderViewBuilder.applyDefaultPadding(column);

        }

        Text email = customer.getValue(new Text("EMAIL_ADDRESS"));
        if (email.length() > 0) {

            LayoutContainer item = column.addStandardControl();
            // QueryPromptListener reads the customer NAME when the row is tapped, not at build
            // time.
            item.setTapHandler(new QueryPromptListener(this, this, email));
            item.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);

            Text icon = new Text("email.svg");
            OrderViewBuilder.applySharedPrefix(icon);

            MerchantScreens.shrinkWidth(item.addIcon(icon));
            item.addMultilineText(email).setStyle(linkStyle);

            OrderViewBuilder.applyDefaultPadding(column);

        }

        Text website = customer.getValue(new Text("WEBSITE"));
        if (website.length() > 0) {

            LayoutContainer item = column.addStandardControl();
            item.setTapHandler(new WebsiteOpenListener(this, website));
            item.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);

            Text icon = new Text("website.svg");
            OrderViewBuilder.applySharedPrefix(icon);

            MerchantScreens.shrinkWidth(item.addIcon(icon));
            item.addMultilineText(website).setStyle(linkStyle);

            OrderViewBuilder.applyDefaultPadding(column);

        }

        Text facebook = customer.getValue(new Text("FACEBOOK"));
        if (facebook.length() > 0) {

            LayoutContainer item = column.addStandardControl();
            item.setTapHandler(new FacebookOpenListener(this, facebook));
            item.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);

            Text icon = new Text("facebook_logo.svg");
            OrderViewBuilder.applySharedPrefix(icon);

            MerchantScreens.shrinkWidth(item.addIcon(icon));
            item.addMultilineText(facebook).setStyle(linkStyle);

            OrderViewBuilder.applyDefaultPadding(column);

        }

    }

}

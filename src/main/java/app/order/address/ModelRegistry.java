package app.order.address;

import app.ui.controls.AppHelper;
import app.ui.controls.TableEntity;
import app.ui.input.SafeList;
import app.ui.input.Text;

/**
 * Fresh entities of the app's tables, built from the entity definitions the server sent with
 * PROJECT_ELEMENTS (AppController.getEntity copies the definition, so each call gives a new
 * entity). The definitions are named after their tables. Callers add the filters, children,
 * parents and joins of their query; the few entities whose every use needs a child or parent get
 * it here.
 */
public class ModelRegistry {

    private static TableEntity entity(String table) {
        return AppHelper.getGlobal().getEntity(new Text(table));
    }

    // App and analytics

    /** An app (market) record; HomeScreen adds its images and hosts. */
    public static TableEntity app() {
        return entity("WTD_APP");
    }

    public static TableEntity appImage() {
        return entity("WTD_APP_IMAGE");
    }

    public static TableEntity appHost() {
        return entity("WTD_APP_HOST");
    }

    /**
     * The running app's own record. Its images come with it, because AppBranding.fromProfile reads
     * them from the WTD_APP_IMAGE children.
     */
    public static TableEntity appRequest() {
        TableEntity result = entity("WTD_APP");
        result.addChild(appImage());
        return result;
    }

    /** The columns the app reads from its own record (AppScreen loads it with these). */
    public static SafeList appColumns() {
        SafeList result = new SafeList();
        result.append(new Text("APP_ID"));
        result.append(new Text("NAME"));
        result.append(new Text("COLOUR_1"));
        result.append(new Text("COLOUR_2"));
        result.append(new Text("BOOKING_URL"));
        result.append(new Text("LOCATION_COUNT"));
        result.append(new Text("ABOUT"));
        result.append(new Text("WEBSITE"));
        result.append(new Text("PHONE_NUMBER"));
        result.append(new Text("EMAIL_ADDRESS"));
        result.append(new Text("POWERED_BY_YN"));
        return result;
    }

    public static TableEntity appDevice() {
        return entity("WTD_APP_DEVICE");
    }

    public static TableEntity appUsage() {
        return entity("WTD_APP_USAGE");
    }

    // Accounts

    public static TableEntity userAccount() {
        return entity("USER");
    }

    /** A blank user record for registration. */
    public static TableEntity newAccount() {
        return entity("USER");
    }

    public static TableEntity userAccountApp() {
        return entity("WTD_USER_ACCOUNT_APP");
    }

    public static TableEntity userAccountDevice() {
        return entity("WTD_USER_ACCOUNT_DEVICE");
    }

    public static TableEntity hostAccount() {
        return entity("WTD_HOST_ACCOUNT");
    }

    public static TableEntity userPasswordReset() {
        return entity("WTD_USER_PASSWORD_RESET");
    }

    public static TableEntity card() {
        return entity("WTD_CARD");
    }

    // Hosts and locations

    /**
     * The app record an order was placed through, read by APP_ID, with the hosts (merchants) that
     * belong to it.
     */
    public static TableEntity appWithHosts() {
        TableEntity result = entity("WTD_APP");
        result.addChild(appHost());
        return result;
    }

    public static TableEntity host() {
        return entity("WTD_HOST");
    }

    public static TableEntity location() {
        return entity("WTD_LOCATION");
    }

    public static TableEntity locationImage() {
        return entity("WTD_LOCATION_IMAGE");
    }

    /** The address of an order's location (parent of orderLocation). */
    public static TableEntity locationAddress() {
        return entity("WTD_ADDRESS");
    }

    public static TableEntity address() {
        return entity("WTD_ADDRESS");
    }

    /** A blank address, read by ADDRESS_ID. */
    public static TableEntity newAddress() {
        return entity("WTD_ADDRESS");
    }

    // Orders

    /**
     * An order as it is read back: with its promotion lines and its gift receipt lines, each
     * receipt line with the receipt it used, as OrderSummaryPage lists them. The other children and
     * parents are added by the query that needs them.
     */
    public static TableEntity order() {
        TableEntity result = entity("WTD_ORDER");
        result.addChild(orderPromotion());
        TableEntity receiptLine = entity("WTD_ORDER_PROMO_RECEIPT");
        receiptLine.linkParent(entity("WTD_PROMOTION_RECEIPT"));
        result.addChild(receiptLine);
        return result;
    }

    /** A blank order to insert; OrderPage adds its lines. */
    public static TableEntity newOrder() {
        return entity("WTD_ORDER");
    }

    public static TableEntity orderInput() {
        return entity("WTD_ORDER_INPUT");
    }

    public static TableEntity newOrderInput() {
        return entity("WTD_ORDER_INPUT");
    }

    public static TableEntity orderProduct() {
        return entity("WTD_ORDER_PRODUCT");
    }

    public static TableEntity newOrderProduct() {
        return entity("WTD_ORDER_PRODUCT");
    }

    public static TableEntity orderLocation() {
        return entity("WTD_ORDER_LOCATION");
    }

    public static TableEntity orderSetting() {
        return entity("WTD_ORDER_SETTING");
    }

    public static TableEntity orderSettingValue() {
        return entity("WTD_ORDER_SETTING_VALUE");
    }

    public static TableEntity orderPromotion() {
        return entity("WTD_ORDER_PROMOTION");
    }

    public static TableEntity newOrderPromotionReceipt() {
        return entity("WTD_ORDER_PROMO_RECEIPT");
    }

    // Products

    public static TableEntity newProductQuery() {
        return entity("WTD_PRODUCT");
    }

    public static TableEntity newProductCategoryJoin() {
        return entity("WTD_PRODUCT_CATEGORY");
    }

    public static TableEntity productVersion() {
        return entity("WTD_PRODUCT_VERSION");
    }

    // Promotions

    public static TableEntity promotion() {
        return entity("WTD_PROMOTION");
    }

    public static TableEntity promotionGroup() {
        return entity("WTD_PROMOTION_GROUP");
    }

    public static TableEntity promotionItem() {
        return entity("WTD_PROMOTION_ITEM");
    }

    public static TableEntity promotionReceipt() {
        return entity("WTD_PROMOTION_RECEIPT");
    }

    public static TableEntity promotionVersion() {
        return entity("WTD_PROMOTION_VERSION");
    }

    // Services and time slots

    public static TableEntity service() {
        return entity("WTD_SERVICE");
    }

    public static TableEntity serviceInput() {
        return entity("WTD_SERVICE_INPUT");
    }

    /** The products offered with a service. */
    public static TableEntity serviceProduct() {
        return entity("WTD_SERVICE_PRODUCT");
    }

    /** The weekly time slots of a service (DAY, TIME, CAPACITY). */
    public static TableEntity serviceTimeslot() {
        return entity("WTD_SERVICE_TIMESLOT");
    }

    public static TableEntity serviceCategory() {
        return entity("WTD_SERVICE_CATEGORY");
    }

    public static TableEntity serviceVersion() {
        return entity("WTD_SERVICE_VERSION");
    }

    /** The booked time slots of a service, computed by the server from its orders. */
    public static TableEntity fullTimeslot() {
        return entity("WTD_FULL_TIMESLOT");
    }
}

/*
 * Sends an entered promotion code with a location id as a promotion receipt request and keeps the
 * first record the server returns. redeemCode builds the request from the CODE_FIELD text and the
 * location given to setLocationId, then onRedeemResult either shows Invalid Code and stays open,
 * or stores the receipt and closes.
 */
package app.checkout;

import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.controls.AppHelper;
import app.ui.controls.Control;
import app.ui.controls.LayoutContainer;
import app.ui.controls.ResultProcessor;
import app.ui.controls.TableEntity;
import app.ui.controls.TextFieldControl;
import app.ui.input.SafeList;
import app.ui.input.Text;

/**
 * Dialog that redeems a promotion code for a location. After it closes, getRedeemedReceipt returns the
 * matched record, or null if none.
 */
public class RedeemCodeScreen extends BaseOrderPage {
    private TableEntity redeemedReceipt;
    /**
     * Location the code is redeemed for; it must be set before redeemCode, which copies it into
     * LOCATION_ID.
     */
    private Text locationId;

    final void redeemCode() {
        setFooterText(new Text("Redeeming code..."));

        final Text code = getControl(new Text("CODE_FIELD")).getText();
        final TableEntity receipt = ModelRegistry.promotionReceipt();
        receipt.setForeignKeyValue(locationId, new Text("LOCATION_ID"));
        receipt.setForeignKeyValue(code, new Text("REF"));
        // The receipt is linked under a promotion version record before it is sent.
        receipt.linkParent(ModelRegistry.promotionVersion());

        showSinglePage(receipt, new RedeemResultCallback(this, this));
    }

    /**
     * A failed call shows the server error; a successful one is judged by how many records came
     * back.
     */
    private void onRedeemResult(ResultProcessor result) {
        clearFooter();
        if (result.isSuccess()) {
            SafeList results = result.getSentEntities();
            // A successful call with no records means the code matched nothing, so the dialog
            // stays open with an error.
            if (results.count() == 0) {
                showMessageDialog(new Text("Invalid Code"), getWindow().getInvalidInputMessage());
            } else {
                // Only the first record is kept; it is stored before closePage, so it is set by
                // the time the page closes.
                redeemedReceipt = (TableEntity) results.at(0);
                closePage();
            }
        } else {
            OrderViewBuilder.handleErrorResponse(result);
        }
    }

    static void deliverRedeemResult(RedeemCodeScreen screen, ResultProcessor result) {
        screen.onRedeemResult(result);
    }

    public TableEntity getRedeemedReceipt() {
        return redeemedReceipt;
    }

    @Override
    public void buildPage() {
        OrderViewBuilder.addDialogTitle(this, new Text("Redeem Code"));

        final TextFieldControl codeField = createStandardContainer().addTextField(new Text("CODE_FIELD"));
        codeField.setText(new Text("Enter code..."));
        // Input is forced to upper case, and the field's text at submit time becomes REF.
        codeField.setTextCase(AppHelper.CaseMode.FORCE_CASE_UPPER);

        createStandardContainer().setStretch(true);
        final LayoutContainer footer = createStandardContainer();
        footer.addSpacer();
        final Control submit = footer.addLabel(new Text("Submit"));
        OrderViewBuilder.inflateBounds(submit);
        submit.addChangeListener(new RedeemSubmitListener(this, this));
        footer.addSpacer();
    }

    public void setLocationId(final Text locationId) {
        this.locationId = locationId;
    }
}

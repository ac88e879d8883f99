/*
 * Builds the order confirmation page from values handed in through the setters, which must all be
 * called before buildPage. buildPage lays out, in order, a header, an optional timeslot section,
 * an additional-info text area, the processing time, a charge summary, and a confirm label. The
 * charge summary appears only when total is above zero. drawPage returns the termsAccepted flag
 * rather than drawing anything, and ConfirmResultListener reads it to decide whether to place the
 * order.
 */
package app.checkout;

import app.order.address.*;
import app.ui.controls.*;
import app.ui.input.*;

public class ConfirmOrderPage extends BaseOrderPage {

    private TableEntity order;
    private Dictionary details;
    private TableEntity card;
    /**
     * Amount to charge, rendered through Strings.fromInt and AmountFormatter.formatCurrency; zero
     * or below hides the charge summary.
     */
    private int total;
    private boolean termsAccepted;
    private TableEntity service;

    private void addAdditionalInfo() {

        TableEntity model = ModelRegistry.order();
        LayoutContainer container = addContainer();
        TextArea infoArea = container.addTextArea(new Text("ADDITIONAL_INFO"));
        // The order model prepares the text area before its text is filled from details.
        model.prepare(infoArea);
        // The cast assumes details holds a Text under ADDITIONAL_INFO; details must be set before
        // buildPage.
        infoArea.setText((Text) details.valueFor(new Text("ADDITIONAL_INFO")));
        container.addSpacer();

    }

    private void addConfirmButton() {

        Control button = addContainer().addLabel(getConfirmLabel());
        OrderViewBuilder.inflateBounds(button);
        button.addChangeListener(new AdditionalInfoListener(this, this));

    }

    private void addChargeSummary() {

        Text summary = new Text();
        summary.append(new Text("By selecting '"));
        summary.append(getConfirmLabel());
        summary.append(new Text("' your card ending "));
        // card is read only on this path, so it must be set whenever total is above zero.
        summary.append(card.getValue(new Text("LAST4")));
        summary.append(new Text(" will be charged "));
        summary.append(AmountFormatter.formatCurrency(Strings.fromInt(total)));
        LayoutContainer container = addContainer();
        container.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        container.addMultilineText(summary);

    }

    private void addTimeslots() {

        // A null service, or any SERV_TYPE other than "T", skips the timeslot section entirely.
        if (service != null && new Text("T").equalsText(service.getValue(new Text("SERV_TYPE")))) {

            DirectionalLayout timeslotLayout = addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL,
                    new Text("TIMESLOT_LAYOUT"));
            // The cast assumes details stores a SafeList under TIMESLOTS.
            SafeList timeslots = (SafeList) details.valueFor(new Text("TIMESLOTS"));
            OrderViewBuilder.addTimeSection(timeslots, timeslotLayout, service, false);

        }

    }

    private Text getConfirmLabel() {

        return new Text("Confirm Order");

    }

    final Dictionary getDetails() {

        return details;

    }

    public boolean drawPage() {

        return termsAccepted;

    }

    public void setTotal(int total) {

        this.total = total;

    }

    public void setDetails(Dictionary details) {

        this.details = details;

    }

    public void setCard(TableEntity card) {

        this.card = card;

    }

    public void setOrder(TableEntity order) {

        this.order = order;

    }

    @Override
    public void buildPage() {

        MerchantScreens.addHeaderRow(this, new Text("Confirm Order"));
        addTimeslots();
        addAdditionalInfo();
        MerchantScreens.addProcessingTime(order, getLayout());
        // For example, total 0 skips the summary, and card may then stay unset.
        if (total > 0) {

            addChargeSummary();

        }
        addConfirmButton();

    }

    public void setService(TableEntity service) {

        this.service = service;

    }

    public void setTermsAccepted(boolean termsAccepted) {

        this.termsAccepted = termsAccepted;

    }

}

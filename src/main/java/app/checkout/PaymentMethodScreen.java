/*
 * Adds payment handling and a merchant location card to the order summary page. In multi-location
 * apps, onLoad loads the app record with hosts and buildPage adds a hidden location card, which
 * showLocationLayout reveals on a successful result. Tapping the card opens an OrderPage filtered
 * to that location. When the order's STATUS is payment-failed, onTableReady adds a notice, a
 * payment method row and, once a card is chosen, a Pay button. Paying prepares a new payment
 * intent before confirming when the status is payment-failed; otherwise it confirms directly.
 * selectedPayment is the shared state that links the sheet, the rows and the confirmation.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import static app.order.address.OrderViewBuilder.OrderStatus.ORDER_STATUS_PAYMENT_FAILED;
import static app.order.address.OrderViewBuilder.OrderStatus.ORDER_STATUS_PAYMENT_INTENT;
import static app.ui.controls.LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT;
import static app.ui.controls.LayoutContainer.Direction.DIRECTION_HORIZONTAL;
import static app.ui.controls.DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL;
import static app.ui.controls.DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL;

import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.controls.AmountFormatter;
import app.ui.controls.ButtonControl;
import app.ui.controls.Container;
import app.ui.controls.Control;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.ResultProcessor;
import app.ui.controls.TableEntity;
import app.ui.input.AppFacade;
import app.ui.input.Text;

public class PaymentMethodScreen extends OrderSummaryPage {

	/**
	 * App record with hosts, created in onLoad only for multi-location apps; it stays null
	 * otherwise and is handed to the OrderPage opened by startLocationSearch.
	 */
	private TableEntity sessionParams;
	/**
	 * Card chosen in the payment sheet. It stays null until onPaymentSelected receives a non-null
	 * card. The payment row, the Pay button and confirmStripePayment all read it.
	 */
	private TableEntity selectedPayment;

	private void showLocationLayout(ResultProcessor result) {
		// The named layout exists only if buildLocationRow ran. The hasContainer check keeps
		// getContainer from being asked for one that is absent.
		if (result.isSuccess() && hasContainer(new Text("WTD_LOCATION_LAYOUT"))) {
			getContainer(new Text("WTD_LOCATION_LAYOUT")).setShown(true);
		}
	}

	/**
	 * A null card means nothing was chosen and the earlier selection is kept; otherwise the order
	 * table is rebuilt so the payment rows reflect the new card.
	 */
	private void onPaymentSelected(PaymentMethodsScreen screen) {
		TableEntity card = screen.getSelectedCard();
		if (card != null) {
			selectedPayment = card;
			buildOrderTable();
		}
	}

	/**
	 * Package-level static entry points like this one let the separate listener classes reach
	 * private handlers; each calls the same-named instance method on screen.
	 */
	static void startLocationSearch(PaymentMethodScreen screen, TableEntity location) {
		screen.startLocationSearch(location);
	}

	static void showLocationLayout(PaymentMethodScreen screen, ResultProcessor result) {
		screen.showLocationLayout(result);
	}

	static void onPaymentSelected(PaymentMethodScreen screen, PaymentMethodsScreen paymentScreen) {
		screen.onPaymentSelected(paymentScreen);
	}

	/**
	 * Open the looked-up order in a new page
	 */
	private void handleOrderLookup(ResultProcessor result) {
		if (result.isSuccess()) {
			// at(0) relies on the lookup returning at least one entity, the refreshed order.
			TableEntity order = (TableEntity) result.getSentEntities().at(0);
			OrderSummaryPage page = new PaymentMethodScreen();
			page.setOrder(order);
			// Confirmation is turned on for every status except payment-intent; for example, a
			// payment-failed status turns it on, while payment-intent leaves it off.
			if (!OrderViewBuilder.getOrderStatusCode(ORDER_STATUS_PAYMENT_INTENT).matches(order.getValue(new Text("STATUS")))) {
				page.setShowConfirmation(true);
			}
			pushPage(page);
		} else {
			showOrderLookupError();
		}
	}

	private void showOrderLookupError() {
		showMessageDialog(new Text("The order could not be refreshed. Please try again."), new Text("Order"));
	}

	static void onPaymentAttempt(PaymentMethodScreen screen, ResultProcessor result) {
		screen.onPaymentAttempt(result);
	}

	/**
	 * Draw a spaced layout with the merchant location and an arrow
	 */
	private void buildLocationRow(TableEntity location) {
		// The name lets showLocationLayout find this row later and show it.
		DirectionalLayout locationRow = addNamedLayout(LAYOUT_DIRECTION_HORIZONTAL, new Text("WTD_LOCATION_LAYOUT"));
		OrderViewBuilder.applyDefaultPadding(locationRow);
		// Expanded empty columns here and at the end of the row take the spare width on both
		// sides, so the card sits between them.
		locationRow.addLayout(LAYOUT_DIRECTION_VERTICAL).setExpanded(true);
		DirectionalLayout cardFrame = locationRow.addLayout(LAYOUT_DIRECTION_VERTICAL);
		cardFrame.getLayer().setHidden(false);
		DirectionalLayout card = cardFrame.addLayout(LAYOUT_DIRECTION_HORIZONTAL);
		card.setBackgroundColor(OrderViewBuilder.getDefaultColor());
		OrderViewBuilder.applyPadding(card, getPaymentSpacing());
		card.getLayer().setBorder(OrderViewBuilder.getSpacingSmall());
		// The whole card is the tap target, not only the arrow.
		card.setAction(
				new LocationSearchListener(this, this, location)
		);
		DirectionalLayout details = card.addLayout(LAYOUT_DIRECTION_VERTICAL);
		details.setExpanded(true);
		DirectionalLayout detailsRow = details.addLayout(LAYOUT_DIRECTION_HORIZONTAL);
		LayoutContainer iconHolder = detailsRow.addStandardControl();
		TableEntity merchant = MerchantScreens.buildLocationImageQuery(location);
		Text name = MerchantScreens.buildDefaultInputKey(merchant);
		Text imageName = new Text("stall.svg");
		OrderViewBuilder.applySharedPrefix(imageName);
		// The stall image is registered under the same key that fetchView uses below, which ties
		// the loaded merchant image to this control.
		Control stall = iconHolder.addImage(imageName, name);
		stall.setSize(MerchantScreens.getDoubledSize());
		MerchantScreens.scaledInset(stall);
		MerchantScreens.fetchView(merchant, this, name, new PaymentScreenImageHandler(this, this));
		DirectionalLayout textColumn = detailsRow.addLayout(LAYOUT_DIRECTION_VERTICAL);
		LayoutContainer textHolder = textColumn.addStandardControl();
		textHolder.setAlignment(CONTROL_ALIGNMENT_TOP_LEFT);
		textHolder.addMultilineText(location.getValue(new Text("NAME"))).setStyle(MerchantScreens.createDefaultStyle());
		textHolder.addMultilineText(new Text("Merchant")).setStyle(OrderViewBuilder.createCaptionStyle());
		MerchantScreens.addClosedStatus(location, textColumn.addLayout(LAYOUT_DIRECTION_HORIZONTAL), false);
		LayoutContainer arrowHolder = card.addStandardControl();
		arrowHolder.setDirection(DIRECTION_HORIZONTAL);
		Text arrow = new Text("right_arrow_2.svg");
		AppFacade.passThrough(arrow, new Text("com.WGA.WTD-SHARED"));
		arrowHolder.addPanel(arrow);
		OrderViewBuilder.applyPadding(cardFrame, OrderViewBuilder.getSpacingLarge() + OrderViewBuilder.getMargin() + AppFacade.getZeroScale());
		locationRow.addLayout(LAYOUT_DIRECTION_VERTICAL).setExpanded(true);
		OrderViewBuilder.applyDefaultPadding(locationRow);
		// The row starts hidden; showLocationLayout shows it when a result succeeds.
		locationRow.setShown(false);
	}

	/**
	 * On success the payment is confirmed with the payment service. On failure STATUS is set back
	 * to payment-failed locally and the failure dialog is shown, so the next Pay tap prepares a
	 * new intent again.
	 */
	private void onPaymentAttempt(ResultProcessor result) {
		if (result.isSuccess()) {
			confirmStripePayment();
		} else {
			getOrder().setForeignKeyValue(OrderViewBuilder.getOrderStatusCode(ORDER_STATUS_PAYMENT_FAILED), new Text("STATUS"));
			showPaymentFailed();
		}
	}

	/**
	 * Add rows for payments
	 */
	private void buildPaymentMethodRow(DirectionalLayout parent) {
		DirectionalLayout row = parent.addLayout(LAYOUT_DIRECTION_HORIZONTAL);
		LayoutContainer iconHolder = row.addStandardControl();
		Text icon = new Text("credit_cards.svg");
		OrderViewBuilder.applySharedPrefix(icon);
		iconHolder.addPanel(icon);
		LayoutContainer textHolder = row.addStandardControl(new Text("PAYMENT_CONTAINER"));
		textHolder.setAlignment(CONTROL_ALIGNMENT_TOP_LEFT);
		textHolder.addMultilineText(new Text("Payment Method")).setStyle(getStyle().getTextStyle(new Text("CAPTION")));
		if (selectedPayment != null) {
			// The brand and last four digits are joined, so brand Card and last4 1234 give "Card
			// -1234".
			Text paymentText = new Text();
			paymentText.append(selectedPayment.getValue(new Text("BRAND")));
			paymentText.append(new Text(" -"));
			paymentText.append(selectedPayment.getValue(new Text("LAST4")));
			textHolder.addMultilineField(paymentText, new Text("PAYMENT_METHOD"));
			// With a card shown, Change goes into a second PAYMENT_CONTAINER holder beside the
			// card text. Without one, it shares the caption's holder and reads "Please Select".
			textHolder = row.addStandardControl(new Text("PAYMENT_CONTAINER"));
		}
		ButtonControl change = textHolder.addLabel(new Text("Change"));
		if (selectedPayment == null)
			change.setText(new Text("Please Select"));
		change.setOnClick(new OpenPaymentSheetAction(this, this));
	}

	static void handleOrderLookup(PaymentMethodScreen screen, ResultProcessor result) {
		screen.handleOrderLookup(result);
	}

	/**
	 * Opens an order page scoped to the tapped location's LOCATION_ID and carries over the app
	 * record loaded in onLoad.
	 */
	private void startLocationSearch(TableEntity location) {
		OrderPage orderPage = new OrderPage();
		orderPage.setAppRecord(sessionParams);
		orderPage.setLocationFilter(location.getValue(new Text("LOCATION_ID")));
		pushOrderPage(orderPage);
	}

    private void loadLocation() {
		// An order with no LOCATION_ID foreign key gets no location row, so showLocationLayout's
		// hasContainer check finds nothing to show.
		TableEntity location = getOrder().getForeignKey(new Text("LOCATION_ID"));
		if (location != null)
			buildLocationRow(location);

    }

	/**
	 * Process the Stripe transaction using the intent ID
	 */
	private void confirmStripePayment() {
		// Requires selectedPayment to be set, which holds on the Pay path because that button
		// exists only once a card is chosen. The order's intent client value and the card's
		// reference go to the payment service.
		showStatus(new Text("Authenticating payment..."));
		OrderViewBuilder.app().getPaymentService().confirmPayment(getOrder().getValue(new Text("STRIPE_INTENT_CLIENT")), selectedPayment.getValue(new Text("STRIPE_REF")), new PaymentOutcomeListener(this, this));
	}

	/**
	 * Prepare a new payment intent if the last payment failed, otherwise confirm the payment
	 */
	final void checkPaymentStatus() {
		// Trace for a failed order: startPayment, then onPaymentAttempt on success, then
		// confirmStripePayment.
		if (OrderViewBuilder.getOrderStatusCode(ORDER_STATUS_PAYMENT_FAILED).matches(getOrder().getValue(new Text("STATUS"))))
			startPayment();
		else
			confirmStripePayment();
	}

	/**
	 * Get the space between the left layout border and the contents of the layout
	 * @return The padding
	 */
	private float getPaymentSpacing() {
		return getStyle().getIconPadding();
	}

	final void openPaymentSheet() {
		PaymentMethodsScreen screen = new PaymentMethodsScreen();
		// The sheet opens preset to the current card. The listener is attached before openDialog
		// so it is in place for the sheet's lifecycle events.
		screen.setRememberCard(true);
		screen.setSelectedCard(selectedPayment);
		screen.addLifecycleListener(new PaymentSelectedListener(this, this));
		openDialog(screen);
	}

	final void showPaymentFailed() {
		showErrorDialog( new Text("Unfotunately the payment could not be made. You have not been charged. Please try again."), new Text("Payment Failed"));
	}

	final void refreshOrder() {
		// The query is keyed by this order's ORDER_ID. OrderRefreshListener passes the reply to
		// handleOrderLookup, which opens a new page with the fresh order.
		TableEntity order = MerchantScreens.buildMerchantQuery(false);
		order.setForeignKeyValue(getOrder().getValue(new Text("ORDER_ID")), new Text("ORDER_ID"));
		loadPage(order, new OrderRefreshListener(this, this), new Text("Refreshing..."));
	}

    private void startPayment() {
		TableEntity order = getOrder();
		// STATUS is set to payment-intent on the in-memory order before it is sent; if the attempt
		// fails, onPaymentAttempt resets it to payment-failed.
		order.setForeignKeyValue(OrderViewBuilder.getOrderStatusCode(ORDER_STATUS_PAYMENT_INTENT), new Text("STATUS"));
		showSinglePageWithAction(order, new PaymentAttemptCallback(this, this), new Text("Preparing payment..."));
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// Multi-location apps load the record for this order's APP_ID; single-location apps skip
		// this, leaving sessionParams null.
		if (!MerchantScreens.isSingleLocation()) {
			sessionParams = ModelRegistry.appWithHosts();
			TableEntity order = getOrder();
			sessionParams.setForeignKeyValue(order.getValue(new Text("APP_ID")), new Text("APP_ID"));
			loadSingle(sessionParams, new HostLoadListener(this, this));
		}
	}

	@Override
	protected void onTableReady(Container container) {
		TableEntity order = getOrder();
		// The payment section appears only for orders whose STATUS matches payment-failed; any
		// other status adds nothing here.
		if (OrderViewBuilder.getOrderStatusCode(ORDER_STATUS_PAYMENT_FAILED).matches(order.getValue(new Text("STATUS")))) {
			DirectionalLayout payRow = OrderViewBuilder.addHorizontalRow(container);
			LayoutContainer noticeHolder = payRow.addStandardControl(new Text("PAYMENT_CONTAINER"));
			noticeHolder.setAlignment(CONTROL_ALIGNMENT_TOP_LEFT);
			LabelControl label = noticeHolder.addMultilineText(new Text("Payment has failed for this order. Please complete payment so that the order can be fufilled."));
			label.setStyle(OrderViewBuilder.createCaptionStyle());
			label.setAlignment(OrderViewBuilder.getErrorColor());
			buildPaymentMethodRow(payRow);
			// Before a card is chosen, only the notice and the "Please Select" row appear; the Pay
			// button waits for a selection.
			if (selectedPayment != null) {
				LayoutContainer payHolder = payRow.addStandardControl();
				// Spacers before and after the label place it between them in its holder.
				payHolder.addSpacer();
				Text text = new Text();
				text.append(new Text("Pay "));
				// The label reads "Pay", then the formatted AMOUNT, then "Now".
				text.append(AmountFormatter.formatCurrency( order.getValue(new Text("AMOUNT"))));
				text.append(new Text(" Now"));
				Control pay = payHolder.addLabel(text);
				OrderViewBuilder.inflateBounds(pay);
				pay.setOnClick(new CheckPaymentListener(this, this));
				payHolder.addSpacer();
			}
		}
	}

	@Override
	public void buildPage() {
		super.buildPage();
		// The location row is added only for multi-location apps, matching onLoad, which loads
		// sessionParams only for them.
		if (!MerchantScreens.isSingleLocation())
			loadLocation();
	}
	
}

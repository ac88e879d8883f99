/*
 * Runs a merchant ordering screen as a horizontally scrolled pager: a location profile at index 0,
 * services and products at index 1, and a checkout summary at index 2. buildPage creates the
 * shared orderState dictionary, and every later rebuild reads its SERVICE_ID, TIMESLOTS, PRODUCTS,
 * INPUTS, PROMOTIONS and PROMOTION_RECEIPTS entries. buildCheckoutView recomputes total and
 * itemCount, and submitOrder, validateOrder, placeOrder and authorizePayment read those fields, so
 * the checkout must be rebuilt after each order change. Submission validates, may calculate a slot
 * automatically, creates the orders, authorises payment when the total is positive, and finally
 * resets the order. Callbacks are small listener classes built with this page; they reach private
 * steps through the static deliver methods.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.ui.input.OptionList;
import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.controls.AmountFormatter;
import app.ui.controls.AppHelper;
import app.ui.controls.ButtonControl;
import app.ui.controls.Container;
import app.ui.controls.Control;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.ui.controls.PageContainer;
import app.ui.controls.PopupMenu;
import app.ui.controls.PropertyMap;
import app.ui.controls.ResultProcessor;
import app.ui.controls.ServerApi;
import app.ui.controls.Strings;
import app.ui.controls.TableEntity;
import app.ui.controls.TextUtils;
import app.ui.controls.ThemeStyle;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.LocationTracker;
import app.ui.input.Point2D;
import app.ui.input.Task;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;

public class OrderPage extends BaseOrderPage {
	/**
	 * Set from outside through setPendingStatus. buildMainView uses it once when it equals "1" or
	 * "2", then sets it to null so the booking page opens only on that first build.
	 */
	private Text pendingStatus;
	/**
	 * True when the location has a non-empty BOOKING_URL, and forced true by buildPage while no
	 * location is known. In this mode only the profile page is built, and the tab bar, the
	 * services and checkout pages and the refresh in onChildShown are all skipped.
	 */
	private boolean bookingMode;
	/**
	 * Optional LOCATION_ID filter for the query in loadLocations. When it is null, every
	 * order-enabled location of the app is requested.
	 */
	private Text locationId;
	/**
	 * Its APP_ID scopes the location query and is copied onto every order, so it must be set
	 * before onLoad reaches loadLocations.
	 */
	private TableEntity appRecord;
	/**
	 * Selected location, set by setLocation from the first query result. Most builders dereference
	 * it, so buildMainView checks it for null before building anything that needs it.
	 */
	private TableEntity location;
	/**
	 * Address record shown under the location. It comes from the location's ADDRESS_ID foreign
	 * key, or is created by ensureAddress.
	 */
	private TableEntity address;
	/**
	 * Maps PRODUCT_ID to a dictionary that holds the product entity under "PRODUCT". It is null
	 * until loadProducts succeeds, and refreshProductTable treats null as the signal to load the
	 * menu.
	 */
	private OptionList productIndex;
	/**
	 * Shared order state created in buildPage. Pickers and child screens are given parts of it,
	 * such as the TIMESLOTS list and the INPUTS dictionary, so their edits land here directly.
	 */
	private Dictionary orderState;
	/**
	 * Chosen payment card. It is filled from the account default by loadDefaultCard, set through
	 * setPaymentCard, and cleared by resetSelection or on logout.
	 */
	private TableEntity paymentCard;
	/**
	 * Order amount as an integer parsed from PRICE, input and promotion fields. Only
	 * buildCheckoutView writes it, and only while the order has items.
	 */
	private int total;
	/**
	 * Sum of product quantities from the last checkout build. placeOrder writes it to ITEM_COUNT
	 * on the first order only.
	 */
	private int itemCount;
	/**
	 * True while an automatic slot calculation started by runWhenSlotsReady is in progress. It is
	 * cleared by refreshTimeslots, resetSelection and toggleFullSlots.
	 */
	private boolean calculating;
	/**
	 * Orders returned by the server after placeOrder. authorizePayment collects their ORDER_IDs,
	 * and finishOrder uses their count.
	 */
	private SafeList pendingOrders;
	
	/**
	 * Scrolls to index 2, the checkout layout added by buildMainView. In booking mode only index 0
	 * is built.
	 */
	final void showCheckoutPage() {
		Container scroll = (Container) getContainer(new Text("HORIZONTAL_SCROLL"));
		scroll.scrollToIndex(2, true);
	}
	
	/**
	 * Scrolls to index 1, the services and products layout.
	 */
	final void showMainPage() {
		Container scroll = (Container) getContainer(new Text("HORIZONTAL_SCROLL"));
		scroll.scrollToIndex(1, true);
	}
	
	/**
	 * Same scroll as showMainPage; refreshView uses it to return to services before it pushes a
	 * result page.
	 */
	private void returnToMainPage() {
		Container scroll = (Container) getContainer(new Text("HORIZONTAL_SCROLL"));
		scroll.scrollToIndex(1, true);
	}
	
	/**
	 * Keeps a card that is already chosen. Only when no card is set and the user is logged in does
	 * it take the account default, which may itself be null.
	 */
	private void loadDefaultCard() {
		if (paymentCard == null) {
			AccountManager account = MerchantScreens.getAccount();
			if (account.isLoggedIn()) {
				paymentCard = account.getDefaultCard();
			}
		}
	}
	
	private void showOrderFailed() {
		Text msg = new Text("Unfotunately the purchase could not be made. You have not been charged. Please try again.");
		showMessageDialog(msg, new Text("Order Failed"));
	}
	
	/**
	 * The checks run in order and stop at the first failure. First, an order with no service and
	 * no promotion is sent back to the services page. Next, a timed service with no slot and no
	 * automatic slot opens the picker. Then come validateOrder's minimum rules, the login check,
	 * and a card check when the total is positive. Only when all of them pass does
	 * runWhenSlotsReady run CartEditAction. The amount checks use total as last computed by
	 * buildCheckoutView.
	 */
	final void submitOrder() {
		Text serviceId = (Text) orderState.valueFor(new Text("SERVICE_ID"));
		SafeList timeslots = (SafeList) orderState.valueFor(new Text("TIMESLOTS"));
		if (serviceId == null && !hasPromotion()) {
			showMessageDialog(new Text("You have not selected a service."), new Text("Invalid Order"));
			showMainPage();
		} else if (timeslots.count() == 0 && !needsTimeslot() && !hasPromotion() && new Text("T").isSameAs(findSelectedService().getField(new Text("SERV_TYPE")))) {
			openTimeslotPicker();
			Text msg = new Text("You have not selected a time slot for your order.");
			Text title = new Text("Invalid Order");
			showMessageDialog(msg, title);
		} else {
			// validateOrder returns true when the order is invalid, and it has already shown its
			// own dialog in that case.
			if (validateOrder()) {
				return;
			}
			Text msg;
			Text title;
			// For a logged-out user, a positive total opens the payment picker and a free order
			// opens the login page. The explanation dialog is shown after that page is pushed.
			if (!MerchantScreens.getAccount().isLoggedIn()) {
				if (total > 0) {
					openPaymentPicker();
				} else {
					openLoginPrompt();
				}
				msg = new Text("You need to login or register an account to make an order.");
				title = new Text("Invalid Order");
				showMessageDialog(msg, title);
			} else if (paymentCard == null && total > 0) {
				openPaymentPicker();
				msg = new Text("You have not selected a payment method.");
				title = new Text("Invalid Order");
				showMessageDialog(msg, title);
			} else {
				// Reached only when logged in and either a card is set or the total is zero. The
				// action waits for an automatic slot when one must still be calculated.
				runWhenSlotsReady(new CartEditAction(this, this));
			}
		}
	}
	
	/**
	 * Reports the value of the LBB control through sendAction. It then opens the booking address
	 * page in booking mode, or scrolls to services otherwise.
	 */
	final void openBookingPage() {
		MerchantScreens.sendAction(new Text("LBB"), getControl(new Text("LBB")).getValue());
		if (bookingMode) {
			openBookingDialog();
		} else {
			showMainPage();
		}
	}
	
	/**
	 * "Yes" runs ClearSelectionListener. "No" has no listener attached.
	 */
	private void confirmLeavePage() {
		PopupMenu dialog = showMessage(new Text("Are you sure you want to leave this page? This will clear your order."));
		dialog.setTitle(new Text("Leave Page"));
		dialog.addItem(new Text("Yes")).addChangeListener(new ClearSelectionListener(this, this));
		dialog.addItem(new Text("No"));
		dialog.display();
	}
	
	/**
	 * Fills PROMO_AND_IMAGES_LAYOUT, which buildMainView must add first, with a paged table of
	 * IMAGE_COUNT rows, one image per row. Example with width 400, padding 8, arrow size 32 and
	 * two images: with arrows, 400 - 24 - 64 = 312; without arrows, the table is scaled to 0.875
	 * and the width is 400 * 0.9 - 24 = 336.
	 */
	private void buildPromoAndImages() {
		DirectionalLayout layout = (DirectionalLayout) getContainer(new Text("PROMO_AND_IMAGES_LAYOUT"));
		layout.setCornerRadius(getStyle().getBorderRadius());
		OrderViewBuilder.applyDefaultPadding(layout);
		OrderViewBuilder.applyDefaultPadding(layout);
		OrderViewBuilder.applyDefaultPadding(layout);
		OrderViewBuilder.applyDefaultPadding(layout);
		// A missing or non-positive count adds no table at all.
		int imageCount = Strings.toInt(location.getField(new Text("IMAGE_COUNT")));
		if (imageCount > 0) {
			Container imageTable = layout.addTable(new Text("IMAGE_TABLE"));
			imageTable.setVertical(true);
			imageTable.setFilled(true);
			imageTable.setBackgroundColor(ColorValue.transparent());
			imageTable.setGap(OrderViewBuilder.getSmallGap());
			// Arrow buttons are only shown when there is more than one image to page through
			boolean addArrows = imageCount > 1 && AppFacade.isRestricted();
			ThemeStyle style = getStyle();
			float arrowSize = style.getSquareSize().width;
			float width = getWidth();
			float maxPageWidth = OrderViewBuilder.getMaxContentWidth();
			// Caps the width at the maximum content width so that images on wide screens match the
			// rest of the content.
			if (width > maxPageWidth) {
				width = maxPageWidth;
			}
			if (imageCount > 1) {
				if (!addArrows) {
					imageTable.setScale(0.875F);
					width *= 0.9F;
				}
				width -= ThemeStyle.getPadding() * 3.0F;
			}
			if (addArrows) {
				imageTable.setGap(0.0F);
				width -= 2.0F * arrowSize;
			}
			// The base image size is scaled to the computed width, and the table's maximum size is
			// set to one image height, so each page shows one image.
			Size imageSize = OrderViewBuilder.scaleSize(OrderViewBuilder.getImageSize(), width);
			imageTable.setMaxSize(imageSize.height);
			// With arrows, each row is [left chevron or spacer][image][right chevron or spacer].
			// Spacers of arrow size at the ends keep every image in the same position.
			for (int i = 0; i < imageCount; ++i) {
				LayoutContainer row = imageTable.addRow();
				row.setSpacing(0.0F);
				row.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
				if (addArrows) {
					if (i > 0) {
						Text path = new Text("left_chevron.svg");
						OrderViewBuilder.applySharedPrefix(path);
						row.addIcon(path).setClickHandler(new PreviousImageListener(this, this));
					} else {
						row.addSpacer().setSize(new Size(arrowSize, arrowSize));
					}
				}
				// The file name is keyed by the image index, and fetchView loads the image into
				// that control asynchronously through GalleryImageHandler.
				TableEntity imageRecord = MerchantScreens.createImageRecord(i, location);
				Text fileName = MerchantScreens.buildInputKey(imageRecord, i);
				Control image = row.addImage(new Text(""), fileName);
				image.setSize(imageSize);
				if (addArrows) {
					image.setCornerRadius(style.getBorderRadius());
				}
				MerchantScreens.fetchView(imageRecord, this, fileName, new GalleryImageHandler(this, this));
				if (addArrows) {
					// The last image has no next image, so it gets a spacer instead of a right
					// chevron.
					if (i < imageCount - 1) {
						Text path = new Text("right_chevron.svg");
						OrderViewBuilder.applySharedPrefix(path);
						row.addIcon(path).setClickHandler(new NextImageListener(this, this));
					} else {
						row.addSpacer().setSize(new Size(arrowSize, arrowSize));
					}
				}
			}
		}
	}
	
	/**
	 * Clears the shared order state, stops any slot calculation and rebuilds the product table. It
	 * then drops the card before rebuilding the checkout, so the checkout no longer shows a
	 * payment method.
	 */
	final void resetSelection() {
		OrderViewBuilder.clearOrderState(getOrderState());
		calculating = false;
		refreshProductTable();
		setPaymentCard(null);
		buildCheckoutView();
	}
	
	/**
	 * Empties the shared TIMESLOTS list in place rather than replacing it, so any holder of the
	 * same list also sees it empty.
	 */
	final void refreshTimeslots() {
		SafeList timeslots = (SafeList) orderState.valueFor(new Text("TIMESLOTS"));
		timeslots.clearAll();
		calculating = false;
	}
	
	/**
	 * Lists promotions only while no service is selected. Without promotions in the order, it
	 * shows the location's WTD_PROMOTION children with Buy buttons. Once the order holds
	 * promotions, it lists just those, each with an error icon. It returns the number of rows
	 * added: 0 when a service is chosen or there is nothing to list. refreshProductTable uses that
	 * count.
	 */
	private int buildProductList(Container table) {
		TableEntity service = findSelectedService();
		int count = 0;
		if (service == null) {
			SafeList products = location.getChildren(new Text("WTD_PROMOTION"));
			boolean showDisable = hasPromotion();
			// Once a promotion is in the order, the Buy buttons are replaced, so another promotion
			// cannot be bought from this list.
			if (showDisable) {
				products = new SafeList();
				SafeList orderPromotions = (SafeList) getOrderState().valueFor(new Text("PROMOTIONS"));
				for (Object data : orderPromotions) {
					Dictionary promotionEntry = (Dictionary) data;
					products.append((TableEntity) promotionEntry.valueFor(new Text("PROMOTION")));
				}
			}
			if (products.count() > 0) {
				ThemeStyle style = getStyle();
				DirectionalLayout outerRow = table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
				OrderViewBuilder.applyDefaultPadding(outerRow);
				DirectionalLayout card = outerRow.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("PRODUCTS_LAYOUT"));
				card.setFullWidth(true);
				card.setCornerRadius(style.getBorderRadius());
				card.setBackgroundColor(OrderViewBuilder.getDefaultColor());
				LayoutContainer captionRow = card.addRow();
				captionRow.addMultilineText(new Text("Promotions")).setTextStyle(MerchantScreens.createCaptionBold());
				captionRow.addLineBreak();
				DirectionalLayout last = null;
				for (Object data : products) {
					TableEntity entity = (TableEntity) data;
					++count;
					// last is the card from the first row on, so every row after the first is
					// preceded by a 1-unit-high rule as wide as the page minus two paddings.
					if (last != null) {
						Control rule = last.addRow().addSpacer(1.0F);
						rule.setSize(new Size(getWidth() - ThemeStyle.getPadding() * 2.0F, 1.0F));
						rule.setShown(true);
						rule.setBackgroundColor(OrderViewBuilder.getLightGray());
					}
					DirectionalLayout row = card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
					LayoutContainer details = row.addRow();
					details.setFullWidth(true);
					details.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
					details.addMultilineText(entity.getField(new Text("NAME")));
					details.addMultilineText(entity.getField(new Text("DESCRIPTION"))).setTextStyle(OrderViewBuilder.getSmallTextStyle());
					LayoutContainer buy = row.addRow();
					buy.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_BOTTOM_RIGHT);
					if (showDisable) {
						Text path = new Text("error.svg");
						OrderViewBuilder.applySharedPrefix(path);
						buy.addIcon(path).setClickHandler(new PromotionErrorAction(this, this));
					} else {
						Control button = buy.addLabel(new Text("Buy"));
						OrderViewBuilder.inflateBounds(button);
						button.setClickHandler(new ProductClickListener(this, this, entity));
					}
					last = card;
				}
				OrderViewBuilder.applyDefaultPadding(outerRow);
			}
		}
		return count;
	}
	
	/**
	 * Runs the task at once unless a slot should be calculated automatically and none is chosen
	 * yet. In that case a TimeslotPicker in auto-advance mode fills the shared TIMESLOTS list, and
	 * its listener receives the task. The calculating flag is set here, reported by isCalculating
	 * and cleared when the slots are cleared or none was found.
	 */
	private void runWhenSlotsReady(Task runnable) {
		SafeList timeslots = (SafeList) orderState.valueFor(new Text("TIMESLOTS"));
		if (needsTimeslot() && timeslots.count() == 0) {
			showLoadingLayout(new Text("Calculating time slot..."));
			calculating = true;
			TimeSlotPicker picker = new TimeSlotPicker();
			picker.setAutoAdvance(true);
			// The picker gets the same TIMESLOTS list, so the slots it calculates appear directly
			// in orderState for the listener and for placeOrder.
			picker.setSelectedSlots(timeslots);
			picker.setOpeningHours(location);
			picker.setService(findSelectedService());
			picker.setResultListener(new SelectionCheckListener(this, timeslots, runnable, this));
			picker.open();
		} else {
			runnable.execute();
		}
	}
	
	/**
	 * Borderless button filled with the primary brand colour and with default-colour text; used
	 * for the booking-mode "Book Now" button.
	 */
	private void styleBrandButton(ButtonControl button) {
		button.setBorder(0.0F, ColorValue.black());
		button.setBackgroundColor(getBranding().getPrimaryBrandColour());
		button.setTextColor(OrderViewBuilder.getDefaultColor());
	}
	
	/**
	 * Builds the icon name from a base name; for example, "stall" becomes "stall.svg", or
	 * "stall_white.svg" on dark themes. The button becomes transparent, and its text and border
	 * take the theme foreground colour while the border width is kept.
	 */
	private void setButtonLabel(ButtonControl button, Text text) {
		button.setBackgroundColor(ColorValue.transparent());
		AppBranding theme = getBranding();
		ColorValue color = theme.getForegroundColor();
		button.setTextColor(color);
		button.setBorder(button.getBorderWidth(), color);
		Text key = new Text();
		key.append(text);
		if (theme.isDark()) {
			key.append(new Text("_white"));
		}
		key.append(new Text(".svg"));
		button.setIcon(key);
	}

	/**
	 * Shows a PaymentMethodScreen that carries the order entity, with the confirmation flag set
	 * for mobile pay. refreshView clears the order and returns to services before pushing it.
	 */
	private void showProductDialog(TableEntity product, boolean mobilePay) {
		OrderSummaryPage page = new PaymentMethodScreen();
		if (mobilePay) {
			page.setShowConfirmation(true);
		}
		page.setOrder(product);
		refreshView(page);
	}
	
	/**
	 * On success the created orders are kept for the payment step. A positive total goes on to
	 * card authorisation; a free order finishes at once with mobilePay true, so no "Orders
	 * Created" toast appears and the product dialog asks for confirmation. On failure the progress
	 * footer is cleared and the failure dialog is shown.
	 */
	final void handleOrderResponse(ResultProcessor processor) {
		if (processor.isSuccess()) {
			pendingOrders = processor.getResults();
			if (total > 0) {
				authorizePayment();
			} else {
				finishOrder(true);
			}
		} else {
			hideOverlay();
			showOrderFailed();
		}
	}
	
	/**
	 * On success the first returned record opens the product dialog. On failure the flow falls
	 * back to the orders list.
	 */
	private void handleCardResponse(ResultProcessor processor, boolean mobilePay) {
		if (processor.isSuccess()) {
			showProductDialog((TableEntity) processor.getResults().at(0), mobilePay);
		} else {
			showOrdersCreated(mobilePay);
		}
	}
	
	/**
	 * Builds the address fields at once when the address is known; otherwise ensureAddress starts
	 * loading it. The weekly opening hours are always appended below.
	 */
	final void buildAddressSection(DirectionalLayout layout) {
		PageContainer nested = layout.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("ADDRESS_LAYOUT"));
		nested.setFullWidth(true);
		nested.setLayoutListener(new AddressFieldsListener(this, this));
		if (address != null) {
			buildAddressFields(nested);
		} else {
			ensureAddress();
		}
		buildWeekHours(layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL));
	}
	
	/**
	 * Tablets only. pageIndex 0, 1 and 2 stand for profile, services and checkout. Pages above 0
	 * get a back control labelled with the previous page's name, a full-width spacer pushes the
	 * next control right, and pages below 2 get a forward control labelled with the next page's
	 * name. For example, index 1 shows "Profile" on the left and "Checkout" on the right.
	 */
	private void buildNavButtons(DirectionalLayout layout, int pageIndex) {
		if (MerchantScreens.isTablet()) {
			DirectionalLayout navRow = layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
			navRow.setBackgroundColor(getBranding().getPrimaryBrandColour());
			if (pageIndex > 0) {
				LayoutContainer host = navRow.addRow();
				host.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
				host.setClickHandler(new PrevPageListener(this, this, pageIndex));
				Text path;
				if (getBranding().isDark()) {
					path = new Text("left_arrow_white.svg");
				} else {
					path = new Text("back_left_arrow.svg");
				}
				OrderViewBuilder.applySharedPrefix(path);
				MerchantScreens.shrinkWidth(host.addIcon(path));
				Text name;
				if (pageIndex == 1) {
					name = new Text("Profile");
					host.addMultilineText(name).setTextColor(getBranding().getForegroundColor());
				} else if (pageIndex == 2) {
					name = new Text("Menu");
					host.addMultilineText(name).setTextColor(getBranding().getForegroundColor());
				}
			}
			navRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setFullWidth(true);
			if (pageIndex < 2) {
				LayoutContainer host = navRow.addRow();
				host.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
				host.setClickHandler(new NextPageListener(this, this, pageIndex));
				Text name;
				if (pageIndex == 0) {
					name = new Text("View Services");
					host.addMultilineText(name).setTextColor(getBranding().getForegroundColor());
				} else if (pageIndex == 1) {
					name = new Text("Checkout");
					host.addMultilineText(name).setTextColor(getBranding().getForegroundColor());
				}
				Text path;
				if (getBranding().isDark()) {
					path = new Text("right_arrow_white.svg");
				} else {
					path = new Text("right_arrow.svg");
				}
				OrderViewBuilder.applySharedPrefix(path);
				MerchantScreens.shrinkWidth(host.addIcon(path));
			}
		}
	}
	
	/**
	 * Stores the redeemed receipt in PROMOTION_RECEIPTS under its PROMOTION_RECEIPT_ID, with
	 * AMOUNT "0". buildCheckoutView later writes the applied amount for gift receipts, and
	 * placeOrder sends it.
	 */
	final void applyReceipt(RedeemCodeScreen page) {
		TableEntity promotionReceipt = page.getRedeemedReceipt();
		if (promotionReceipt != null) {
			Dictionary promotionReceipts = (Dictionary) orderState.valueFor(new Text("PROMOTION_RECEIPTS"));
			Dictionary state = new Dictionary();
			state.putValue(promotionReceipt, new Text("ENTITY"));
			state.putValue(new Text("0"), new Text("AMOUNT"));
			promotionReceipts.putValue(state, promotionReceipt.getField(new Text("PROMOTION_RECEIPT_ID")));
			buildCheckoutView();
		}
	}
	
	/**
	 * Acts only when the page reports the promotion as added. The entry keeps the promotion under
	 * PROMOTION and its order record under ORDER_PROMOTION; placeOrder attaches the latter and
	 * buildCheckoutView prices from it.
	 */
	final void applyPromotion(PromotionItemPage page) {
		if (page.isAdded()) {
			Dictionary entry = new Dictionary();
			entry.putValue(page.getSelectedItem(), new Text("PROMOTION"));
			entry.putValue(page.getEntry(), new Text("ORDER_PROMOTION"));
			SafeList promotions = (SafeList) orderState.valueFor(new Text("PROMOTIONS"));
			promotions.append(entry);
			// Rebuilding the product table makes buildProductList and buildCartSection switch to
			// promotion-only mode.
			refreshProductTable();
			buildCheckoutView();
			OrderViewBuilder.showToast(new Text("Promotion Added"), this);
		}
	}
	
	/**
	 * Reports the LCB control's value through sendAction, then opens the contact page for the
	 * current location.
	 */
	final void openContactPage() {
		MerchantScreens.sendAction(new Text("LCB"), getControl(new Text("LCB")).getValue());
		ContactPage page = new ContactPage();
		page.setCustomer(getLocation());
		pushPage(page);
	}
	
	/**
	 * "Yes" runs ResetSelectionListener. "No" has no listener attached.
	 */
	final void confirmResetOrder(Text message, Text title) {
		PopupMenu menu = showMessage(message);
		menu.setTitle(title);
		menu.addItem(new Text("Yes")).addChangeListener(new ResetSelectionListener(this, this));
		menu.addItem(new Text("No"));
		menu.display();
	}
	
	/**
	 * Skipped entirely while a promotion is in the order. Otherwise it builds a service-choice
	 * card through addServiceList. A second card with product rows and counters is added when the
	 * chosen service has WTD_SERVICE_PRODUCT children.
	 */
	private void buildCartSection(Container table) {
		if (!hasPromotion()) {
			TableEntity service = findSelectedService();
			ThemeStyle style = getStyle();
			DirectionalLayout outerRow = table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
			OrderViewBuilder.applyDefaultPadding(outerRow);
			DirectionalLayout frame = outerRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
			frame.setFullWidth(true);
			frame.getLayer().setHidden(false);
			DirectionalLayout card = frame.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
			card.setBackgroundColor(OrderViewBuilder.getDefaultColor());
			card.setCornerRadius(style.getBorderRadius());
			card.getLayer().setBorder(OrderViewBuilder.getSpacingSmall());
			OrderViewBuilder.addFooter(frame, OrderViewBuilder.getSpacingLarge());
			OrderViewBuilder.applyDefaultPadding(outerRow);
			LayoutContainer captionRow = card.addRow();
			if (service == null) {
				captionRow.addMultilineText(new Text("Choose a service")).setTextStyle(MerchantScreens.createCaptionBold());
			} else {
				captionRow.addMultilineText(new Text("Chosen Service")).setTextStyle(MerchantScreens.createCaptionBold());
			}
			captionRow.addLineBreak();
			MerchantScreens.addServiceList(location.getChildren(new Text("WTD_SERVICE")), location, card, orderState, new ServiceDetailHandler(this, this));
			if (service != null && service.getChildren(new Text("WTD_SERVICE_PRODUCT")).count() > 0) {
				outerRow = table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
				OrderViewBuilder.applyDefaultPadding(outerRow);
				frame = outerRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
				frame.setFullWidth(true);
				frame.getLayer().setHidden(false);
				card = frame.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("PRODUCTS_LAYOUT"));
				card.setCornerRadius(style.getBorderRadius());
				card.setBackgroundColor(OrderViewBuilder.getDefaultColor());
				card.getLayer().setBorder(OrderViewBuilder.getSpacingSmall());
				captionRow = card.addRow();
				captionRow.addMultilineText(new Text("Add products to your order")).setTextStyle(MerchantScreens.createCaptionBold());
				captionRow.addLineBreak();
				OrderViewBuilder.addProductRows(productIndex, card, service, 99, orderState, null, null, false, null, true, new ReloadAction(this, this));
				OrderViewBuilder.updateProductCounters(this, orderState, 99);
				OrderViewBuilder.addFooter(frame, OrderViewBuilder.getSpacingLarge());
				OrderViewBuilder.applyDefaultPadding(outerRow);
			}
		}
	}

	/**
	 * On success it rebuilds productIndex keyed by PRODUCT_ID, then refreshes the table so the
	 * menu replaces "Loading menu...". On failure it adds a section whose callback is
	 * LoadMenuListener.
	 */
	private void loadProducts(ResultProcessor processor) {
		if (processor.isSuccess()) {
			productIndex = new OptionList();
			for (Object data : processor.getResults()) {
				TableEntity entity = (TableEntity) data;
				Dictionary entry = new Dictionary();
				entry.putValue(entity, new Text("PRODUCT"));
				productIndex.put(entry, entity.getField(new Text("PRODUCT_ID")));
			}
			refreshProductTable();
		} else {
			Container container = (Container) getContainer(new Text("PRODUCT_TABLE"));
			OrderViewBuilder.addSectionWithCallback(container, new LoadMenuListener(this, this));
		}
	}
	
	/**
	 * Draws only when an address exists and reports isUpdating. It shows the distance, then five
	 * address lines in light-grey caption style.
	 */
	private void buildAddressFields(PageContainer pageContainer) {
		TableEntity current = address;
		if (current != null && current.isUpdating()) {
			DirectionalLayout layout = ((DirectionalLayout) pageContainer).addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
			MerchantScreens.addDistance(location, layout, false);
			LayoutContainer detailsContainer = layout.addRow();
			TextStyle style = AppHelper.getGlobal().getScreenState().getTextStyle(new Text("CAPTION"));
			style.setColor(OrderViewBuilder.getLightGray());
			detailsContainer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
			MerchantScreens.addAddressLine(address.getField(new Text("FIRST_LINE")), detailsContainer, style);
			MerchantScreens.addAddressLine(address.getField(new Text("POSTAL_TOWN")), detailsContainer, style);
			MerchantScreens.addAddressLine(address.getField(new Text("ADMIN_AREA_LEVEL_2")), detailsContainer, style);
			MerchantScreens.addAddressLine(address.getField(new Text("COUNTRY")), detailsContainer, style);
			MerchantScreens.addAddressLine(address.getField(new Text("POSTAL_CODE")), detailsContainer, style);
		}
	}
	
	/**
	 * CHECKOUT_TABLE must exist before buildCheckoutView, because that method looks the table up
	 * by name.
	 */
	private void buildCheckoutTable(DirectionalLayout layout) {
		Container table = layout.addTable(new Text("CHECKOUT_TABLE"));
		table.setMaxSize(OrderViewBuilder.getMaxContentWidth());
		table.setGap(OrderViewBuilder.getMargin() * 2.0F);
		table.setBackgroundColor(ColorValue.transparent());
		buildCheckoutView();
	}

	/**
	 * Builds one order per chosen slot. Example: three slots, a service price of 1000 and a total
	 * of 3500 give a first order of 3500 - 2 * 1000 = 1500 that carries the products, promotions
	 * and receipts, and two further orders of 1000 each. The three amounts add up to the total.
	 */
	final void placeOrder() {
		SafeList orders = new SafeList();
		TableEntity service = findSelectedService();
		SafeList timeslots = (SafeList) orderState.valueFor(new Text("TIMESLOTS"));
		int timeslotCount = timeslots.count();
		// For a promotion-only order or a service that is not timed, an "ASAP" entry is added to
		// the shared list so that exactly one order is created. hasPromotion is tested first, so
		// service is dereferenced only when the order has no promotion.
		if (timeslotCount == 0 && (hasPromotion() || !new Text("T").isSameAs(service.getField(new Text("SERV_TYPE"))))) {
			timeslots.append(new Text("ASAP"));
			timeslotCount = timeslots.count();
		}
		int defAmount;
		if (service != null) {
			defAmount = Strings.toInt(service.getField(new Text("PRICE")));
		} else {
			defAmount = 0;
		}
		// One order is created per time slot; the first carries the products, promotions and remaining amount
		for (int j = 0; j < timeslotCount; ++j) {
			TableEntity order = ModelRegistry.newOrder();
			if (service != null) {
				order.setField(service.getField(new Text("TIMESLOT_RANGE_YN")), new Text("TIMESLOT_RANGE_YN"));
			}
			Text slot = (Text) timeslots.at(j);
			// A real slot is the text "date~time"; its two parts go to TIMESLOT_DATE and
			// TIMESLOT_TIME. ASAP orders get neither field.
			if (!new Text("ASAP").isSameAs(slot)) {
				SafeList components = TextUtils.splitText(slot, new Text("~"));
				order.setField((Text) components.at(0), new Text("TIMESLOT_DATE"));
				order.setField((Text) components.at(1), new Text("TIMESLOT_TIME"));
			}
			order.setField(appRecord.getField(new Text("APP_ID")), new Text("APP_ID"));
			TableEntity card = paymentCard;
			if (card != null) {
				order.setField(card.getField(new Text("CARD_ID")), new Text("CARD_ID"));
			}
			order.setField(MerchantScreens.getUserAccountId(), new Text("USER_ACCOUNT_ID"));
			order.setField(location.getField(new Text("HOST_ID")), new Text("HOST_ID"));
			order.setField(location.getField(new Text("LOCATION_ID")), new Text("LOCATION_ID"));
			Text orderStatus;
			// A positive total marks the order as awaiting payment so the authorisation step can
			// follow; a free order is marked as submitted.
			if (total > 0) {
				orderStatus = OrderViewBuilder.getOrderStatusCode(OrderViewBuilder.OrderStatus.ORDER_STATUS_PAYMENT_INTENT);
				order.setField(orderStatus, new Text("STATUS"));
			} else {
				orderStatus = OrderViewBuilder.getOrderStatusCode(OrderViewBuilder.OrderStatus.ORDER_STATUS_SUBMITTED);
				order.setField(orderStatus, new Text("STATUS"));
			}
			if (service != null) {
				order.setField(service.getField(new Text("SERVICE_ID")), new Text("SERVICE_ID"));
				order.setField(service.getField(new Text("SERVICE_VERSION_ID")), new Text("SERVICE_VERSION_ID"));
			}
			// Only inputs with a non-empty answer become children, and every order gets a copy of
			// them.
			Dictionary inputs = (Dictionary) orderState.valueFor(new Text("INPUTS"));
			for (Object key : inputs.keys()) {
				Dictionary inputState = (Dictionary) inputs.valueFor((Text) key);
				Text answer = (Text) inputState.valueFor(new Text("INPUT"));
				if (answer.length() > 0) {
					TableEntity input = ModelRegistry.newOrderInput();
					input.setField(answer, new Text("INPUT"));
					input.setField((Text) inputState.valueFor(new Text("TYPE")), new Text("TYPE"));
					input.setField((Text) inputState.valueFor(new Text("TITLE")), new Text("TITLE"));
					order.addChild(input);
				}
			}
			int amount;
			if (j == 0) {
				amount = total - (timeslotCount - 1) * defAmount;
				order.setField(Strings.fromInt(amount), new Text("AMOUNT"));
				order.setField(Strings.fromInt(itemCount), new Text("ITEM_COUNT"));
				order.setField((Text) orderState.valueFor(new Text("ADDITIONAL_INFO")), new Text("ADDITIONAL_INFO"));
				Dictionary products = (Dictionary) orderState.valueFor(new Text("PRODUCTS"));
				for (Object key : products.keys()) {
					// Each key in PRODUCTS is a PRODUCT_ID and must be present in productIndex;
					// the value is the quantity text.
					TableEntity option = (TableEntity) ((Dictionary) productIndex.get((Text) key)).valueFor(new Text("PRODUCT"));
					TableEntity orderProduct = ModelRegistry.newOrderProduct();
					orderProduct.setField(option.getField(new Text("PRODUCT_ID")), new Text("PRODUCT_ID"));
					orderProduct.setField(option.getField(new Text("PRODUCT_VERSION_ID")), new Text("PRODUCT_VERSION_ID"));
					orderProduct.setField((Text) products.valueFor((Text) key), new Text("QUANTITY"));
					order.addChild(orderProduct);
				}
				SafeList orderPromotions = (SafeList) orderState.valueFor(new Text("PROMOTIONS"));
				for (Object data : orderPromotions) {
					Dictionary promotionEntry = (Dictionary) data;
					order.addChild((TableEntity) promotionEntry.valueFor(new Text("ORDER_PROMOTION")));
				}
				Dictionary promotionReceipts = (Dictionary) orderState.valueFor(new Text("PROMOTION_RECEIPTS"));
				// AMOUNT here is the value that buildCheckoutView last stored for the receipt.
				for (Object data : promotionReceipts.values()) {
					Dictionary receiptEntry = (Dictionary) data;
					TableEntity entity = (TableEntity) receiptEntry.valueFor(new Text("ENTITY"));
					TableEntity orderPromo = ModelRegistry.newOrderPromotionReceipt();
					orderPromo.setField(entity.getField(new Text("PROMOTION_RECEIPT_ID")), new Text("PROMOTION_RECEIPT_ID"));
					orderPromo.setField((Text) receiptEntry.valueFor(new Text("AMOUNT")), new Text("AMOUNT"));
					order.addChild(orderPromo);
				}
			} else {
				amount = defAmount;
				order.setField(Strings.fromInt(amount), new Text("AMOUNT"));
				order.setField(new Text("0"), new Text("ITEM_COUNT"));
			}
			orders.append(order);
		}
		// Shows progress in the footer and sends all orders together. OrderResponseHandler
		// receives the server's reply.
		showLoadingLayout(new Text("Ordering..."));
		showPagesWithAction(orders, new OrderResponseHandler(this, this), null);
	}
	
	/**
	 * Handles the location query result. The first location is selected, and the navigation and
	 * main view are rebuilt. An empty result shows the unavailable message, and a failed query
	 * adds a section whose callback is LoadLocationsListener.
	 */
	final void loadServices(ResultProcessor processor) {
		Container container = (Container) getContainer(new Text("HORIZONTAL_SCROLL"));
		if (processor.isSuccess()) {
			SafeList entities = processor.getResults();
			if (entities.count() > 0) {
				TableEntity firstLocation = (TableEntity) entities.at(0);
				setLocation(firstLocation);
				showNavLayout();
				buildMainView();
				isBackForced();
			} else {
				OrderViewBuilder.addSection(container, new Text("Unfortunately the merchant is currently unavailable. Please check back later."));
			}
		} else {
			OrderViewBuilder.addSectionWithCallback(container, new LoadLocationsListener(this, this));
		}
	}
	
	/**
	 * The button scrolls to the checkout through ShowCheckoutListener; on dark themes it gets a
	 * 1-unit white border.
	 */
	private void buildCheckoutButton(DirectionalLayout layout) {
		OrderViewBuilder.applyDefaultPadding(layout);
		ButtonControl control = layout.addRow().addLabel(new Text("Checkout"));
		getBranding().applyBorder(control);
		control.setIcon(getBranding().backArrowIcon());
		control.setClickHandler(new ShowCheckoutListener(this, this));
		OrderViewBuilder.inflateBounds(control);
		if (getBranding().isDark()) {
			control.setBorder(1.0F, ColorValue.white());
		}
		OrderViewBuilder.applyDefaultPadding(layout);
	}
	
	final boolean isCalculating() {
		return calculating;
	}
	
	/**
	 * The automatic slot calculation found no free slot, so the slot picker opens and a slot, full
	 * ones included, can be picked by hand.
	 */
	final void toggleFullSlots() {
		calculating = false;
		openTimeslotPicker();
	}
	
	final void loadPromotions() {
		refreshProductTable();
	}
	
	/**
	 * Progress text is shown in the page footer, and hideOverlay clears it.
	 */
	private void showLoadingLayout(Text message) {
		setFooterText(message);
	}
	
	final void hideOverlay() {
		clearFooter();
	}
	
	private PopupMenu showMessage(Text message) {
		return createMessageBox(message);
	}
	
	/**
	 * Static bridges that let the callback classes in this package reach the private handlers.
	 */
	static void deliverCardResponse(OrderPage page, ResultProcessor processor, boolean mobilePay) {
		page.handleCardResponse(processor, mobilePay);
	}
	
	static void deliverFinishOrder(OrderPage page, boolean mobilePay) {
		page.finishOrder(mobilePay);
	}
	
	static void deliverProducts(OrderPage page, ResultProcessor processor) {
		page.loadProducts(processor);
	}
	
	/**
	 * Overloads the instance handleOrderResponse by its parameter list and simply forwards to it.
	 */
	static void handleOrderResponse(OrderPage page, ResultProcessor processor) {
		page.handleOrderResponse(processor);
	}
	
	static void deliverAddressFields(OrderPage page, PageContainer container) {
		page.buildAddressFields(container);
	}
	
	/**
	 * PromotionSelectListener receives the result of the pushed page.
	 */
	final void openPromotion(TableEntity entity) {
		PromotionItemPage page = new PromotionItemPage();
		page.setSelectedItem(entity);
		page.setResultListener(new PromotionSelectListener(this, this));
		pushPage(page);
	}
	
	/**
	 * Lays out three parts separated by full-width spacers: a "Redeem Code" link, a cart icon with
	 * "Checkout", and a "Clear Order" link that is visible only when hasOrderItems is true.
	 */
	private void buildPromoCodeRow(DirectionalLayout layout) {
		DirectionalLayout column = layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
		DirectionalLayout host = column.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
		LayoutContainer container = host.addNamedRow(new Text("PROMO_CODE_CONTAINER"));
		container.addMultilineText(new Text("Redeem Code")).setTextStyle(getStyle().getTextStyle(new Text("LINK")));
		container.setClickHandler(new OpenRedeemCodeListener(this, this));
		host.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setFullWidth(true);
		container = host.addRow();
		container.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
		Text path = new Text("shopping_cart.svg");
		OrderViewBuilder.applySharedPrefix(path);
		MerchantScreens.shrinkWidth(container.addIcon(path));
		container.addMultilineText(new Text("Checkout"));
		host.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setFullWidth(true);
		container = host.addRow();
		LabelControl control = container.addMultilineText(new Text("Clear Order"));
		control.setTextStyle(getStyle().getTextStyle(new Text("LINK")));
		control.setTextColor(OrderViewBuilder.getErrorColor());
		container.setClickHandler(new ClearCheckoutListener(this, this));
		container.setVisible(hasOrderItems());
		OrderViewBuilder.applyDefaultPadding(column);
	}
	
	/**
	 * Needs paymentCard and pendingOrders to be set, which submitOrder and handleOrderResponse
	 * ensure before this step. The total, card, host and every created ORDER_ID are serialised
	 * into one value and posted under payment_intent to the server URL.
	 */
	private void authorizePayment() {
		showLoadingLayout(new Text("Authenticating payment..."));
		Dictionary params = new Dictionary();
		params.storeValue(Strings.fromInt(total), new Text("AMOUNT"));
		params.storeValue(paymentCard.getField(new Text("CARD_ID")), new Text("CARD_ID"));
		params.storeValue(location.getField(new Text("HOST_ID")), new Text("HOST_ID"));
		SafeList orderIds = new SafeList();
		for (Object data : pendingOrders) {
			TableEntity entity = (TableEntity) data;
			orderIds.append(entity.getField(new Text("ORDER_ID")));
		}
		params.putValue(orderIds, new Text("ORDER_IDS"));
		PropertyMap arguments = new PropertyMap();
		arguments.put(Strings.fromValue(params), new Text("payment_intent"));
		ServerApi.postForm(AppHelper.getGlobal().getServerUrl(), arguments, new PaymentIntentListener(this, this));
	}
	
	/**
	 * Clicking the service that is already selected asks whether to reset the whole order. Any
	 * other service opens its inputs screen on the shared INPUTS dictionary, and the listener
	 * receives the clicked ID.
	 */
	final void openServiceDetail(TableEntity service) {
		Text currentServiceId = (Text) getOrderState().valueFor(new Text("SERVICE_ID"));
		Text clickedServiceId = service.getField(new Text("SERVICE_ID"));
		if (currentServiceId != null && clickedServiceId.isSameAs(currentServiceId)) {
			Text message = new Text("Are you sure you want to remove the service? This will clear your entire order.");
			confirmResetOrder(message, new Text("Remove Service"));
		} else {
			ServiceInputsScreen page = new ServiceInputsScreen();
			page.setService(service);
			page.setInputs((Dictionary) getOrderState().valueFor(new Text("INPUTS")));
			page.setResultListener(new ItemSelectListener(this, this, clickedServiceId));
			pushPage(page);
		}
	}
	
	/**
	 * A Contact button is added only when at least one of phone, email, website or Facebook is
	 * non-empty. Its text is 2 units larger than the small text style.
	 */
	private void buildContactRow(DirectionalLayout layout) {
		OrderViewBuilder.applyDefaultPadding(layout);
		Text phone = location.getField(new Text("PHONE"));
		Text email = location.getField(new Text("EMAIL_ADDRESS"));
		Text website = location.getField(new Text("WEBSITE"));
		Text facebook = location.getField(new Text("FACEBOOK"));
		if (phone.length() > 0 || email.length() > 0 || website.length() > 0 || facebook.length() > 0) {
			LayoutContainer contactRow = layout.addRow();
			contactRow.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
			ButtonControl control = contactRow.addTitledPanel(new Text("Contact"), new Text("LCB"));
			if (!bookingMode) {
				Text path = new Text("email.svg");
				OrderViewBuilder.applySharedPrefix(path);
				control.setIcon(path);
			}
			control.setTextSize(OrderViewBuilder.getSmallTextStyle().getFontSize() + 2.0F);
			OrderViewBuilder.inflateBounds(control);
			control.setClickHandler(new ContactAction(this, this));
		}
	}
	
	/**
	 * address is assigned before the load starts, so a second call does not start another load.
	 * The new record carries the location's ADDRESS_ID as the key to fetch.
	 */
	private void ensureAddress() {
		if (address == null) {
			address = ModelRegistry.newAddress();
			address.setField(location.getField(new Text("ADDRESS_ID")), new Text("ADDRESS_ID"));
			showSinglePage(address, new AddressLayoutListener(this, this));
		}
	}
	
	final void setPaymentCard(TableEntity card) {
		paymentCard = card;
	}
	
	/**
	 * A 1-unit light-grey padding that acts as a divider between checkout sections.
	 */
	private void applyLayoutPadding(DirectionalLayout layout) {
		OrderViewBuilder.applyPadding(layout, 1.0F).setBackgroundColor(OrderViewBuilder.getLightGray());
	}
	
	/**
	 * Queries the location's published products, joined with their categories and sorted by
	 * category and then by name. ProductsLoadedCallback receives the result.
	 */
	final void loadMenu() {
		TableEntity filters = ModelRegistry.newProductQuery();
		filters.setField(location.getField(new Text("LOCATION_ID")), new Text("LOCATION_ID"));
		filters.setField(new Text("Y"), new Text("PUBLISHED_YN"));
		filters.addJoin(ModelRegistry.newProductCategoryJoin());
		filters.addOrderBy(new Text("PRODUCT_CATEGORY_ID"), new Text("ASC"));
		filters.addOrderBy(new Text("NAME"), new Text("ASC"));
		showPage(filters, new ProductsLoadedCallback(this, this));
	}
	
	/**
	 * Shows the open or closed status, then one opening-hours entry for each weekday from Monday
	 * to Sunday.
	 */
	private void buildWeekHours(DirectionalLayout layout) {
		MerchantScreens.addClosedStatus(location, layout, true);
		LayoutContainer row = layout.addRow();
		row.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_BOTTOM_RIGHT);
		MerchantScreens.addOpeningHours(location, new Text("MON"), row, false);
		MerchantScreens.addOpeningHours(location, new Text("TUE"), row, false);
		MerchantScreens.addOpeningHours(location, new Text("WED"), row, false);
		MerchantScreens.addOpeningHours(location, new Text("THU"), row, false);
		MerchantScreens.addOpeningHours(location, new Text("FRI"), row, false);
		MerchantScreens.addOpeningHours(location, new Text("SAT"), row, false);
		MerchantScreens.addOpeningHours(location, new Text("SUN"), row, false);
	}
	
	/**
	 * buildMainView runs first and shows "Loading..." because no location is set yet. Coordinates
	 * are added only with permission and a fix. The condition at the later check equals
	 * !(permission && fix), so the reload listener is registered exactly when coordinates were
	 * left out.
	 */
	final void loadLocations() {
		buildMainView();
		TableEntity filters = MerchantScreens.buildAppQuery(appRecord.getField(new Text("APP_ID")));
		filters.setField(new Text("Y"), new Text("ORDERS_ENABLED_YN"));
		filters.addOrderBy(new Text("LOCATION_ID"), new Text("ASC"));
		Text filterId = locationId;
		if (filterId != null) {
			filters.setField(filterId, new Text("LOCATION_ID"));
		}
		LocationTracker locationTracker = AppHelper.getGlobal().getCachedPages();
		if (locationTracker.hasPermission() && locationTracker.hasFix()) {
			Point2D position = locationTracker.getLocation();
			filters.addCustomValue(Strings.fromDouble(position.x), new Text("LAT"));
			filters.addCustomValue(Strings.fromDouble(position.y), new Text("LONG"));
		}
		if (!locationTracker.hasPermission() || locationTracker.hasPermission() && !locationTracker.hasFix()) {
			locationTracker.setListener(new LocationReloadListener(this, locationTracker, this));
		}
		showPage(filters, new LocationsLoadedCallback(this, this));
	}
	
	/**
	 * Shows the processing time, the stall image loaded asynchronously over a default icon, the
	 * name, the contact row, an optional description, the services button and the address section,
	 * in that order.
	 */
	private void buildStallRow(DirectionalLayout layout) {
		MerchantScreens.addProcessingTime(location, layout);
		DirectionalLayout stallRow = layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
		LayoutContainer iconHolder = stallRow.addRow();
		TableEntity entity = MerchantScreens.buildLocationImageQuery(location);
		Text key = MerchantScreens.buildDefaultInputKey(entity);
		Text path = new Text("stall.svg");
		OrderViewBuilder.applySharedPrefix(path);
		Control control = iconHolder.addImage(path, key);
		control.setSize(MerchantScreens.getDoubledSize());
		MerchantScreens.scaledInset(control);
		MerchantScreens.fetchView(entity, this, key, new StallImageHandler(this, this));
		DirectionalLayout details = stallRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
		LayoutContainer nameRow = details.addRow();
		nameRow.setFullWidth(true);
		nameRow.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
		nameRow.addMultilineText(location.getField(new Text("NAME"))).setTextStyle(MerchantScreens.createDefaultStyle());
		buildContactRow(details);
		Text text = location.getField(new Text("DESCRIPTION"));
		if (!new Text("").isSameAs(text)) {
			OrderViewBuilder.applyDefaultPadding(layout);
			LayoutContainer descriptionRow = layout.addRow();
			descriptionRow.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
			LabelControl label = descriptionRow.addMultilineText(text);
			label.setTextStyle(getStyle().getTextStyle(new Text("CAPTION")));
			label.setTextColor(OrderViewBuilder.getLightGray());
		}
		buildServiceRow(layout);
		buildAddressSection(layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL));
	}
	
	/**
	 * Clears and rebuilds PRODUCT_TABLE. With no menu yet, it shows a loading line and queries the
	 * menu, and loadProducts calls back here. The cart section appears when the location has
	 * services or when no promotion rows were listed. The checkout button appears once a service
	 * or promotion is chosen.
	 */
	private void refreshProductTable() {
		Container table = (Container) getContainer(new Text("PRODUCT_TABLE"));
		table.removeAll();
		if (productIndex == null) {
			OrderViewBuilder.addSection(table, new Text("Loading menu..."));
			loadMenu();
		} else {
			int count = buildProductList(table);
			if (location.getChildren(new Text("WTD_SERVICE")).count() > 0 || count <= 0) {
				buildCartSection(table);
			}
			if (findSelectedService() != null || hasPromotion()) {
				buildCheckoutButton(table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL));
			}
		}
		table.layoutChildren();
	}
	
	private void buildSignInPrompt(DirectionalLayout layout) {
		MerchantScreens.addLoginPrompt(layout, this, new Text("to make an order"), new RebuildCheckoutTask(this, this));
	}
	
	/**
	 * Precondition: pendingOrders holds exactly one order. That order is fetched by ORDER_ID, and
	 * AccountResultCallback continues with the mobilePay flag.
	 */
	private void sendSingleOrder(boolean mobilePay) {
		TableEntity order = (TableEntity) pendingOrders.at(0);
		TableEntity selector = MerchantScreens.buildMerchantQuery(false);
		selector.setField(order.getField(new Text("ORDER_ID")), new Text("ORDER_ID"));
		showSinglePage(selector, new AccountResultCallback(this, this, mobilePay));
	}
	
	private TableEntity getLocation() {
		return location;
	}
	
	/**
	 * In booking mode the button reads "Book Now" in brand colours; otherwise it reads "View
	 * Services" with a themed border. Both open OpenBookingAction.
	 */
	private void buildServiceRow(DirectionalLayout layout) {
		LayoutContainer host = layout.addRow();
		host.addSpacer();
		ButtonControl control = host.addTitledPanel(new Text("View Services"), new Text("LBB"));
		if (bookingMode) {
			control.setText(new Text("Book Now"));
			styleBrandButton(control);
		} else {
			getBranding().applyBorder(control);
			control.setIcon(getBranding().backArrowIcon());
		}
		control.setClickHandler(new OpenBookingAction(this, this));
		OrderViewBuilder.inflateBounds(control);
		host.addSpacer();
	}
	
	/**
	 * refreshView clears the order, returns to services and pushes OrdersPage. The toast appears
	 * only when mobilePay is false.
	 */
	private void showOrdersCreated(boolean mobilePay) {
		OrdersPage page = new OrdersPage();
		refreshView(page);
		if (!mobilePay) {
			OrderViewBuilder.showToast(new Text("Orders Created"), page);
		}
	}
	
	final Dictionary getOrderState() {
		return orderState;
	}
	
	/**
	 * Phones only, outside booking mode. Four full-width spacers surround the three tabs so they
	 * are spread evenly.
	 */
	final void buildTabBar(DirectionalLayout parent) {
		if (!bookingMode && !MerchantScreens.isTablet()) {
			parent.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setFullWidth(true);
			LayoutContainer profileTab = parent.addRow();
			setButtonLabel(profileTab.addLabel(new Text("Profile")), new Text("stall"));
			profileTab.setClickHandler(new ScrollStartListener(this, this));
			parent.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setFullWidth(true);
			LayoutContainer servicesTab = parent.addRow();
			setButtonLabel(servicesTab.addLabel(new Text("Services")), new Text("services"));
			servicesTab.setClickHandler(new HorizontalScrollListener(this, this));
			parent.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setFullWidth(true);
			LayoutContainer checkoutTab = parent.addRow();
			setButtonLabel(checkoutTab.addLabel(new Text("Checkout")), new Text("shopping_cart"));
			checkoutTab.setClickHandler(new ScrollListener(this, this));
			parent.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setFullWidth(true);
		}
	}
	
	/**
	 * resetSelection does not touch pendingOrders, so the created orders are still readable after
	 * the reset. One order is fetched singly; a null list, an empty list or several orders go to
	 * the orders list.
	 */
	private void finishOrder(boolean mobilePay) {
		resetSelection();
		SafeList orders = pendingOrders;
		if (orders != null && orders.count() == 1) {
			sendSingleOrder(mobilePay);
		} else {
			showOrdersCreated(mobilePay);
		}
	}
	
	/**
	 * Linear search of the location's WTD_SERVICE children. It returns null when no ID is stored
	 * or when the ID matches none of the location's services.
	 */
	private TableEntity findSelectedService() {
		Text serviceId = (Text) orderState.valueFor(new Text("SERVICE_ID"));
		if (serviceId != null) {
			SafeList entities = location.getChildren(new Text("WTD_SERVICE"));
			for (Object data : entities) {
				TableEntity entity = (TableEntity) data;
				if (serviceId.isSameAs(entity.getField(new Text("SERVICE_ID")))) {
					return entity;
				}
			}
		}
		return null;
	}
	
	/**
	 * With a card, the row shows "BRAND -LAST4" and moves the button into a second
	 * PAYMENT_CONTAINER row. Without a card, the button stays under the caption and reads "Please
	 * Select".
	 */
	private void buildPaymentRow(DirectionalLayout layout) {
		DirectionalLayout row = layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
		LayoutContainer host = row.addRow();
		Text path = new Text("credit_cards.svg");
		OrderViewBuilder.applySharedPrefix(path);
		host.addIcon(path);
		host = row.addNamedRow(new Text("PAYMENT_CONTAINER"));
		host.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
		host.addMultilineText(new Text("Payment Method")).setTextStyle(getStyle().getTextStyle(new Text("CAPTION")));
		if (paymentCard != null) {
			Text text = new Text();
			text.append(paymentCard.getField(new Text("BRAND")));
			text.append(new Text(" -"));
			text.append(paymentCard.getField(new Text("LAST4")));
			host.addMultilineField(text, new Text("PAYMENT_METHOD"));
			host = row.addNamedRow(new Text("PAYMENT_CONTAINER"));
		}
		ButtonControl control = host.addLabel(new Text("Change"));
		if (paymentCard == null) {
			control.setText(new Text("Please Select"));
		}
		control.setClickHandler(new PaymentPickerListener(this, this));
	}
	
	/**
	 * Whether a slot should be calculated automatically for the current slots and service; the
	 * rule is decided by OrderViewBuilder.
	 */
	private boolean needsTimeslot() {
		return OrderViewBuilder.isAutoTimeslot((SafeList) orderState.valueFor(new Text("TIMESLOTS")), findSelectedService());
	}
	
	private void buildProductTable(DirectionalLayout layout) {
		Container table = layout.addTable(new Text("PRODUCT_TABLE"));
		table.setMaxSize(OrderViewBuilder.getMaxContentWidth());
		table.setGap(OrderViewBuilder.getMargin() * 2.0F);
		table.setBackgroundColor(ColorValue.transparent());
		refreshProductTable();
	}
	
	/**
	 * The order of steps matters: clear the footer, reset the order, scroll to services, then push
	 * the page on top.
	 */
	private void refreshView(Page page) {
		hideOverlay();
		resetSelection();
		returnToMainPage();
		pushPage(page);
	}
	
	/**
	 * Returns true and shows a dialog when the order is invalid. The minimum is the larger of the
	 * location and service MIN_PAYMENT; on a tie, the location message is used. A total of 0
	 * passes only when FREE_ORDERS_YN is "Y". Example: location minimum 500, service minimum 800
	 * and a total of 600 fail with the service message.
	 */
	private boolean validateOrder() {
		Text message = new Text();
		message.append(new Text("Minimum payment is "));
		Text minPayment = location.getField(new Text("MIN_PAYMENT"));
		int minimumValue = Strings.toInt(minPayment);
		TableEntity service = findSelectedService();
		int serviceMinimum;
		if (service != null) {
			serviceMinimum = Strings.toInt(service.getField(new Text("MIN_PAYMENT")));
		} else {
			serviceMinimum = minimumValue;
		}
		if (serviceMinimum > minimumValue) {
			message.append(AmountFormatter.formatCurrency(Strings.fromInt(serviceMinimum)));
			message.append(new Text(" for the selected service."));
			minimumValue = serviceMinimum;
		} else {
			message.append(AmountFormatter.formatCurrency(minPayment));
			message.append(new Text(" for this merchant."));
		}
		boolean invalid;
		if (total < minimumValue) {
			if (total == 0) {
				Text freeEnabled = location.getField(new Text("FREE_ORDERS_YN"));
				invalid = !new Text("Y").isSameAs(freeEnabled);
			} else {
				invalid = true;
			}
		} else {
			invalid = false;
		}
		int serviceAmount = service != null ? Strings.toInt(service.getField(new Text("PRICE"))) : 0;
		// Several slots are refused when the service price is below the minimum, because every
		// order after the first in placeOrder carries only the service price. Example: a price of
		// 300, a minimum of 500 and two slots.
		if (!invalid && serviceAmount < minimumValue && ((SafeList) orderState.valueFor(new Text("TIMESLOTS"))).count() > 1) {
			message = new Text();
			message.append(new Text("Unfortunately multiple time slots cannot be processed for the selected service at this time. Please ensure only one time slot is selected."));
			invalid = true;
		}
		if (invalid) {
			showMessageDialog(message, new Text("Invalid Order"));
		}
		return invalid;
	}
	
	/**
	 * A null input, the literal "ERROR" or text that cannot be parsed clears the footer and shows
	 * the failure dialog. Otherwise the CLIENT_SECRET and the card's gateway reference are passed
	 * to the platform payment gateway, and CardPaymentOutcomeListener receives the outcome.
	 */
	final void handlePaymentIntent(Text intentJson) {
		boolean error = true;
		if (intentJson != null && !new Text("ERROR").isSameAs(intentJson)) {
			Dictionary intentMeta = Strings.toValue(intentJson);
			if (intentMeta != null) {
				error = false;
				Text clientSecret = (Text) intentMeta.valueFor(new Text("CLIENT_SECRET"));
				OrderViewBuilder.getPlatform().getPaymentGateway()
						.confirmCardPayment(clientSecret, paymentCard.getField(new Text("STRIPE_REF")), new CardPaymentOutcomeListener(this, this));
			}
		}
		if (error) {
			hideOverlay();
			showOrderFailed();
		}
	}
	
	/**
	 * True when any product, a selected service or a promotion is present; it controls the
	 * checkout sections, "Clear Order" and the leave prompt.
	 */
	private boolean hasOrderItems() {
		if (((Dictionary) orderState.valueFor(new Text("PRODUCTS"))).count() > 0) {
			return true;
		} else if (findSelectedService() != null || hasPromotion()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Slots are cleared only when the service actually changes, so choosing the same service again
	 * keeps its slots. The ID must match one of the location's services, because the lookup result
	 * below is dereferenced. The picker opens unless ASAP_YN is "Y".
	 */
	final void selectService(Text serviceId) {
		if (!serviceId.isSameAs((Text) getOrderState().valueFor(new Text("SERVICE_ID")))) {
			getOrderState().storeValue(serviceId, new Text("SERVICE_ID"));
			refreshTimeslots();
		}
		refreshProductTable();
		buildCheckoutView();
		TableEntity service = findSelectedService();
		if (!new Text("Y").isSameAs(service.getField(new Text("ASAP_YN")))) {
			openTimeslotPicker();
		}
	}
	
	/**
	 * Relies on createOrderState supplying a PROMOTIONS list.
	 */
	private boolean hasPromotion() {
		return ((SafeList) orderState.valueFor(new Text("PROMOTIONS"))).count() > 0;
	}

	/**
	 * Passes the shared orderState and the last computed total to the confirmation page;
	 * ConfirmResultListener receives its result.
	 */
	final void openConfirmOrder() {
		ConfirmOrderPage page = new ConfirmOrderPage();
		page.setOrder(location);
		page.setDetails(orderState);
		page.setCard(paymentCard);
		page.setTotal(total);
		page.setService(findSelectedService());
		page.setResultListener(new ConfirmResultListener(this, this));
		pushPage(page);
	}
	
	/**
	 * Does nothing without a selected service. The picker edits the shared TIMESLOTS list, and
	 * TimeslotsListener receives the result.
	 */
	final void openTimeslotPicker() {
		TableEntity service = findSelectedService();
		if (service != null) {
			TimeSlotPicker picker = new TimeSlotPicker();
			picker.setOpeningHours(location);
			picker.setService(service);
			picker.setSelectedSlots((SafeList) orderState.valueFor(new Text("TIMESLOTS")));
			picker.setResultListener(new TimeslotsListener(this, this));
			pushPage(picker);
		}
	}
	
	/**
	 * Scrolls one page forward from the current one; buildPromoAndImages adds a next arrow only on
	 * rows that have a following image.
	 */
	final void nextImage() {
		Container container = (Container) getContainer(new Text("IMAGE_TABLE"));
		container.scrollToIndex(container.getPage() + 1, true);
	}
	
	private void openLoginPrompt() {
		Page page = new LoginScreen();
		page.setResultListener(new PageRefreshListener(this, this));
		pushPage(page);
	}
	
	final void openPaymentPicker() {
		PaymentMethodsScreen page = new PaymentMethodsScreen();
		page.setRememberCard(true);
		page.setSelectedCard(paymentCard);
		page.setResultListener(new CardSelectListener(this, this));
		pushPage(page);
	}
	
	private void openBookingDialog() {
		if (bookingMode) {
			AddressPage page = new AddressPage();
			page.setBooking(location);
			pushPage(page);
		}
	}
	
	/**
	 * Scrolls one page back; a back arrow exists only on rows after the first.
	 */
	final void previousImage() {
		Container container = (Container) getContainer(new Text("IMAGE_TABLE"));
		container.scrollToIndex(container.getPage() - 1, true);
	}
	
	/**
	 * The result listener is attached after the page is pushed.
	 */
	final void openRedeemCode() {
		RedeemCodeScreen page = new RedeemCodeScreen();
		page.setLocationId(location.getField(new Text("LOCATION_ID")));
		pushPage(page);
		page.setResultListener(new ApplyReceiptListener(this, this));
	}
	
	/**
	 * Rebuilds CHECKOUT_TABLE from orderState. When the order has items, it also recomputes total,
	 * itemCount and the applied gift-receipt amounts, which later steps read. It shows the service
	 * or promotion, slots for timed services, text inputs, item lines, the total, and then login,
	 * payment or confirm controls.
	 */
	final void buildCheckoutView() {
		boolean orderSelected = hasOrderItems();
		Container table = (Container) getContainer(new Text("CHECKOUT_TABLE"));
		table.removeAll();
		DirectionalLayout outerRow = table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
		OrderViewBuilder.applyDefaultPadding(outerRow);
		DirectionalLayout frame = outerRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
		frame.setFullWidth(true);
		frame.getLayer().setHidden(false);
		DirectionalLayout card = frame.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("LOCATION_LAYOUT"));
		card.setCornerRadius(getStyle().getBorderRadius());
		card.setBackgroundColor(OrderViewBuilder.getDefaultColor());
		card.getLayer().setBorder(OrderViewBuilder.getSpacingSmall());
		buildPromoCodeRow(card);
		applyLayoutPadding(card);
		DirectionalLayout host = card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
		host.setClickHandler(new ShowMainPageListener(this, this));
		LayoutContainer container = host.addRow();
		Text servicesPath = new Text("services.svg");
		OrderViewBuilder.applySharedPrefix(servicesPath);
		container.addIcon(servicesPath);
		container = host.addRow();
		container.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
		LabelControl control = container.addMultilineText(new Text("(Please select)"));
		control.setTextColor(OrderViewBuilder.getLightGray());
		control.showCaption(new Text("Service"));
		TableEntity service = findSelectedService();
		if (service != null) {
			control.showCaption(new Text("Service"));
			control.setTextColor(ColorValue.black());
			control.setText(service.getField(new Text("NAME")));
		} else {
			Text key;
			if (hasPromotion()) {
				SafeList orderPromotions = (SafeList) orderState.valueFor(new Text("PROMOTIONS"));
				TableEntity entity = (TableEntity) ((Dictionary) orderPromotions.at(0)).valueFor(new Text("PROMOTION"));
				control.setTextColor(ColorValue.black());
				control.showCaption(new Text("Promotion Type"));
				// The caption text comes from the window's PROMO_TYPE lookup, keyed by the
				// PROMO_TYPE of the first promotion.
				key = (Text) getWindow().findPage(new Text("PROMO_TYPE")).get(entity.getField(new Text("PROMO_TYPE")));
			} else {
				control.showCaption(new Text("Service"));
				control.setTextColor(OrderViewBuilder.getLightGray());
				key = new Text("(Please select)");
			}
			control.setText(key);
		}
		// Only timed services ("T") get the slot row; tapping it opens the picker.
		if (service != null && new Text("T").isSameAs(service.getField(new Text("SERV_TYPE")))) {
			applyLayoutPadding(card);
			host = card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
			LayoutContainer iconRow = host.addRow();
			Text path = new Text("schedule.svg");
			OrderViewBuilder.applySharedPrefix(path);
			iconRow.addIcon(path);
			DirectionalLayout timeslotColumn = host.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
			timeslotColumn.setClickHandler(new OpenTimeslotPickerListener(this, this));
			OrderViewBuilder.addTimeSection((SafeList) getOrderState().valueFor(new Text("TIMESLOTS")), timeslotColumn, findSelectedService(), true);
		}
		if (orderSelected) {
			Dictionary inputs = (Dictionary) orderState.valueFor(new Text("INPUTS"));
			// Inputs of TYPE "1" are priced amounts listed under Items, so only the other types
			// count as inputs here.
			int serviceCount = 0;
			if (service != null) {
				for (Object data : service.getChildren(new Text("WTD_SERVICE_INPUT"))) {
					TableEntity entity = (TableEntity) data;
					Text type = entity.getField(new Text("TYPE"));
					if (!new Text("1").isSameAs(type)) {
						serviceCount += 1;
					}
				}
			}
			if (serviceCount > 0) {
				applyLayoutPadding(card);
				LayoutContainer inputsRow = card.addRow();
				inputsRow.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
				Text path = new Text("user_inputs.svg");
				OrderViewBuilder.applySharedPrefix(path);
				inputsRow.addIcon(path);
				inputsRow.addMultilineText(new Text("Inputs")).setTextStyle(getStyle().getTextStyle(new Text("CAPTION")));
				for (Object data : service.getChildren(new Text("WTD_SERVICE_INPUT"))) {
					TableEntity entity = (TableEntity) data;
					Text type = entity.getField(new Text("TYPE"));
					if (!new Text("1").isSameAs(type)) {
						Dictionary state = (Dictionary) inputs.valueFor(entity.getField(new Text("SERVICE_INPUT_ID")));
						if (state != null) {
							Text title = entity.getField(new Text("TITLE"));
							Text text = (Text) state.valueFor(new Text("INPUT"));
							OrderViewBuilder.addTwoColumnRow(card.addRow(), title, text, type);
						}
					}
				}
			}
			applyLayoutPadding(card);
			LayoutContainer itemsRow = card.addRow();
			itemsRow.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
			Text bagPath = new Text("shopping_bag.svg");
			OrderViewBuilder.applySharedPrefix(bagPath);
			itemsRow.addIcon(bagPath);
			itemsRow.addMultilineText(new Text("Items")).setTextStyle(getStyle().getTextStyle(new Text("CAPTION")));
			itemCount = 0;
			total = 0;
			int subtotal;
			int lineCount;
			if (service != null) {
				int serviceQuantity;
				// Quantity is 1 for an automatic slot; otherwise it is the slot count, with 0
				// treated as 1. Example: a price of 1000 with 3 slots adds 3000, and an amount
				// input of "200" adds another 600.
				if (needsTimeslot()) {
					serviceQuantity = 1;
				} else {
					serviceQuantity = ((SafeList) orderState.valueFor(new Text("TIMESLOTS"))).count();
				}
				if (serviceQuantity == 0) {
					serviceQuantity = 1;
				}
				total += Strings.toInt(service.getField(new Text("PRICE"))) * serviceQuantity;
				subtotal = total;
				OrderViewBuilder.addQuantityRow(card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL), service.getField(new Text("NAME")), serviceQuantity, subtotal, -1);
				lineCount = 1;
				for (Object data : service.getChildren(new Text("WTD_SERVICE_INPUT"))) {
					TableEntity entity = (TableEntity) data;
					if (new Text("1").isSameAs(entity.getField(new Text("TYPE")))) {
						Dictionary state = (Dictionary) inputs.valueFor(entity.getField(new Text("SERVICE_INPUT_ID")));
						if (state != null) {
							Text title = entity.getField(new Text("TITLE"));
							int amount = Strings.toInt((Text) state.valueFor(new Text("INPUT"))) * serviceQuantity;
							subtotal += amount;
							total += amount;
							OrderViewBuilder.addQuantityRow(card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL), title, serviceQuantity, amount, -1);
							lineCount += 1;
						}
					}
				}
			} else {
				subtotal = 0;
				lineCount = 0;
			}
			// Product lines need the menu; before it loads, the chosen products are not priced.
			if (productIndex != null) {
				Dictionary products = (Dictionary) orderState.valueFor(new Text("PRODUCTS"));
				for (Object key : products.keys()) {
					TableEntity entity = (TableEntity) ((Dictionary) productIndex.get((Text) key)).valueFor(new Text("PRODUCT"));
					int quantity = Strings.toInt((Text) products.valueFor((Text) key));
					Text name = entity.getField(new Text("NAME"));
					int amount = Strings.toInt(entity.getField(new Text("PRICE"))) * quantity;
					OrderViewBuilder.addQuantityRow(card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL), name, quantity, amount, -1);
					itemCount += quantity;
					lineCount += quantity;
					subtotal += amount;
					total += amount;
				}
			}
			SafeList orderPromotions = (SafeList) orderState.valueFor(new Text("PROMOTIONS"));
			for (Object data : orderPromotions) {
				Dictionary promotionEntry = (Dictionary) data;
				TableEntity product = (TableEntity) promotionEntry.valueFor(new Text("PROMOTION"));
				// The promotion price is read from the order-promotion record, not from the
				// promotion itself.
				int amount = Strings.toInt(((TableEntity) promotionEntry.valueFor(new Text("ORDER_PROMOTION"))).getField(new Text("AMOUNT")));
				OrderViewBuilder.addQuantityRow(card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL), product.getField(new Text("NAME")), 1, amount, -1);
				subtotal += amount;
				total += amount;
				lineCount++;
			}
			Dictionary receipts = (Dictionary) orderState.valueFor(new Text("PROMOTION_RECEIPTS"));
			for (Object data : receipts.values()) {
				Dictionary receiptEntry = (Dictionary) data;
				TableEntity entity = (TableEntity) receiptEntry.valueFor(new Text("ENTITY"));
				TableEntity product = entity.getForeignKey(new Text("PROMOTION_VERSION_ID"));
				if (new Text("GIFT").isSameAs(product.getField(new Text("PROMO_TYPE")))) {
					// A gift receipt covers the remaining balance, up to the current total
					int amount = Strings.toInt(entity.getField(new Text("TOTAL"))) - Strings.toInt(entity.getField(new Text("USAGE")));
					// Example: TOTAL 2000 and USAGE 500 leave 1500. With a total of 1200, the
					// amount is capped at 1200 and the total becomes 0. With no lines at all, the
					// amount stays 1500 and the total is unchanged. Either way, the amount is
					// stored for placeOrder.
					if (lineCount > 0) {
						if (amount > total) {
							amount = total;
						}
						total -= amount;
					}
					receiptEntry.storeValue(Strings.fromInt(amount), new Text("AMOUNT"));
					OrderViewBuilder.addQuantityRow(card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL), product.getField(new Text("NAME")), 1, amount * -1, -1);
					lineCount++;
				}
			}
			if (lineCount == 0) {
				card.addRow().addMultilineText(new Text("(No items added)")).setTextColor(OrderViewBuilder.getLightGray());
			}
			LayoutContainer totalRow = card.addRow();
			totalRow.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
			totalRow.setPlacement(LayoutContainer.Placement.PLACEMENT_FROM_BOTTOM_RIGHT);
			LabelControl row = totalRow.addMultilineText(new Text(""));
			OrderViewBuilder.styleCaption(row, true);
			// The struck subtotal is shown only when a gift receipt has lowered the total.
			if (subtotal == total) {
				row.setVisible(false);
			} else {
				row.setText(AmountFormatter.formatCurrency(Strings.fromInt(subtotal)));
				row.setVisible(true);
			}
			totalRow.addMultilineText(AmountFormatter.formatCurrency(Strings.fromInt(total))).showCaption(new Text("Total"));
			AccountManager manager = MerchantScreens.getAccount();
			if (!manager.isLoggedIn()) {
				applyLayoutPadding(card);
				buildSignInPrompt(card);
			} else {
				if (total > 0) {
					applyLayoutPadding(card);
					buildPaymentRow(card);
				}
				// Confirm appears for a free order or once a card is chosen; SubmitOrderListener
				// starts submitOrder's checks.
				if (total == 0 || paymentCard != null) {
					applyLayoutPadding(card);
					LayoutContainer confirmRow = card.addRow();
					confirmRow.addSpacer();
					Control button = confirmRow.addLabel(new Text("Confirm Order"));
					OrderViewBuilder.inflateBounds(button);
					button.setClickHandler(new SubmitOrderListener(this, this));
					confirmRow.addSpacer();
				}
			}
		}
		OrderViewBuilder.addFooter(frame, OrderViewBuilder.getSpacingLarge());
		OrderViewBuilder.applyDefaultPadding(outerRow);
		table.layoutChildren();
	}
	
	/**
	 * Invalidates NAV_LAYOUT so that its layout listener builds it again.
	 */
	private void showNavLayout() {
		getContainer(new Text("NAV_LAYOUT")).invalidate();
	}
	
	/**
	 * Rebuilds every pager page from scratch but reads the current page first. It then restores
	 * that page without animation, so relayout keeps the user where they were.
	 */
	private void buildMainView() {
		Container scrollLayout = (Container) getContainer(new Text("HORIZONTAL_SCROLL"));
		if (location == null) {
			OrderViewBuilder.addSection(scrollLayout, new Text("Loading..."));
		} else {
			int page = scrollLayout.getPage();
			// A pending status of "1" or "2" opens the booking page and starts on the services page
			if (pendingStatus != null && (new Text("1").isSameAs(pendingStatus) || new Text("2").isSameAs(pendingStatus))) {
				pendingStatus = null;
				openBookingDialog();
				page = 1;
			}
			// The page index was read before this removal, because clearing the pager loses it.
			scrollLayout.removeAll();
			DirectionalLayout layout = scrollLayout.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("LEFT_LAYOUT"));
			if (!bookingMode) {
				buildNavButtons(layout, 0);
			}
			Container table = layout.addTable(new Text("LEFT_TABLE"));
			table.setMaxSize(OrderViewBuilder.getMaxContentWidth());
			table.setGap(OrderViewBuilder.getMargin() * 2.0F);
			table.setBackgroundColor(ColorValue.transparent());
			DirectionalLayout outerRow = table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
			OrderViewBuilder.applyDefaultPadding(outerRow);
			DirectionalLayout frame = outerRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
			frame.setFullWidth(true);
			frame.getLayer().setHidden(false);
			DirectionalLayout card = frame.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("LOCATION_LAYOUT"));
			card.setCornerRadius(getStyle().getBorderRadius());
			card.setBackgroundColor(OrderViewBuilder.getDefaultColor());
			card.getLayer().setBorder(OrderViewBuilder.getSpacingSmall());
			buildStallRow(card);
			OrderViewBuilder.addFooter(frame, OrderViewBuilder.getSpacingLarge());
			// The named layout must exist before buildPromoAndImages looks it up.
			card.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("PROMO_AND_IMAGES_LAYOUT"));
			buildPromoAndImages();
			OrderViewBuilder.applyDefaultPadding(outerRow);
			if (!bookingMode) {
				DirectionalLayout productLayout = scrollLayout.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("PRODUCT_LAYOUT"));
				buildNavButtons(productLayout, 1);
				buildProductTable(productLayout);
				DirectionalLayout checkoutLayout = scrollLayout.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("CHECKOUT_LAYOUT"));
				buildNavButtons(checkoutLayout, 2);
				buildCheckoutTable(checkoutLayout);
			}
			scrollLayout.layoutChildren();
			scrollLayout.scrollToIndex(page, false);
		}
	}
	
	@Override
	public void onLoad() {
		// The first load queries locations, and loadServices builds the view when they arrive.
		// Later loads rebuild from the location already held.
		if (location == null) {
			loadLocations();
		} else {
			buildMainView();
		}
	}
	
	@Override
	public void relayout() {
		// The navigation is invalidated before the base relayout runs, and all pages are rebuilt
		// afterwards for the new size.
		showNavLayout();
		super.relayout();
		buildMainView();
	}
	
	@Override
	public boolean handleBack() {
		Container container = (Container) getContainer(new Text("HORIZONTAL_SCROLL"));
		int page = container.getPage();
		if (page > 0) {
			container.scrollToIndex(page - 1, true);
			return true;
		}
		if (hasOrderItems()) {
			confirmLeavePage();
			return true;
		}
		return super.handleBack();
	}
	
	public void setAppRecord(TableEntity record) {
		appRecord = record;
	}
	
	/**
	 * Derives bookingMode from BOOKING_URL. The address is replaced only when the foreign key
	 * resolves, so an address held earlier is otherwise kept.
	 */
	public void setLocation(TableEntity entity) {
		location = entity;
		bookingMode = location.getField(new Text("BOOKING_URL")).length() > 0;
		TableEntity addr = location.getForeignKey(new Text("ADDRESS_ID"));
		if (addr != null) {
			address = addr;
		}
	}
	
	@Override
	public void buildPage() {
		if (location == null) {
			bookingMode = true;
		}
		setBackgroundColor(OrderViewBuilder.getPageBackground());
		orderState = OrderViewBuilder.createOrderState();
		PageContainer navLayout = createNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL, new Text("NAV_LAYOUT"));
		navLayout.setBackgroundColor(getBranding().getPrimaryBrandColour());
		navLayout.setLayoutListener(new NavLayoutListener(this, this));
		Container container = createNamedContainer(new Text("HORIZONTAL_SCROLL"));
		container.setVertical(true);
		container.setFilled(true);
		container.setGap(0.0F);
		container.setBackgroundColor(ColorValue.transparent());
		loadDefaultCard();
	}
	
	@Override
	public void onChildShown(Page page) {
		if (!bookingMode) {
			AccountManager manager = MerchantScreens.getAccount();
			if (manager.isLoggedIn()) {
				loadDefaultCard();
			} else {
				setPaymentCard(null);
			}
			buildCheckoutView();
		}
	}
	
	public void setLocationFilter(Text locationId) {
		this.locationId = locationId;
	}
	
	public void setPendingStatus(Text pendingStatus) {
		this.pendingStatus = pendingStatus;
	}
}

/*
 * Shows a placed order as a priced breakdown. setOrder stores the order and indexes its product
 * lines by product id. onLoad then starts two lookups, one for product versions and one for
 * promotion versions; applyActuals and indexPromotions record their results. buildPage shows a
 * Fetching order placeholder in the TABLE container. buildOrderTable replaces it once both lookups
 * are done, listing the item summary, the service, priced inputs, products, promotions and receipt
 * promotions, the total, and then the other inputs. showRetrySection adds a reload entry to the
 * same container.
 */
package app.checkout;



import app.ui.controls.DirectionalLayout.LayoutDirection;
import app.ui.controls.DirectionalLayout;
import app.ui.controls.Container;
import app.ui.controls.LayoutContainer;
import app.ui.controls.LayoutContainer.Alignment;
import app.ui.controls.Page;
import app.ui.controls.Strings;
import app.ui.controls.TableEntity;
import app.ui.input.OptionList;
import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.SafeList;
import app.ui.input.Text;
import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;

/**
 * OrderSummaryPage shows an order with its service, inputs, products and promotions
 */
public class OrderSummaryPage extends Page {
	
	/**
	 * Order being shown. setOrder must run before onLoad, because loadData and buildOrderTable read it.
	 */
	private TableEntity order;

	/**
	 * Promotion version records keyed by PROMOTION_VERSION_ID. The field stays null until
	 * indexPromotions runs, and isReady uses that as the signal that promotions are done.
	 */
	private Dictionary promotions;
	
	/**
	 * Maps each PRODUCT_ID to a Dictionary that holds the order line under ORDER and, after
	 * applyActuals, the product version under ACTUAL.
	 */
	private OptionList productLines;
	
	/**
	 * Set by applyActuals; this is the products half of isReady.
	 */
	private boolean productsLoaded;
	
	/**
	 * When true, onLoad opens an OrderPlacedPage over this page.
	 */
	private boolean showConfirmation;
	
	private boolean readOnly;
	
	/**
	 * buildOrderTable draws nothing until both lookups have finished. The two lookups may therefore
	 * finish in either order.
	 */
	private boolean isReady() {
		return productsLoaded && promotions != null;
	}

	final void showRetrySection() {
		// Adds a section carrying a ReloadListener to the TABLE container; nothing is cleared
		// first.
		Container table = (Container)getContainer(new Text("TABLE"));
		OrderViewBuilder.addSectionWithCallback(table, new ReloadListener(this, this));
	}
	
	/** loads the product versions referenced by the order lines */
	private void loadProductLines() {
		// Collects the PRODUCT_VERSION_ID of every WTD_ORDER_PRODUCT line. The query then asks for
		// versions whose id is in that list, sorted by NAME ascending.
		SafeList productSpecIds = new SafeList();
		SafeList<TableEntity> orderLines = (SafeList<TableEntity>)order.getChildrenOf(new Text("WTD_ORDER_PRODUCT"));
		
		for(TableEntity nextLine : orderLines) {
			Text productSpecId = nextLine.getValue(new Text("PRODUCT_VERSION_ID"));
			productSpecIds.append(productSpecId);
		}
		
		TableEntity productSpecs = ModelRegistry.productVersion();
		productSpecs.addChildren(productSpecIds, new Text("in"), new Text("PRODUCT_VERSION_ID"));
		productSpecs.addOrderBy(new Text("NAME"), new Text("ASC"));
		// The response arrives through ProductLinesLoadedCallback, not as a return value.
		showPage(productSpecs, new ProductLinesLoadedCallback(this, this));
	}
	
	/**
	 * Type "1" inputs are left out here, because buildOrderTable shows them as priced rows. The caption
	 * check and the row loop use the same test, so rows never appear without the caption.
	 */
	private void addInputSection(DirectionalLayout container) {
		// Counts first so that the Inputs caption appears only when a non-type-1 input or
		// additional info exists. For example, inputs of types 1, 2, 1 give a count of 1, so the
		// caption and one row show.
		SafeList<TableEntity> inputs = (SafeList<TableEntity>)order.getChildrenOf(new Text("WTD_ORDER_INPUT"));
		
		int inputCount = 0;
		
		//First pass: count the inputs that are not of type 1
		for(TableEntity next : inputs) {
			Text orderInputType = next.getValue(new Text("TYPE"));
			if(!new Text("1").equalsText(orderInputType)) {
				inputCount++;
			}
		}
		
		Text additionalInfo = order.getValue(new Text("ADDITIONAL_INFO"));
		if(inputCount > 0 || additionalInfo.length() > 0) {
			OrderViewBuilder.applyDefaultPadding(container);
			LayoutContainer child = container.addStandardControl();
			child.setAlignment(Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
			child.setBackground(OrderViewBuilder.getDefaultColor());
			child.addMultilineText(new Text("Inputs")).setStyle(getStyle().getTextStyle(new Text("CAPTION")));
		}
		
		for(TableEntity next : inputs) {
			Text inputType = next.getValue(new Text("TYPE"));
			if(!new Text("1").equalsText(inputType)) {
				OrderViewBuilder.addTwoColumnRow(container.addStandardControl(), next.getValue(new Text("TITLE")), next.getValue(new Text("INPUT")), inputType);
			}
		}

		// Additional info gets its own row after the inputs, with type 0, even when every input is
		// type 1.
		if(additionalInfo.length() > 0) {
			OrderViewBuilder.addTwoColumnRow(container.addStandardControl(), new Text("Addtional Info"), additionalInfo, new Text("0"));
		}
	}
	

	/** loads the promotion versions referenced by the order's promotions and promotion receipts */
	private void loadPromotions() {
		// Gathers version ids from two places. Direct promotion lines carry PROMOTION_VERSION_ID
		// themselves, while receipt lines reach it through their PROMOTION_RECEIPT_ID foreign key.
		SafeList entityIds = new SafeList();
		SafeList<TableEntity> promotionLines= (SafeList<TableEntity>)order.getChildrenOf(new Text("WTD_ORDER_PROMOTION"));
		for(TableEntity nextPromo : promotionLines) {
			entityIds.append(nextPromo.getValue(new Text("PROMOTION_VERSION_ID")));
		}

		SafeList<TableEntity> receiptPromoLines= (SafeList<TableEntity>)order.getChildrenOf(new Text("WTD_ORDER_PROMO_RECEIPT"));
		for(TableEntity nextReceiptPromo : receiptPromoLines) {
			TableEntity promoReceipt=nextReceiptPromo.getForeignKey(new Text("PROMOTION_RECEIPT_ID"));
			entityIds.append(promoReceipt.getValue(new Text("PROMOTION_VERSION_ID")));
		}
		
		TableEntity entity= ModelRegistry.promotionVersion();
		entity.addChildren(entityIds, new Text("in"), new Text("PROMOTION_VERSION_ID"));
		// Results return through PromotionsLoadedCallback, so both lookups can be in flight at
		// once.
		showPage(entity, new PromotionsLoadedCallback(this, this));
	}
	
	/**
	 * Attaches each returned product version under ACTUAL, choosing the entry setOrder created for
	 * the same PRODUCT_ID, then marks products as loaded.
	 */
	void applyActuals(SafeList items) {
		for(TableEntity next : (SafeList<TableEntity>)items) {
			Dictionary record = (Dictionary)productLines.get(next.getValue(new Text("PRODUCT_ID")));
			record.putValue(next, new Text("ACTUAL"));
		}
		productsLoaded = true;
	}
	
	private void addItemsSection(DirectionalLayout container) {
		// Builds a white vertical frame holding the shared order summary, with totals turned off
		// through shouldShowTotals, then adds an Items caption after it.
		DirectionalLayout frame = container.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
		frame.setBackground(ColorValue.white());
		OrderViewBuilder.addOrderSummary(order, frame, shouldShowTotals(), false);
		OrderViewBuilder.applyDefaultPadding(frame);
		LayoutContainer child = frame.addStandardControl();
		child.setAlignment(Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
		child.addMultilineText(new Text("Items")).setStyle(getStyle().getTextStyle(new Text("CAPTION")));
	}

	/** indexes the promotions by promotion version id */
	void indexPromotions(SafeList items) {
		// Creates a fresh Dictionary on each call, so a second result set replaces the first
		// rather than merging with it.
		promotions = new Dictionary();
		for(TableEntity next : (SafeList<TableEntity>)items) {
			promotions.putValue(next, next.getValue(new Text("PROMOTION_VERSION_ID")));
		}
	}
		
	/**
	 * Starts both lookups. buildOrderTable waits in isReady until both have been applied.
	 */
	final void loadData() {
		loadProductLines();
		loadPromotions();
	}
	
	@Override
	public void onLoad() {

		loadData();

		// The confirmation opens right after the lookups start, without waiting for them to
		// finish.
		if(showConfirmation) {
			openDialog(new OrderPlacedPage());
		} 
	}
	
	public TableEntity getOrder() {
		return order;
	}
	
	/** the order must be set before buildOrderTable is called! */
	public void buildOrderTable() {
		
		// Returns silently while either lookup is pending, so it has to be called again after the
		// second lookup finishes.
		if(!isReady()) {
			return;
		}

		Container table = (Container)getContainer(new Text("TABLE"));
		// Clears the placeholder or a previous table, so repeated calls rebuild the table rather
		// than duplicate it.
		table.removeChildren();
		// Hook for subclasses, run on the emptied container before any content is added; it does
		// nothing here.
		onTableReady(table);
		DirectionalLayout frame = table.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
		frame.setDirection(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
		OrderViewBuilder.applyDefaultPadding(frame);

		DirectionalLayout nestedFrame = frame.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
		nestedFrame.setFlexible(true);
		nestedFrame.getLayer().setHidden(false);
		DirectionalLayout contentFrame = nestedFrame.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
		contentFrame.getLayer().setBorder(OrderViewBuilder.getSpacingSmall());
		contentFrame.setLayerBorder(OrderViewBuilder.getSpacingSmall(), getStyle().getDefaultBorderColor());
		contentFrame.setBackground(OrderViewBuilder.getDefaultColor());

		addItemsSection(contentFrame);

		OrderViewBuilder.applyPadding(nestedFrame, OrderViewBuilder.getSpacingLarge());

		OrderViewBuilder.applyDefaultPadding(frame);
		// The service row is drawn only when the service foreign key exists and reports
		// isUpdating; it shows as a single unit at its PRICE.
		TableEntity service = order.getForeignKey(new Text("SERVICE_VERSION_ID"));
		if(service != null && service.isUpdating()) {
			int price = Strings.toInt(service.getValue(new Text("PRICE")));
			DirectionalLayout container = contentFrame.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
			OrderViewBuilder.addQuantityRow(container, service.getValue(new Text("NAME")), 1, price, -1);
		}

		SafeList<TableEntity> orderInputs = (SafeList<TableEntity>)order.getChildrenOf(new Text("WTD_ORDER_INPUT"));
		// Type 1 inputs are priced: their INPUT text is parsed as the line price, one unit each.
		for(TableEntity input : orderInputs) {
			Text inputType = input.getValue(new Text("TYPE"));
			if(new Text("1").equalsText(inputType)) {
				int linePrice = Strings.toInt(input.getValue(new Text("INPUT")));
				DirectionalLayout container = contentFrame.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
				OrderViewBuilder.addQuantityRow(container, input.getValue(new Text("TITLE")), 1, linePrice, -1);
			}
		}

		SafeList<Text> keys = (SafeList<Text>)productLines.keys();
		for(Text key : keys) {
			Dictionary productLine = (Dictionary)productLines.get(key);

			TableEntity orderProductLine = (TableEntity)productLine.valueFor(new Text("ORDER"));
			TableEntity actualProductLineSpec = (TableEntity)productLine.valueFor(new Text("ACTUAL"));
			// Line price is the product version's PRICE times the order QUANTITY. For example,
			// price 250 with quantity 3 gives 750. Name and price come from ACTUAL, so the version
			// lookup must have filled every line.
			int quantity = Strings.toInt(orderProductLine.getValue(new Text("QUANTITY")));
			Text productName = actualProductLineSpec.getValue(new Text("NAME"));
			int linePrice = Strings.toInt(actualProductLineSpec.getValue(new Text("PRICE")));
			linePrice *= quantity;
			DirectionalLayout container = contentFrame.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
			OrderViewBuilder.addQuantityRow(container, productName, quantity, linePrice, -1);
		}

		SafeList<TableEntity> itemPromotions = (SafeList<TableEntity>)order.getChildrenOf(new Text("WTD_ORDER_PROMOTION"));
		TableEntity promotionSpec;
		Text promotionId;

		// Direct promotions show their AMOUNT as stored, named from the version found in the
		// promotions index.
		for(TableEntity nextPromo : itemPromotions) {
			promotionId = nextPromo.getValue(new Text("PROMOTION_VERSION_ID"));
			promotionSpec = (TableEntity)promotions.valueFor(promotionId);
			int linePrice = Strings.toInt(nextPromo.getValue(new Text("AMOUNT")));
			DirectionalLayout container = contentFrame.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
			OrderViewBuilder.addQuantityRow(container, promotionSpec.getValue(new Text("NAME")), 1, linePrice, -1);
		}

		SafeList<TableEntity> orderReceiptPromoLines= (SafeList<TableEntity>)order.getChildrenOf(new Text("WTD_ORDER_PROMO_RECEIPT"));


		for(TableEntity nextReceiptPromo : orderReceiptPromoLines) {
			TableEntity promoReceipt=nextReceiptPromo.getForeignKey(new Text("PROMOTION_RECEIPT_ID"));
			promotionId=promoReceipt.getValue(new Text("PROMOTION_VERSION_ID"));
			promotionSpec = (TableEntity)promotions.valueFor(promotionId);
			int linePrice = Strings.toInt(nextReceiptPromo.getValue(new Text("AMOUNT")));
			// Receipt promotion amounts are negated before display; for example, a stored 500
			// shows as -500.
			linePrice *= -1;
			DirectionalLayout container = contentFrame.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
			OrderViewBuilder.addQuantityRow(container, promotionSpec.getValue(new Text("NAME")), 1, linePrice, -1);
		}

		DirectionalLayout container = contentFrame.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
		// The total row passes -1 as its quantity and uses the order's own AMOUNT, not a sum of
		// the rows above.
		OrderViewBuilder.addQuantityRow(container, new Text("Total"), -1, Strings.toInt(order.getValue(new Text("AMOUNT"))), -1);

		// Non-priced inputs and additional info come after the total, inside the same content
		// frame.
		addInputSection(contentFrame);

		table.relayout();
	}
	
	protected void onTableReady(Container table) { }
	
	/**
	 * Replaces the product index and puts each WTD_ORDER_PRODUCT line under ORDER, keyed by
	 * PRODUCT_ID. It must run before onLoad, and calling it again discards any earlier ACTUAL
	 * values.
	 */
	public void setOrder(TableEntity order) {
		this.order = order;
		productLines = new OptionList();
		SafeList<TableEntity> orderLines= (SafeList<TableEntity>)this.order.getChildrenOf(new Text("WTD_ORDER_PRODUCT"));
		for(TableEntity nextEntity : orderLines) {
			Dictionary toAdd = new Dictionary();
			toAdd.putValue(nextEntity, new Text("ORDER"));
			productLines.put(toAdd, nextEntity.getValue(new Text("PRODUCT_ID")));
		}
	}

	/**
	 * Returns false, so addItemsSection asks addOrderSummary for a summary without totals.
	 */
	private boolean shouldShowTotals() {
		return false;
	}
	
	@Override
	public void buildPage() {
		// Shows the "Fetching order..." placeholder until buildOrderTable builds the table.
		setBackgroundColor(OrderViewBuilder.getLightGray());
		// TABLE is the container that every later build step finds by name.
		Container table = createNamedContainer(new Text("TABLE"));
		table.setSpacing(ColorValue.transparent());
		table.setMaxSize(OrderViewBuilder.getMaxContentWidth());
		table.setGap(2f * OrderViewBuilder.getTableMargin());
		// An enabled app screen gets the placeholder styled with the LABEL text style; otherwise
		// it gets a plain section.
		if(OrderViewBuilder.getAppScreen().isEnabled()) {
			OrderViewBuilder.addSectionWithValue(table, new Text("Fetching order..."), getStyle().getTextStyle(new Text("LABEL")));
		} else {
			OrderViewBuilder.addSection(table, new Text("Fetching order..."));
		}
		OrderViewBuilder.adjustDialogSize(this);
	}
	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public void setShowConfirmation(boolean showConfirmation) {
		this.showConfirmation = showConfirmation;
	}
}

/*
 * Shows the signed-in user's saved payment cards and a form for adding one, in one of two modes
 * set by setRememberCard. With rememberCard true each card has an arrow and is chosen by tap, and
 * the form offers a Remember checkbox; with it false each card has a delete icon and the button
 * reads Save Card. Adding starts with validateNewCard; a result delivered through
 * deliverSaveResult reaches handleSaveResult, then saveCard sends the record, onCardSaved selects
 * it and reloads the session's cards, and onCardAdded closes an overlay or redraws. buildPage must
 * run first, since it creates the TABLE container every redraw clears and refills.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.controls.ButtonControl;
import app.ui.controls.CheckBox;
import app.ui.controls.Container;
import app.ui.controls.Control;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.ui.controls.PageContainer;
import app.ui.controls.PopupMenu;
import app.ui.controls.ResultProcessor;
import app.ui.controls.ServerApi;
import app.ui.controls.TableEntity;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;

public class PaymentMethodsScreen extends BaseOrderPage {
    /**
     * Chooses the mode: true shows choosable cards, the Remember checkbox and a Confirm button;
     * false shows delete icons and Save Card. It is read on each rebuild, so set it before the
     * page builds.
     */
    private boolean rememberCard;
    /**
     * Card whose CARD_ID gets the highlight border; while null in remember mode the new-card form
     * is highlighted instead. Set after a successful save to the card just sent.
     */
    private TableEntity selectedCard;

    /**
     * Clears TABLE and rebuilds it from the session's cards: security notice and new-card form
     * first, then one row per card. A null card list leaves the table empty, and
     * bindNewCardContainer then binds only if a NEW_CARD_CONTAINER exists.
     */
    private void buildCardList() {
        final Container table = (Container) getContainer(new Text("TABLE"));
        table.removeChildren();

        final SafeList<TableEntity> cards = MerchantScreens.getAppState().getSession().getCards();
        if (cards != null) {
            buildSecurityNotice(table);

            buildNewCardForm(table);

            for (final TableEntity card : cards) {
                DirectionalLayout row = table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
                OrderViewBuilder.applyDefaultPadding(row);
                DirectionalLayout column = row.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
                column.setStretch(true);
                column.getLayer().setHidden(false);

                DirectionalLayout details = column.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
                details.setBackgroundColor(OrderViewBuilder.getDefaultColor());
                details.setLayerCornerRadius(getFieldSpacing());
                details.getLayer().setBorder(OrderViewBuilder.getCardMargin());

                final TableEntity selected = this.selectedCard;
                // Cards are compared by CARD_ID value rather than identity, so a freshly reloaded
                // record matching the selected one is still highlighted.
                if (selected != null && selected.getValue(new Text("CARD_ID")).matches(card.getValue(new Text("CARD_ID")))) {
                    details.setLayerBorder(1.0f, OrderViewBuilder.getHighlightColor());
                }

                details.addStandardControl().addSpacer();
                DirectionalLayout rowInner = details.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
                details.addStandardControl().addSpacer();
                LayoutContainer line = rowInner.addStandardControl();
                line.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
                final Control brand = line.addMultilineText(card.getValue(new Text("BRAND")));
                Text label = new Text();
                label.append(card.getValue(new Text("FUNDING")));
                label.append(new Text(" Card"));
                brand.showCaption(label);
                line.addSpacer();
                line.addMultilineText(card.getValue(new Text("LAST4"))).showCaption(new Text("Ending"));
                rowInner.addStandardControl().setStretch(true);

                LayoutContainer placement = rowInner.addStandardControl();
                placement.setPlacement(LayoutContainer.Placement.PLACEMENT_EVEN);
                // Remember mode makes the whole details box tappable to choose this card;
                // otherwise only the error icon reacts, and it asks before deleting.
                if (rememberCard) {
                    final Text icon = new Text("right_arrow_2.svg");
                    OrderViewBuilder.applySharedPrefix(icon);
                    placement.addPanel(icon);
                    details.addEventListener(new CardChosenListener(this, this, card));
                } else {
                    final Text icon = new Text("error.svg");
                    OrderViewBuilder.applySharedPrefix(icon);
                    placement.addPanel(icon).addChangeListener(new ConfirmDeleteCardListener(this, this, card));
                }

                OrderViewBuilder.applyPadding(column, OrderViewBuilder.getSpacingLarge());
                OrderViewBuilder.applyDefaultPadding(row);
            }
        }

        // Relayout after all rows are added, then attach the card widget to the container
        // buildNewCardForm just created.
        table.relayout();
        bindNewCardContainer();
    }

    /**
     * Fetches the payment client's card widget into the layer of NEW_CARD_CONTAINER; skipped when
     * that container is absent.
     */
    private void bindNewCardContainer() {
        if (hasContainer(new Text("NEW_CARD_CONTAINER"))) {
            final PageContainer container = (LayoutContainer) getContainer(new Text("NEW_CARD_CONTAINER"));
            OrderViewBuilder.getAppScreen().getClient().fetch(container.getLayer(), new PaymentMethodsMarker(this));
        }
    }

    /**
     * Builds the list when the session has cards; otherwise replaces the table with a login prompt
     * that carries a RefreshCardsTask.
     */
    final void refreshCards() {
        if (MerchantScreens.getAppState().getSession().hasCards()) {
            buildCardList();
        } else {
            showAddCardPrompt();
        }
    }

    /**
     * Builds a new card record from the validation result: the user's account id, tokenId as
     * STRIPE_REF, and brand, last4 and funding as returned, then sends it with a
     * CardSavedCallback.
     */
    private void saveCard(final Dictionary result) {
        TableEntity card = ModelRegistry.card();
        card.setForeignKeyValue(MerchantScreens.getUserAccountId(), new Text("USER_ACCOUNT_ID"));
        card.setForeignKeyValue((Text) result.valueFor(new Text("tokenId")), new Text("STRIPE_REF"));
        card.setForeignKeyValue((Text) result.valueFor(new Text("brand")), new Text("BRAND"));
        card.setForeignKeyValue((Text) result.valueFor(new Text("last4")), new Text("LAST4"));
        card.setForeignKeyValue((Text) result.valueFor(new Text("funding")), new Text("FUNDING"));
        // Worked cases: rememberCard true with the box unticked gives DELETED_YN Y, ticked gives
        // N; rememberCard false gives N without reading REMEMBER_CARD_YN, which exists only in
        // remember mode, because && short-circuits.
        Text flag;
        Text column;
        // A card the user chose not to remember is stored as deleted.
        if (rememberCard && !new Text("Y").matches(getControl(new Text("REMEMBER_CARD_YN")).getText())) {
            flag = new Text("Y");
            column = new Text("DELETED_YN");
        } else {
            flag = new Text("N");
            column = new Text("DELETED_YN");
        }
        card.setForeignKeyValue(flag, column);

        showSinglePageWithAction(card, new CardSavedCallback(this, this), null);
    }

    /**
     * A null error proceeds to saveCard with the result dictionary; otherwise the Validating
     * footer is cleared and the error shown in a dialog.
     */
    private void handleSaveResult(Dictionary result, final Text error) {
        if (error == null) {
            saveCard(result);
        } else {
            clearFooter();
            showMessageDialog(error, getWindow().getInvalidInputMessage());
        }
    }

    /**
     * Adds the new-card block: a header with an optional Clear Input button, the widget
     * placeholder, the Remember checkbox in remember mode, and the submit button.
     */
    private void buildNewCardForm(Container table) {
        final TextStyle textStyle = getStyle().getTextStyle(new Text("CAPTION"));

        DirectionalLayout root = OrderViewBuilder.addHorizontalRow(table);
        // In remember mode with no card selected the new card is the pending choice, so this block
        // gets the highlight border.
        if (rememberCard && selectedCard == null) {
            root.setLayerBorder(1.0f, OrderViewBuilder.getHighlightColor());
        }

        DirectionalLayout row = root.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        LayoutContainer header = row.addStandardControl();
        header.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        header.addMultilineText(new Text("New credit or debit card")).setStyle(textStyle);
        // Clear Input appears only when AppFacade.isAvailable() is true; the stretched vertical
        // layout before it takes up the row's free space.
        if (AppFacade.isAvailable()) {
            row.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setStretch(true);
            final ButtonControl clear = row.addStandardControl().addLabel(new Text("Clear Input"));
            clear.setTextSize(textStyle.getTextSize());
            clear.addChangeListener(new ClearCardListener(this));
        }

        LayoutContainer cardContainer = root.addStandardControl(new Text("NEW_CARD_CONTAINER"));
        cardContainer.setStretch(true);
        cardContainer.addSpacer();
        cardContainer.addSpacer();
        // Three more spacers when AppFacade.isAvailable(), so five in all instead of two before
        // the widget-height spacer.
        if (AppFacade.isAvailable()) {
            cardContainer.addSpacer();
            cardContainer.addSpacer();
            cardContainer.addSpacer();
        }
        // Room for the card widget's own fields (number, expiry, CVC), attached later by bindNewCardContainer.
        cardContainer.addSpacer(OrderViewBuilder.getAppScreen().getClient().getWidgetHeight());

        if (rememberCard) {
            LayoutContainer rememberRow = root.addStandardControl();
            rememberRow.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
            final CheckBox rememberBox = rememberRow.addCheckBox(new Text("REMEMBER_CARD_YN"));
            final LabelControl rememberLabel = rememberRow.addMultilineText(new Text("Remember this card"));
            rememberLabel.setStyle(textStyle);
            // Sized as a square whose side is the label's height, and ticked by default, so saving
            // keeps the card unless the user unticks it.
            rememberBox.setSize(new Size(rememberLabel.getSize().height, rememberLabel.getSize().height));
            rememberBox.setChecked(true);
            rememberRow.addEventListener(new RememberCardToggleListener(this, this));
        }

        LayoutContainer actions = root.addStandardControl();
        actions.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_BOTTOM_RIGHT);
        final ButtonControl confirm = actions.addLabel(new Text("Confirm"));
        // Manage mode saves rather than chooses, so the button text becomes Save Card.
        if (!rememberCard) {
            confirm.setValue(new Text("Save Card"));
        }
        OrderViewBuilder.inflateBounds(confirm);
        confirm.addChangeListener(new SubmitListener(this, this));
    }

    /**
     * Runs after the card list reloads: an overlay page closes, while a full page redraws the list
     * and adds a Card Added heading.
     */
    private void onCardAdded(final ResultProcessor result) {
        if (isOverlay()) {
            closePage();
        } else {
            refreshCards();
            OrderViewBuilder.addHeading(new Text("Card Added"), this);
        }
    }

    /**
     * Static entry points that forward results and requests into this screen's private handlers,
     * so callback objects can reach them.
     */
    static void deliverSaveResult(PaymentMethodsScreen screen, Dictionary result, Text error) {
        screen.handleSaveResult(result, error);
    }

    static void deliverDeleteRequest(PaymentMethodsScreen screen, TableEntity card) {
        screen.confirmDeleteCard(card);
    }

    static void deliverCardSaved(PaymentMethodsScreen screen, ResultProcessor result) {
        screen.onCardSaved(result);
    }

    private float getFieldSpacing() {
        return getStyle().getSpacing();
    }

    /**
     * Adds the padlock row with the storage note and a More Info link whose StripeInfoListener
     * leads to openStripeInfo's external page.
     */
    private void buildSecurityNotice(Container container) {
        DirectionalLayout column = container.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        OrderViewBuilder.applyDefaultPadding(column);
        DirectionalLayout row = column.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);

        LayoutContainer iconHolder = row.addStandardControl();
        Text icon = new Text("padlock_payment.svg");
        OrderViewBuilder.applySharedPrefix(icon);
        iconHolder.addPanel(icon);
        LayoutContainer textHolder = row.addStandardControl();
        textHolder.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        textHolder.addMultilineText(new Text("Secure card storage with Stripe")).setTextSize(OrderViewBuilder.createCaptionStyle().getTextSize());
        final LabelControl moreInfo = textHolder.addMultilineText(new Text("More Info"));
        moreInfo.setStyle(getStyle().getTextStyle(new Text("LINK")));
        moreInfo.setTextSize(OrderViewBuilder.createCaptionStyle().getTextSize());
        moreInfo.addChangeListener(new StripeInfoListener(this, this));
        textHolder.addSpacer();
    }

    /**
     * Clears the footer; on success selects the first sent entity, the card record just sent, and
     * reloads the session's cards; on failure shows the server error.
     */
    private void onCardSaved(final ResultProcessor result) {
        clearFooter();
        if (result.isSuccess()) {
            setSelectedCard((TableEntity) result.getSentEntities().at(0));
            MerchantScreens.getAppState().getSession().reloadCards(new CardAddedCallback(this, this));
        } else {
            OrderViewBuilder.handleErrorResponse(result);
        }
    }

    static void deliverDeleteCard(PaymentMethodsScreen screen, TableEntity card) {
        screen.deleteCard(card);
    }

    static void deliverCardAdded(PaymentMethodsScreen screen, ResultProcessor result) {
        screen.onCardAdded(result);
    }

    final void openStripeInfo() {
        ServerApi.openUrl(new Text("https://www.shopapp.example/stripe"));
    }

    /**
     * Deletion is soft: the record is resent with DELETED_YN set to Y, with Deleting card... shown
     * meanwhile.
     */
    private void deleteCard(final TableEntity card) {
        card.setForeignKeyValue(new Text("Y"), new Text("DELETED_YN"));
        showSinglePageWithAction(card, new CardDeletedCallback(this, this), new Text("Deleting card..."));
    }

    /**
     * Rebuilds the list on each load, and in dialog mode lays the page out again after the
     * rebuild.
     */
    private void reloadOnResume() {
        refreshCards();
        if (isDialog()) {
            relayout();
        }
    }

    /**
     * Asks before deleting; only Yes carries a listener, which deletes this card, while No has
     * none attached.
     */
    private void confirmDeleteCard(final TableEntity card) {
        PopupMenu popup = createMessageBox(new Text("Are you sure you want to delete this card?"));
        popup.setTitle(new Text("Delete Card"));
        popup.addItem(new Text("Yes")).addChangeListener(new DeleteCardListener(this, this, card));
        popup.addItem(new Text("No"));
        popup.display();
    }

    /**
     * Shows Validating card... and asks the payment client to fetch through a LayoutRelay; the
     * footer is cleared again by handleSaveResult on error or by onCardSaved.
     */
    final void validateNewCard() {
        setFooterText(new Text("Validating card..."));
        OrderViewBuilder.getAppScreen().getClient().fetch(new LayoutRelay(this, this));
    }

    /**
     * Clears TABLE and shows a login prompt for viewing payment methods, passing a
     * RefreshCardsTask as its task.
     */
    private void showAddCardPrompt() {
        final Container table = (Container) getContainer(new Text("TABLE"));
        table.removeChildren();
        MerchantScreens.addLoginPrompt(table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL), this, new Text("to view payment methods"), new RefreshCardsTask(this, this));
        table.relayout();
    }

    /**
     * Flips the Remember checkbox; it is called from a row listener that exists only in remember
     * mode, where the checkbox is created.
     */
    final void toggleRememberCard() {
        CheckBox checkBox = (CheckBox) getControl(new Text("REMEMBER_CARD_YN"));
        checkBox.setChecked(!checkBox.isChecked());
    }

    @Override
    public void onLoad() {
        reloadOnResume();
    }

    public TableEntity getSelectedCard() {
        return selectedCard;
    }

    public void setSelectedCard(final TableEntity card) {
        this.selectedCard = card;
    }

    /**
     * Creates the TABLE container the list methods fill; the gap is doubled, so a margin of 10
     * gives 20, using the small gap in dialogs and the table margin otherwise.
     */
    @Override
    public void buildPage() {
        setHeading(new Text("Payment Methods"));
        Text icon = new Text("credit_cards.svg");
        OrderViewBuilder.applySharedPrefix(icon);
        setSubtitle(icon);
        setModel(OrderViewBuilder.getLightGray());

        MerchantScreens.addHeaderRow(this, getHeading());

        final Container table = createNamedContainer(new Text("TABLE"));
        table.setSpacing(ColorValue.transparent());
        table.setMaxSize(OrderViewBuilder.getMaxContentWidth());
        table.setGap((isDialog() ? OrderViewBuilder.getSmallGap() : OrderViewBuilder.getTableMargin()) * 2.0f);
        OrderViewBuilder.adjustDialogSize(this);
    }

    /**
     * Rebuilds the list whenever a child page is shown, so card changes made meanwhile appear.
     */
    @Override
    public void onChildShown(final Page page) {
        refreshCards();
    }

    public void setRememberCard(final boolean rememberCard) {
        this.rememberCard = rememberCard;
    }
}

/*
 * Shows a paged list of merchant orders in the TABLE container that buildPage creates. buildPage
 * also resets pageIndex to 0. onLoad and onChildShown both call reload, which either fetches the
 * current page or shows a login prompt. fetchOrders sends a query for pageIndex, and
 * OrdersResultListener hands the reply to onOrdersLoaded. On success that reply is stored and
 * renderOrders redraws the table; on failure a retry section is shown. The next and previous
 * listeners change pageIndex and call reload again.
 */
package app.checkout;

import app.order.address.*;
import app.ui.controls.*;
import app.ui.input.*;

public class OrdersPage extends BaseOrderPage {

    /**
     * Last successful result; it stays null until the first success and is left unchanged after a
     * failure.
     */
    private ResultProcessor orders;
    /**
     * Passed negated to buildMerchantQuery, so it must be set before the page loads to take
     * effect.
     */
    private boolean archived;
    /**
     * Page number sent with the query; 0 is the first page, so Previous appears only above 0.
     */
    private int pageIndex;

    private void renderOrders() {

        // The cast relies on buildPage having added TABLE as a Container.
        Container table = (Container) findControl(new Text("TABLE"));
        // Clearing the table first also removes the "Fetching orders..." section added by
        // fetchOrders.
        table.removeChildren();
        if (orders != null) {

            SafeList orderList = orders.getSentEntities();
            // A successful result with zero orders shows only the empty message, with no Previous
            // or Next links, even when pageIndex is above 0.
            if (orderList.count() <= 0) {

                table.appendContainer().addMultilineText(new Text("You have not made any orders"));

            } else {

                if (pageIndex > 0) {

                    table.appendContainer().addLabel(new Text("< Previous")).addChangeListener(new OrdersPreviousPageListener(this, this));

                }

                for (Object item : orderList) {

                    TableEntity order = (TableEntity) item;

                    DirectionalLayout row = table.addLayout(
                            DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
                    OrderViewBuilder.applyDefaultPadding(row);

                    DirectionalLayout card = row
                            .addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
                    card.setExpanded(true);
                    card.getLayer().setHidden(false);

                    DirectionalLayout content = card
                            .addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
                    content.getLayer().setBorder(OrderViewBuilder.getRowMargin());
                    // The row's corner radius is the theme padding, through getColumnWidth.
                    content.setLayerCornerRadius(getColumnWidth());
                    content.setLayerFill(OrderViewBuilder.getRowBackground());

                    // Each row gets its own listener, so a tap opens the order drawn in that row.
                    content.setTapHandler(new OrderRowClickListener(this, order, this));

                    DirectionalLayout summary = content
                            .addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
                    summary.setExpanded(true);
                    OrderViewBuilder.addOrderSummary(order, summary, false);

                    LayoutContainer arrow = content.addStandardControl();
                    arrow.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);

                    Text arrowIcon = new Text("right_arrow_2.svg");
                    OrderViewBuilder.applySharedPrefix(arrowIcon);

                    arrow.addPanel(arrowIcon);

                    OrderViewBuilder.applyPadding(card,
                            OrderViewBuilder.getSpacingLarge());
                    OrderViewBuilder.applyDefaultPadding(row);

                }

                // Next is offered only while the server reports more results, which is the sole
                // upper bound on pageIndex.
                if (orders.isMoreResults()) {

                    table.appendContainer().addLabel(new Text("Next >")).addChangeListener(new OrdersNextPageListener(this, this));

                }

            }

        }

        // Relayout runs on every path, including when orders is still null and the table is left
        // empty.
        table.relayout();

    }

    private void fetchOrders() {

        Container table = (Container) findControl(new Text("TABLE"));
        OrderViewBuilder.addSection(table, new Text("Fetching orders..."));

        // The query's flag is the negation of archived; for example, archived false passes true.
        TableEntity query = MerchantScreens.buildMerchantQuery(!this.archived);
        query.setPage(this.pageIndex);

        sendRequest(query, new OrdersResultListener(this, this));

    }

    private float getColumnWidth() {

        return ThemeStyle.getPadding();

    }

    void onOrdersLoaded(ResultProcessor result) {

        if (result.isSuccess()) {

            this.orders = result;
            renderOrders();

        } else {

            Container table = (Container) findControl(new Text("TABLE"));
            // The retry section's listener calls reload, so it checks login again before
            // refetching the same pageIndex.
            OrderViewBuilder.addSectionWithCallback(table, new OrdersRefreshListener(this, this));

        }

    }

    final void nextPage() {

        // For example, pageIndex 2 becomes 3 and reload fetches page 3.
        this.pageIndex += 1;
        reload();

    }

    final void previousPage() {

        this.pageIndex -= 1;
        reload();

    }

    final void reload() {

        // Logged-out users get a login prompt in place of the list, and no request is sent.
        if (MerchantScreens.getSettings().isLoggedIn()) {

            fetchOrders();

        } else {

            Container table = (Container) findControl(new Text("TABLE"));
            table.removeChildren();

            DirectionalLayout promptLayout = table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
            MerchantScreens.addLoginPrompt(promptLayout, this, new Text("to view orders"), new OrderRefreshTask(this, this));

            table.relayout();

        }

    }

    @Override
    public void onLoad() {

        reload();

    }

    @Override
    public void buildPage() {

        // Rebuilding always starts again from the first page.
        pageIndex = 0;
        setModel(OrderViewBuilder.getLightGray());

        Container table = addTable(new Text("TABLE"));
        // The gap is twice getTableMargin; for example, 8 gives 16.
        table.setGap(OrderViewBuilder.getTableMargin() * 2.0F);
        table.setSpacing(ColorValue.transparent());
        table.setMaxSize(OrderViewBuilder.getMaxContentWidth());

    }

    @Override
    public void onChildShown(Page page) {

        // Showing a child page, such as the one a row tap pushes, refetches the current page.
        reload();

    }

    public void setArchived(boolean archived) {

        this.archived = archived;

    }

}

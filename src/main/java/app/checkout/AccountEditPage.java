package app.checkout;

import app.order.address.OrderViewBuilder;
import app.ui.controls.Control;
import app.ui.controls.LayoutContainer;
import app.ui.controls.ResultProcessor;
import app.ui.controls.TableEntity;
import app.ui.input.Text;

/**
 * Edits the profile of the logged-in account (names, e-mail address, phone) and saves it as an
 * update of that account record.
 */
public class AccountEditPage extends BaseOrderPage {
    private TableEntity account;

    /**
     * Call this before the page is built; the fields are bound to this record.
     */
    public void setAccount(TableEntity account) {
        this.account = account;
    }

    final void saveAccount() {
        if (validateEntity(account)) {
            showSinglePageWithAction(account, new AccountSavedListener(this, this), new Text("Updating account..."));
        }
    }

    final void onAccountSaved(ResultProcessor result) {
        if (result.isSuccess()) {
            closePage();
        } else {
            OrderViewBuilder.handleErrorResponse(result);
        }
    }

    @Override
    public void buildPage() {
        setHeading(new Text("Account"));
        Text icon = new Text("profile29.svg");
        OrderViewBuilder.applySharedPrefix(icon);
        setSubtitle(icon);
        setNavigable(true);
        LayoutContainer form = createStandardContainer();
        form.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        account.prepare(form.addTextField(new Text("FIRST_NAME")));
        account.prepare(form.addTextField(new Text("LAST_NAME")));
        account.prepare(form.addTextField(new Text("EMAIL_ADDRESS")));
        account.prepare(form.addTextField(new Text("PHONE")));
        form.addSpacer();
        Control save = form.addLabel(new Text("Save"));
        OrderViewBuilder.inflateBounds(save);
        save.addChangeListener(new AccountSaveAction(this, this));
    }
}

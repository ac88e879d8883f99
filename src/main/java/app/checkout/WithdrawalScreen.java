package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.order.address.OrderViewBuilder;
import app.ui.controls.Animations;
import app.ui.controls.Control;
import app.ui.controls.LayoutContainer;
import app.ui.controls.TableEntity;
import app.ui.input.Dictionary;
import app.ui.input.Text;

/**
 * Collects required service inputs for a withdrawal request. Callers read isServiceConfirmed for
 * confirmation and getSelectedAccount for the entered values.
 */
public class WithdrawalScreen extends BaseOrderPage {
    private boolean serviceConfirmed;
    private TableEntity wtdRequest;
    private Dictionary selectedAccount;

    private void addConfirmButton() {
        Control confirm = createStandardContainer().addLabel(new Text("Confirm"));
        OrderViewBuilder.inflateBounds(confirm);
        confirm.addChangeListener(new ConfirmWtdListener(this, this));
    }

    /**
     * Nothing changes unless all mandatory inputs pass; then the values are stored, confirmation
     * is set and the page closes.
     */
    final void confirmSelection() {
        if (MerchantScreens.validateServiceInputs(this, wtdRequest)) {
            selectedAccount = MerchantScreens.buildServiceInputs(this, wtdRequest);
            serviceConfirmed = true;
            closePage();
        }
    }

    @Override
    public void onLoad() {
        // With no service inputs there is nothing to ask, so the page confirms at once with no
        // open or close animation.
        if (wtdRequest.getChildrenOf(new Text("WTD_SERVICE_INPUT")).count() == 0) {
            setOpenAnimation(Animations.AnimationType.ANIMATION_NONE);
            setCloseAnimation(Animations.AnimationType.ANIMATION_NONE);
            confirmSelection();
        }
    }

    public boolean isServiceConfirmed() {
        return serviceConfirmed;
    }

    public Dictionary getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedAccount(final Dictionary account) {
        this.selectedAccount = account;
    }

    public void setWtdRequest(final TableEntity request) {
        this.wtdRequest = request;
    }

    @Override
    public void buildPage() {
        setNavigable(true);
        MerchantScreens.addHeaderRow(this, new Text("Required Information"));

        final DirectionalLayout layout = createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        MerchantScreens.addServiceInputs(wtdRequest, layout, selectedAccount);

        LayoutContainer footer = createStandardContainer();
        footer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        footer.addMultilineText(new Text("* Required")).setStyle(getStyle().getTextStyle(new Text("CAPTION")));

        addConfirmButton();
        OrderViewBuilder.adjustDialogSize(this);
    }
}

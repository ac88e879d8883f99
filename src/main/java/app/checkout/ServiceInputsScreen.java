/*
 * Shows a service's input fields and, on Confirm, validates them, stores the built inputs, marks
 * the service confirmed and closes. setService must be called before building, and a service with
 * no WTD_SERVICE_INPUT children confirms itself as soon as it loads.
 */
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
 * Collects the required inputs of a service. Callers read isServiceConfirmed for
 * confirmation and getInputs for the entered values.
 */
public class ServiceInputsScreen extends BaseOrderPage {
    private boolean serviceConfirmed;
    private TableEntity service;
    /**
     * Values shown in the fields when built, given through setInputs, and replaced by the
     * collected values on confirmation.
     */
    private Dictionary inputs;

    private void addConfirmButton() {
        Control confirm = createStandardContainer().addLabel(new Text("Confirm"));
        OrderViewBuilder.inflateBounds(confirm);
        confirm.addChangeListener(new ConfirmWtdListener(this, this));
    }

    /**
     * When validation fails the page stays open, serviceConfirmed stays false and inputs are
     * unchanged.
     */
    final void confirmSelection() {
        if (MerchantScreens.validateServiceInputs(this, service)) {
            inputs = MerchantScreens.buildServiceInputs(this, service);
            serviceConfirmed = true;
            closePage();
        }
    }

    @Override
    public void onLoad() {
        // With no inputs to collect, open and close animations are turned off and the screen
        // confirms at once, so it closes without animating.
        if (service.getChildrenOf(new Text("WTD_SERVICE_INPUT")).count() == 0) {
            setOpenAnimation(Animations.AnimationType.ANIMATION_NONE);
            setCloseAnimation(Animations.AnimationType.ANIMATION_NONE);
            confirmSelection();
        }
    }

    public boolean isServiceConfirmed() {
        return serviceConfirmed;
    }

    public Dictionary getInputs() {
        return inputs;
    }

    public void setInputs(final Dictionary inputs) {
        this.inputs = inputs;
    }

    public void setService(final TableEntity service) {
        this.service = service;
    }

    @Override
    public void buildPage() {
        setNavigable(true);
        MerchantScreens.addHeaderRow(this, new Text("Required Information"));

        final DirectionalLayout layout = createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        // Fields are built from the service's input definitions and filled from inputs, which may
        // hold earlier values.
        MerchantScreens.addServiceInputs(service, layout, inputs);

        LayoutContainer footer = createStandardContainer();
        footer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        footer.addMultilineText(new Text("* Required")).setStyle(getStyle().getTextStyle(new Text("CAPTION")));

        addConfirmButton();
        OrderViewBuilder.adjustDialogSize(this);
    }
}

/*
 * First step of password recovery. buildPage sets the heading and a layout named CONTROL_LAYOUT,
 * and that layout's complete listener later calls buildEmailForm to add the email field and the
 * Submit button. Submit runs sendResetRequest, which validates the form and submits a reset
 * request through showPageWithAction. On success ResetResultHandler calls openPasscodeForm, which
 * opens a PasswordResetPage with the entered email and the same compact setting.
 */
package app.checkout;



import app.ui.controls.DirectionalLayout.LayoutDirection;
import app.ui.controls.DirectionalLayout;
import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.controls.Control;
import app.ui.controls.LayoutContainer;
import app.ui.controls.PageContainer;
import app.ui.controls.TableEntity;
import app.ui.controls.TextFieldControl;
import app.ui.input.Text;

public class PasswordRecoveryPage extends BaseOrderPage {

    /**
     * Prefill value for the email field; setEmail must be called before the form is built for the
     * field to show it.
     */
    private Text email;
    /**
     * Created in buildEmailForm; sendResetRequest and openPasscodeForm read it, so they depend on
     * the form having been built first.
     */
    private TableEntity resetForm;

    final void buildEmailForm() {
        // Looks up the layout by the name it was given in buildPage.
        DirectionalLayout controlLayout = (DirectionalLayout) this.getContainer(new Text("CONTROL_LAYOUT"));
        this.resetForm = ModelRegistry.hostAccount();
        LayoutContainer content = controlLayout.addStandardControl();
        TextFieldControl emailField = content.addTextField(new Text("EMAIL_ADDRESS"));
        this.resetForm.setControl(emailField);
        emailField.setValue(this.email);
        content.addSpacer();
        Control submitButton = content.addLabel(new Text("Submit"));
        OrderViewBuilder.inflateBounds(submitButton);
        submitButton.addChangeListener(new RecoverySubmitListener(this, this));
    }

    final void openPasscodeForm() {
        PasswordResetPage resetPage = new PasswordResetPage();
        // The next page receives the email as read from resetForm.
        resetPage.setEmail(this.resetForm.getValue(new Text("EMAIL_ADDRESS")));
        resetPage.setCompact(this.isCompact());
        this.returnFromChild(resetPage);
    }

    final void sendResetRequest() {
        if (this.validatePage(this.resetForm)) {
            TableEntity resetRequest = ModelRegistry.userPasswordReset();
            // The email is read from the on-screen control and copied into the new request entity.
            resetRequest.addCustomValue(this.getControl(new Text("EMAIL_ADDRESS")).getValue(), new Text("EMAIL_ADDRESS"));
            this.showPageWithAction(resetRequest, new ResetResultHandler(this, this), new Text("Submitting reset request..."));
        }
    }

    @Override
    public void buildPage() {
        this.setHeading(new Text("Password Recovery"));
        Text icon = new Text("profile29.svg");
        OrderViewBuilder.applySharedPrefix(icon);
        this.setSubtitle(icon);
        if (this.isCompact()) {
            MerchantScreens.addCompactHeaderRow(this, this.getHeading());
        }

        PageContainer controlLayout = this.addNamedLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("CONTROL_LAYOUT"));
        controlLayout.setActive(true);
        // The email form is built only after this layout completes, through
        // BuildEmailFormListener.
        controlLayout.setCompleteListener(new BuildEmailFormListener(this, this));
    }

    public void setEmail(Text email) {
        this.email = email;
    }

    public void setCompactLayout(boolean compact) {
        this.setCompact(compact);
    }
}

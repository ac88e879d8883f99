/*
 * Second step of password recovery. It shows instructions naming the email, a passcode field and
 * two password fields. Two entities back the form: passwordForm, a user account tied to the email,
 * takes the new password, and passcodeForm takes the passcode. Change Password calls
 * submitPasswordReset, which validates both forms and checks that the two password entries match.
 * It then copies the passcode into passwordForm and submits it, with PasswordChangeListener
 * handling the result.
 */
package app.checkout;



import app.ui.controls.DirectionalLayout.LayoutDirection;
import app.ui.controls.DirectionalLayout;
import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.controls.Control;
import app.ui.controls.FormField;
import app.ui.controls.LayoutContainer;
import app.ui.controls.LayoutContainer.Alignment;
import app.ui.controls.TableEntity;
import app.ui.controls.TextFieldControl;
import app.ui.input.SafeList;
import app.ui.input.Text;

public class PasswordResetPage extends BaseOrderPage {

    /**
     * Created in buildPage, which must run before submitPasswordReset reads it.
     */
    private TableEntity passwordForm;
    private TableEntity passcodeForm;
    private Text email;

    final void submitPasswordReset() {
        if (this.validateFields()) {
            // The passcode lives in passcodeForm, so it is copied into passwordForm and travels
            // with the single entity that gets submitted.
            this.passwordForm.addCustomValue(this.passcodeForm.getValue(new Text("PASSCODE")), new Text("PASSCODE"));
            this.showPageWithAction(this.passwordForm, new PasswordChangeListener(this, this), new Text(""));
        }
    }

    /**
     * Stops at the first failing check. Entity validation of both forms comes first, so the
     * mismatch dialog appears only after both forms pass.
     */
    private boolean validateFields() {
        SafeList forms = new SafeList<>();
        forms.append(this.passwordForm);
        forms.append(this.passcodeForm);
        if (!this.validate(forms)) {
            return false;
        }
        // CONFIRM_PASSWORD is bound to neither entity, so its value can only be read from the
        // control.
        if (!this.getControl(new Text("PASSWORD")).getValue().equals(this.getControl(new Text("CONFIRM_PASSWORD")).getValue())) {
            this.showMessageDialog(new Text("The password fields do not match"), this.getWindow().getInvalidInputMessage());
            return false;
        }
        return true;
    }

    @Override
    public void buildPage() {
        this.setHeading(new Text("Password Reset"));
        Text icon = new Text("profile29.svg");
        OrderViewBuilder.applySharedPrefix(icon);
        this.setSubtitle(icon);
        if (this.isCompact()) {
            MerchantScreens.addCompactHeaderRow(this, this.getHeading());
        }

        this.setNavigable(true);
        this.passwordForm = ModelRegistry.userAccount();
        // email must be set before buildPage; it ties the new password to the account and is also
        // shown in the instructions text.
        this.passwordForm.setForeignKeyValue(this.email, new Text("EMAIL_ADDRESS"));
        this.passcodeForm = ModelRegistry.userPasswordReset();
        DirectionalLayout rows = this.addLayout(LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        rows.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
        LayoutContainer content = rows.addStandardControl();
        content.setAlignment(Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        Text instructions = new Text();
        instructions.append(new Text("Instructions to obtain your password reset code have been emailed to '"));
        instructions.append(this.email);
        instructions.append(new Text("'."));
        content.addMultilineText(instructions).setStyle(OrderViewBuilder.createCaptionStyle());
        TextFieldControl passcodeField = content.addTextField(new Text("PASSCODE"));
        this.passcodeForm.setControl(passcodeField);
        TextFieldControl passwordField = content.addTextField(new Text("PASSWORD"));
        this.passwordForm.setControl(passwordField);
        passwordField.setPasswordMode(true);
        FormField confirmField = new FormField();
        // Marked mandatory through its own FormField, because the confirm field belongs to neither
        // entity.
        confirmField.setMandatory(true);
        TextFieldControl confirmControl = content.addTextField(new Text("CONFIRM_PASSWORD"));
        confirmControl.setFormField(confirmField);
        confirmControl.setLabel(new Text("Confirm Password"));
        confirmControl.setPasswordMode(true);
        content.addSpacer();
        rows.addLayout(LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
        // The button goes on the page's top-level layout below the horizontal row, not inside the
        // content container.
        Control changeButton = this.getLayout().addStandardControl().addLabel(new Text("Change Password"));
        OrderViewBuilder.inflateBounds(changeButton);
        changeButton.addChangeListener(new SubmitPasswordResetListener(this, this));
    }

    public void setEmail(Text email) {
        this.email = email;
    }
}

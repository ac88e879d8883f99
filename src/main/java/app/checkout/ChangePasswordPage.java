/*
 * Builds a change-password form and carries it from submit to result. The submit label's
 * PasswordSubmitListener calls validateForm, which checks three things in turn: the current
 * password against the stored login, the bound form, and that the new and confirm fields match.
 * Only when all three pass does submitPassword send the form with a PasswordResultListener.
 * handlePasswordResult then stores the new credentials and shows a confirmation, or passes
 * failures to the shared error handler. bindForm must run before buildPage, because buildPage
 * binds the new-password field to the form.
 */
package app.checkout;

import app.ui.controls.AppHelper;
import app.ui.controls.Control;
import app.ui.controls.FormField;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.ui.controls.ResultProcessor;
import app.ui.controls.TableEntity;
import app.ui.controls.TextFieldControl;
import app.ui.input.Text;
import app.order.address.OrderViewBuilder;

/**
 * ChangePasswordPage allows the user to change their password
 */
public class ChangePasswordPage extends Page {
	/**
	 * Record sent to the server. bindForm sets it with its PASSWORD foreign key blanked, and
	 * submitPassword fills PASSWORD from the field just before sending.
	 */
	private TableEntity form;

	/** true once the password change has succeeded */
	private boolean passwordChanged;
	
	private void submitPassword() {
		Control control = getControl(new Text("PASSWORD"));
		Text password = control.getText();
		form.addCustomValue(password, new Text("PASSWORD"));
		Text uiMessage= new Text("Changing password...");
		showSinglePageWithAction(form, new PasswordResultListener(this, this), uiMessage);
	}
	
	/**
	 * Each check runs only if the earlier ones passed, so at most one of this method's two error
	 * dialogs appears per attempt.
	 */
	final void validateForm() {
		boolean isValid = true;

		Text currentPassword = OrderViewBuilder.getLoginPassword();

		Control control = getControl(new Text("CURRENT_PASSWORD"));
		Text toCheck = control.getText();
		if(!currentPassword.equalsText(toCheck)) {
			Text uiMessage= new Text("Current Password is incorrect");
			showMessageDialog(uiMessage, getWindow().getInvalidInputMessage());
			isValid = false;
		}
		
		if(isValid) {
			isValid = validatePage(form);
		}
		
		if(isValid) {
			control = getControl(new Text("PASSWORD"));
			Text password = control.getText();
			control = getControl(new Text("CONFIRM_PASSWORD"));
			Text confirmPassword = control.getText();
			if(!password.equalsText(confirmPassword)) {				
				Text uiMessage= new Text("The password fields do not match");
				showMessageDialog(uiMessage, getWindow().getInvalidInputMessage());
				isValid = false;
			}
		}
		if(isValid) {
			submitPassword();
		}
	}
	
	void handlePasswordResult(ResultProcessor result) {
		if(result.isSuccess()) {
			passwordChanged = true;
			Text userName = OrderViewBuilder.getLoginEmail();
			// The confirm field is read rather than PASSWORD; validateForm has already required
			// the two to match.
			Control password = getControl(new Text("CONFIRM_PASSWORD"));
			Text writePassword= password.getText();
			OrderViewBuilder.saveLoginData(userName, writePassword);
			// Later requests authenticate with the new password.
			AppHelper.getGlobal().setCredentials(userName, writePassword);
			
			OrderPlacedPage signupConfirmDialog = new OrderPlacedPage();
			signupConfirmDialog.setMessage(new Text("Password Successfully Changed"));
			
			openDialog(signupConfirmDialog);
			closePage();
		} else {
			OrderViewBuilder.handleErrorResponse(result);	
		}
	}

	public void bindForm(TableEntity form) {
		this.form = form;
		this.form.setForeignKeyValue(new Text(""), new Text("PASSWORD"));
	}
	
	@Override
	public void buildPage() {
		OrderViewBuilder.addDialogTitle(this, new Text("Change Password"));
		setNavigable(true);
		
		LayoutContainer layoutContainer = createStandardContainer();

		// One mandatory validator is shared by the current and confirm fields; the new-password
		// field gets its rules through form.bindField instead.
		FormField textValidator = new FormField();
		textValidator.setMandatory(true);

		TextFieldControl control = layoutContainer.addTextField(new Text("CURRENT_PASSWORD"));
		control.setValidator(textValidator);
		control.setHint(new Text("Current Password"));
		control.setPasswordMode(true);
		
		control = layoutContainer.addTextField(new Text("PASSWORD"));
		form.bindField(control);
		control.setPasswordMode(true);
		control.setHint(new Text("New Password"));
		
		control = layoutContainer.addTextField(new Text("CONFIRM_PASSWORD"));
		control.setValidator(textValidator);
		control.setHint(new Text("Confirm Password"));
		control.setPasswordMode(true);		
		layoutContainer.addSpacer();
		
		Control submitButton = layoutContainer.addLabel(new Text("Change Password"));
		submitButton.addChangeListener(new PasswordSubmitListener(this, this));
	}
}

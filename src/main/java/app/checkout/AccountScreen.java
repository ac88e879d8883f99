/*
 * Shows the logged-in customer's account form, a registration form when registering is set, or a
 * login prompt when neither applies. buildPage adds the LAYOUT container, and showAccountDetails
 * fills it: loadSettings picks the record first, then buildLayout binds fields to it, so settings
 * must be loaded before any field is bound. Registration runs as a chain of calls: password check,
 * server email lookup, terms check, record save, then stored credentials, login and a confirmation
 * message. Notification toggles ask before switching off and save their own records.
 */
package app.checkout;



import app.order.address.OrderViewBuilder;
import app.ui.controls.DirectionalLayout;
import app.ui.controls.ButtonControl;
import app.ui.controls.Container;
import app.ui.controls.Control;
import app.ui.controls.FormField;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.ui.controls.PopupMenu;
import app.ui.controls.ResultProcessor;
import app.ui.controls.ServerApi;
import app.ui.controls.TableEntity;
import app.ui.controls.TextFieldControl;
import app.ui.controls.AppHelper;
import app.ui.controls.TextUtils;
import app.ui.controls.ControlBinding;
import app.ui.controls.PropertyMap;
import app.order.address.ModelRegistry;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.SafeList;
import app.ui.input.ColorValue;

public class AccountScreen extends BaseOrderPage {
    /**
     * Account record the form binds to: a fresh one from ModelRegistry while registering,
     * otherwise the logged-in account; null until loadSettings runs.
     */
    private TableEntity settings;
    /**
     * Separate push-notification record; loadSettings leaves it untouched while registering, and
     * the push toggle is only built when it is non-null.
     */
    private TableEntity pushSettings;
    /**
     * Switches the screen between registration and account mode; buildPage reads it for the
     * heading, so it has to be set before the page is built.
     */
    private boolean registering;
    /**
     * Adds the current, new and confirm password fields in buildLayout; buildPage sets it to false
     * on every build.
     */
    private boolean changingPassword;

    public void setRegistering(boolean value) {
        registering = value;
    }

    /**
     * Registration needs no login, so either registering or a logged-in session builds the form;
     * otherwise the layout goes transparent with default padding and a login prompt carrying a
     * ReloadTask is shown instead.
     */
    final void showAccountDetails() {
        DirectionalLayout layout = (DirectionalLayout) getContainer(new Text("LAYOUT"));
        if (registering || MerchantScreens.getSettings().isLoggedIn()) {
            loadSettings();
            buildLayout(layout);
            return;
        }
        layout.setBackground(ColorValue.transparent());
        OrderViewBuilder.applyDefaultPadding(layout);
        MerchantScreens.addLoginPrompt(layout, this, new Text("to view account details"), new ReloadTask(this, this));
    }

    /**
     * Opens the change-password dialog on the logged-in account record.
     */
    final void openChangePassword() {
        ChangePasswordPage page = new ChangePasswordPage();
        page.bindForm(settings);
        openDialog(page);
    }

    /**
     * Hands the edit page the current settings record, which is only set once loadSettings has
     * run.
     */
    final void openAccountEditPage() {
        AccountEditPage page = new AccountEditPage();
        page.setAccount(settings);
        openPage(page);
    }

    /**
     * Always starts from a new account record; only outside registration is it replaced by the
     * logged-in account and its push settings, e.g. with registering true the blank record stays
     * and pushSettings is not touched.
     */
    private void loadSettings() {
        settings = ModelRegistry.newAccount();
        if (registering) return;
        settings = MerchantScreens.getSettings().getAccount();
        pushSettings = MerchantScreens.getSettings().getPushSettings();
    }

    /**
     * Adds a spacer, then a log-out button with an error-colour background, white text and a
     * zero-width border; its taps go to ConfirmLogOutListener.
     */
    private void addLogOutButton(LayoutContainer row) {
        row.addSpacer();
        ButtonControl button = row.addLabel(new Text("Log Out"));
        button.setBorder(0.0f, ColorValue.black());
        button.setBackgroundColor(OrderViewBuilder.getErrorColor());
        button.setTextColor(ColorValue.white());
        Text icon = new Text("power_button_off.svg");
        // The result of applySharedPrefix is not used, so it acts on the icon Text itself before
        // setIcon reads it.
        OrderViewBuilder.applySharedPrefix(icon);
        button.setIcon(icon);
        button.addChangeListener(new ConfirmLogOutListener(this, this));
    }

    /**
     * Last step before saving: copies the typed password into the record under PASSWORD and saves
     * it with a progress message; the password also goes to RegisterResultCallback so it can be
     * stored with the email on success.
     */
    private void registerAccount() {
        Text password = getControl(new Text("PASSWORD")).getText();
        settings.setValue(password, new Text("PASSWORD"));
        showSinglePageWithAction(settings, new RegisterResultCallback(this, this, password), new Text("Registering account..."));
    }

    /**
     * First link of the registration chain: validatePasswords, then submitRegistration,
     * onEmailChecked, checkTermsAccepted and registerAccount.
     */
    private void handleRegisterClick(ButtonControl button) {
        validatePasswords();
    }

    /**
     * On success the email is read back from the form, the credentials are stored, and login runs
     * with a RegistrationSuccessTask for this email; on failure the server result is shown as an
     * error.
     */
    private void handleRegisterResult(ResultProcessor result, Text password) {
        if (result.isSuccess()) {
            Text email = getControl(new Text("EMAIL_ADDRESS")).getText();
            OrderViewBuilder.storeCredentials(email, password);
            MerchantScreens.getSettings().login(false, new RegistrationSuccessTask(this, this, email));
        } else {
            OrderViewBuilder.showError(result);
        }
    }

    /**
     * Adds fields in a fixed order and binds the name, email and phone fields to settings; the
     * password confirmation field is not bound, and validatePasswords reads it through getControl.
     */
    private void buildLayout(DirectionalLayout layout) {
        layout.setBackground(OrderViewBuilder.getDefaultColor());
        if (registering) {
            MerchantScreens.addPoweredByLabel(layout, MerchantScreens.getAppState().getTextColor());
        }
        LayoutContainer form = layout.addRow();
        form.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        form.setLayoutListener(new ShowAccountDetailsListener(this, this));
        TextFieldControl firstName = form.addTextField(new Text("FIRST_NAME"));
        settings.bind(firstName);
        TextFieldControl lastName = form.addTextField(new Text("LAST_NAME"));
        settings.bind(lastName);
        // One required-field format shared by the current and confirm password fields; the bound
        // fields do not get it.
        FormField fieldFormat = new FormField();
        fieldFormat.setRequired(true);
        TextFieldControl email = form.addTextField(new Text("EMAIL_ADDRESS"));
        settings.bind(email);
        TextFieldControl phone = form.addTextField(new Text("PHONE"));
        settings.bind(phone);
        // The current-password field only appears in password-change mode; it is required, masked
        // and not bound to the record.
        if (changingPassword) {
            TextFieldControl currentPassword = form.addTextField(new Text("CURRENT_PASSWORD"));
            currentPassword.setFormField(fieldFormat);
            currentPassword.setSuggestionsEnabled(changingPassword);
            currentPassword.setLabel(new Text("Current Password"));
            currentPassword.setPasswordMode(true);
        }
        // The PASSWORD field is only added while registering; with changingPassword also true its
        // label becomes New Password.
        if (registering) {
            TextFieldControl password = form.addTextField(new Text("PASSWORD"));
            settings.bind(password);
            password.setPasswordMode(true);
            if (changingPassword) {
                password.setLabel(new Text("New Password"));
            }
        }
        // The confirm field appears in either mode, so during registration validatePasswords finds
        // both PASSWORD and CONFIRM_PASSWORD.
        if (changingPassword || registering) {
            TextFieldControl confirmPassword = form.addTextField(new Text("CONFIRM_PASSWORD"));
            confirmPassword.setFormField(fieldFormat);
            confirmPassword.setLabel(new Text("Confirm Password"));
            confirmPassword.setPasswordMode(true);
        }
        // Registration adds a terms row (check box, caption text and two link labels wired to the
        // licence and privacy listeners) and a Register Account button; account mode instead gets
        // notification toggles plus change-password, payment and log-out controls.
        if (registering) {
            LayoutContainer termsRow = layout.addRow();
            termsRow.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
            termsRow.addSpacer();
            termsRow.addCheckBox(new Text("TANDC_CHECKBOX"));
            LabelControl intro = termsRow.addText(new Text("By checking the above box you confirm that you have read and agree to the terms of the"));
            intro.setStyle(getStyle().get(new Text("CAPTION")));
            LabelControl termsLink = termsRow.addText(new Text("Orbit Terms And Conditions"));
            termsLink.setStyle(getStyle().get(new Text("LINK")));
            termsLink.addDrawListener(new LicenceLinkListener(this, this));
            LabelControl joiner = termsRow.addText(new Text("and the"));
            joiner.setStyle(getStyle().get(new Text("CAPTION")));
            LabelControl privacyLink = termsRow.addText(new Text("Orbit Privacy Policy"));
            privacyLink.setStyle(getStyle().get(new Text("LINK")));
            privacyLink.addDrawListener(new PrivacyLinkListener(this, this));
            termsRow.addSpacer();
            LayoutContainer buttonRow = layout.addRow();
            Control registerButton = buttonRow.addLabel(new Text("Register Account"));
            registerButton.addChangeListener(new RegisterClickListener(this, this));
            // Keeps the width and doubles the height, e.g. a 120 by 40 button becomes 120 by 80.
            registerButton.setSize(new Size(registerButton.getSize().width, registerButton.getSize().height * 2.0f));
            buttonRow.addSpacer();
        } else {
            MerchantScreens.addYesNoToggle(new Text("EMAIL_NOTIFICATIONS_YN"), settings, form).setOnAction(new EmailSwitchListener(this, this));
            // The push toggle is only added when a push-settings record was loaded.
            if (pushSettings != null) {
                MerchantScreens.addYesNoToggle(new Text("PUSH_NOTIFICATIONS_YN"), pushSettings, form).setOnAction(new PushSwitchListener(this, this));
            }
            Control changePassword = form.addLabel(new Text("Change Password"));
            changePassword.setStyleName(new Text("Password"));
            changePassword.setOnClick(new ChangePasswordListener(this, this));
            addPaymentButton(form);
            addLogOutButton(form);
        }
        // The record is marked as new only in registration mode.
        settings.setNewRecord(registering);
        if (!registering) {
            // EMAIL_NOTIFICATIONS_YN only exists outside registration, so it is only enabled in
            // account mode.
            getControl(new Text("EMAIL_NOTIFICATIONS_YN")).setEnabled(true);
        }
    }

    // Entry points for this screen's listener classes.
    static void onRegisterClicked(AccountScreen screen, ButtonControl button) {
        screen.handleRegisterClick(button);
    }

    static void onRegisterResult(AccountScreen screen, ResultProcessor result, Text password) {
        screen.handleRegisterResult(result, password);
    }

    static void onLicenceLinkClicked(AccountScreen screen, ControlBinding binding) {
        screen.openLicenceAgreement(binding);
    }

    /**
     * Asks for confirmation only when the toggle now reads N, that is when email notifications are
     * being turned off; any other value saves straight away through updateEmailNotifications. The
     * Yes and No items each have their own listener.
     */
    final void confirmDisableEmailNotifications() {
        Control toggle = getControl(new Text("EMAIL_NOTIFICATIONS_YN"));
        if (new Text("N").isEqualTo(toggle.getText())) {
            PopupMenu dialog = createMessageBox(new Text("Are you sure you want to disable email notifications?"));
            dialog.setTitle(new Text("Email Notifications"));
            dialog.addItem(new Text("Yes")).addChangeListener(new EmailDisableConfirmListener(this, this));
            dialog.addItem(new Text("No")).addChangeListener(new EmailKeepListener(this, this));
            dialog.show();
            return;
        }
        updateEmailNotifications();
    }

    /**
     * Adds a spacer and a Payment button with a prefixed card icon; ShowPaymentMethodsListener
     * handles its taps.
     */
    private void addPaymentButton(LayoutContainer row) {
        row.addSpacer();
        ButtonControl button = row.addLabel(new Text("Payment"));
        Text icon = new Text("credit_cards_blue.svg");
        OrderViewBuilder.applySharedPrefix(icon);
        button.setIcon(icon);
        button.addChangeListener(new ShowPaymentMethodsListener(this, this));
    }

    /**
     * Opens a fixed document address with ServerApi.openUrl; the binding has no effect on which
     * page opens.
     */
    private void openLicenceAgreement(ControlBinding binding) {
        ServerApi.openUrl(new Text("https://www.orbit.example/docs/Orbit-User-Licence-Agreement.pdf"));
    }

    static void onPrivacyLinkClicked(AccountScreen screen, ControlBinding binding) {
        screen.openPrivacyPolicy(binding);
    }

    private TableEntity getSettings() {
        return settings;
    }

    /**
     * Posts only the typed email, under the form key user_email, to the app's server URL;
     * EmailCheckListener receives the reply.
     */
    private void submitRegistration() {
        PropertyMap form = new PropertyMap();
        form.put(getControl(new Text("EMAIL_ADDRESS")).getText(), new Text("user_email"));
        ServerApi.postForm(getGlobal().getServerUrl(), form, new EmailCheckListener(this, this));
    }

    private void openPrivacyPolicy(ControlBinding binding) {
        ServerApi.openUrl(new Text("https://www.orbit.example/docs/Orbit-Privacy-Policy.pdf"));
    }

    /**
     * The check box must read exactly Y; anything else, including unchecked, shows the requirement
     * message at the root node and returns false.
     */
    private boolean checkTermsAccepted() {
        if (!new Text("Y").isEqualTo(getControl(new Text("TANDC_CHECKBOX")).getText())) {
            showMessage(new Text("You must read and agree to the terms of the Orbit Terms And Conditions and the Orbit Privacy Policy before you can register an account"), getGlobal().getRootNode());
            return false;
        }
        return true;
    }

    /**
     * Only the Yes option has a handler, LogOutConfirmedListener; the No option has none attached.
     */
    final void confirmLogOut() {
        PopupMenu dialog = createMessageBox(new Text("Are you sure you want to log out?"));
        dialog.setTitle(new Text("Log Out"));
        dialog.addOption(new Text("Yes")).setOnClick(new LogOutConfirmedListener(this, this));
        dialog.addOption(new Text("No"));
        dialog.show();
    }

    final void openPaymentMethods() {
        pushChildPage(new PaymentMethodsScreen());
    }

    /**
     * Same rule as the email toggle: only a change to N asks for confirmation, and anything else
     * saves pushSettings directly.
     */
    final void confirmDisablePushNotifications() {
        Control toggle = getControl(new Text("PUSH_NOTIFICATIONS_YN"));
        if (new Text("N").isEqualTo(toggle.getText())) {
            PopupMenu dialog = createMessageBox(new Text("Are you sure you want to disable push notifications?"));
            dialog.setTitle(new Text("Push Notifications"));
            dialog.addItem(new Text("Yes")).addChangeListener(new PushDisableConfirmListener(this, this));
            dialog.addOption(new Text("No")).setOnClick(new KeepPushOnListener(this, this));
            dialog.show();
            return;
        }
        updatePushNotifications();
    }

    /**
     * Rebuilds LAYOUT and then refreshes TABLE; both are looked up by name and cast, so buildPage
     * must already have created them. Called from onLoad and onChildShown.
     */
    final void refreshViews() {
        ((DirectionalLayout) getContainer(new Text("LAYOUT"))).rebuild();
        ((Container) getContainer(new Text("TABLE"))).refresh();
    }

    /**
     * PASSWORD is removed from the record first, so a password stored there during registration is
     * not part of this save; nothing is saved unless isAvailable accepts the record.
     */
    final void updateEmailNotifications() {
        settings.removeValue(new Text("PASSWORD"));
        if (this.isAvailable(settings)) {
            showSinglePageWithAction(settings, new NotificationSaveListener(this), new Text("Updating email notification settings..."));
        }
    }

    /**
     * Saves only the push record, and only when isAvailable accepts it.
     */
    final void updatePushNotifications() {
        if (this.isAvailable(pushSettings)) {
            showSinglePageWithAction(pushSettings, new PushSettingsSaveListener(this), new Text("Updating push notification settings..."));
        }
    }

    /**
     * Handles the server's answer to the email lookup: Y means the address is taken and stops with
     * a message, null counts as a connectivity failure, and any other value goes on to the terms
     * check and, if accepted, registerAccount. E.g. N passes both early returns.
     */
    final void onEmailChecked(Text registered) {
        if (new Text("Y").isEqualTo(registered)) {
            showMessage(new Text("The entered Email Address is already registered"), getGlobal().getRootNode());
            return;
        }
        if (registered == null) {
            OrderViewBuilder.showConnectivityError();
            return;
        }
        if (checkTermsAccepted()) {
            registerAccount();
        }
    }

    /**
     * Passwords are compared only if isAvailable accepts settings; e.g. a valid record with
     * PASSWORD abc and CONFIRM_PASSWORD abd shows the mismatch message and stops before
     * submitRegistration.
     */
    private void validatePasswords() {
        boolean valid = this.isAvailable(settings);
        if (valid && !getControl(new Text("PASSWORD")).getText().isEqualTo(getControl(new Text("CONFIRM_PASSWORD")).getText())) {
            showMessage(new Text("The password fields do not match"), getGlobal().getRootNode());
            valid = false;
        }
        if (valid) {
            submitRegistration();
        }
    }

    /**
     * Tries each of the four domain fragments in turn with TextUtils.containsText, returns true at
     * the first match and false after all four fail.
     */
    private boolean isMicrosoftEmail(Text email) {
        SafeList<Text> domains = new SafeList<>();
        domains.add(new Text("@outlook."));
        domains.add(new Text("@live."));
        domains.add(new Text("@hotmail."));
        domains.add(new Text("@msn."));
        int count = domains.size();
        int index = 0;
        while (index < count) {
            if (TextUtils.containsText((Text) domains.get(index), email)) return true;
            ++index;
        }
        return false;
    }

    /**
     * Clears the canvas, then shows a confirmation message that names the email in quotes; for
     * addresses matched by the domain check above, a second junk-folder message follows.
     */
    final void showRegistrationSuccess(Text email) {
        clearCanvas();
        Text message = new Text();
        message.append(new Text("Thank you for registering!" + '\n' + '\n' + "Please confirm your email address " + '\"'));
        message.append(email);
        message.append(new Text('\"' + " by opening your confirmation email and following the instructions." + '\n' + '\n' + "Remember to check your spam or junk folders if your confirmation email does not appear in your regular inbox."));
        AppHelper.getGlobal().showMessage(message, new Text("Confirm Email Address"));
        if (this.isMicrosoftEmail(email)) {
            Text junkMessage = new Text();
            junkMessage.append(new Text("Please check your junk folder for your confirmation email." + '\n' + '\n' + "We are currently experiencing issues with Microsoft emails going to junk/spam. " + "Once you find the email mark it as not spam and future emails will go into your regular inbox." + '\n' + '\n' + "We apologise for the inconvenience and if you have any questions please feel free to reach out to us."));
            AppHelper.getGlobal().showMessage(junkMessage, new Text("Junk Folder"));
        }
    }

    @Override
    public void onLoad() {
        refreshViews();
    }

    @Override
    public void buildPage() {
        // Registration mode gets a heading, an icon subtitle and, on compact layouts, a compact
        // header row.
        if (registering) {
            setHeading(new Text("Register"));
            Text icon = new Text("profile29.svg");
            OrderViewBuilder.applySharedPrefix(icon);
            setSubtitle(icon);
            if (this.isCompact()) {
                MerchantScreens.addCompactHeaderRow(this, this.getHeading());
            }
        }
        setBackgroundColor(OrderViewBuilder.getDefaultColor());
        setShadowEnabled(true);
        // Resetting here means every build starts without the password-change fields.
        changingPassword = false;
        Container table = getContainerByName(new Text("TABLE"));
        table.setPadding(0.0f);
        table.setMaxSize(OrderViewBuilder.getMaxContentWidth());
        // The vertical layout is named LAYOUT, the name showAccountDetails and refreshViews look
        // it up by; its completion is handled by AccountLayoutListener.
        table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("LAYOUT")).setCompleteListener(new AccountLayoutListener(this, this));
    }

    @Override
    public void onChildShown(Page page) {
        refreshViews();
    }

    private app.ui.controls.AppController getGlobal() {
        return AppHelper.getGlobal();
    }

    /**
     * Creates the named container rather than looking one up; buildPage uses it for TABLE.
     */
    private Container getContainerByName(Text name) {
        return createNamedContainer(name);
    }
}

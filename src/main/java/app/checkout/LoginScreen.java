package app.checkout;













import app.ui.controls.LabelControl;
import app.ui.controls.ThemeStyle;
import app.ui.controls.AppController;
import app.ui.controls.TableEntity;
import app.ui.controls.DirectionalLayout;
import app.ui.controls.Control;
import app.ui.controls.LayoutContainer;
import app.ui.controls.TextFieldControl;
import app.order.address.OrderViewBuilder;
import app.ui.input.Text;
import app.ui.input.Size;
import app.ui.input.TextField;
import app.order.address.ModelRegistry;
/**
 * Class LoginScreen
 * A screen where the user logs in with an e-mail address and password.
 */
public class LoginScreen extends BaseOrderPage
{
    /* Top level layout containing the form controls */
    private DirectionalLayout rootLayout;
    private TextFieldControl emailField, passwordField;
    private TableEntity session;

    /**
     * Build this page by adding the contents.
     */
    final void buildLayout()
    {
        // rootLayout must already have been created by buildPage.
        buildForm();
    }

    /**
     * Adds a row of controls to get the login credentials from the user.
     */
    private void buildForm()
    {
        // Both fields are prepared against this account record, and tryLogin validates that same
        // record.
        session = ModelRegistry.userAccount();
        rootLayout.addStandardControl().setExpand(true);
        MerchantScreens.addPoweredByLabel(rootLayout, MerchantScreens.getAppState().getTextColor());
        LayoutContainer layout = rootLayout.addStandardControl();
        layout.setSpacing(ThemeStyle.getPadding() * 2.0F);
        emailField = layout.addTextField(new Text("EMAIL_ADDRESS"));
        session.prepare(emailField);
        passwordField = layout.addTextField(new Text("PASSWORD"));
        session.prepare(passwordField);
        passwordField.setPasswordMode(true);
        passwordField.setKeyboardFunctionButton(TextField.ReturnKeyType.
            SWCKeyboardFunctionButtonGo);
        passwordField.setChangeListener(new PasswordDoneListener(this, this));
        // The button is half the page width, capped at the style's maximum. For example, an 800
        // page with a 300 maximum gives 300, and a 400 page gives 200.
        float width = getWidth() / 2.0F;
        float maxWidth = getStyle().getMaxWidth();
        boolean singleLine = width > maxWidth;
        if(singleLine)
        {
            width = maxWidth;
        }
        Control button = layout.addLabel(new Text("Login"));
        // The button height is doubled from its default.
        button.setSize(new Size(width, 2 * button.getSize().height));
        button.setTapListener(new TryLoginListener(this));
        // Expanding host layouts before and after the button and the link spread the form
        // vertically.
        rootLayout.addStandardControl().setExpand(true);

        // Create the password recovery link
        LabelControl recoverText = rootLayout.addStandardControl()
            .addMultilineText(new Text("Forgot Password?"));
        recoverText.setStyle(getStyle().getTextStyle(new Text("LINK")));
        recoverText.addChangeListener(new ForgotPasswordListener(this, this));
        rootLayout.addStandardControl().setExpand(true);
    }

    /**
     * Open the password recovery page.
     */
    final void goToNext()
    {
        PasswordRecoveryPage recoveryPage = 
            new PasswordRecoveryPage();

        // The recovery page starts with whatever e-mail has been typed, even if it is empty.
        recoveryPage.setEmail(emailField.getText());
        recoveryPage.setCompactLayout(isCompactPage());
        pushChildPage(recoveryPage);
    }

    /**
     * Returns the account record we are logging into.
     */
    final TableEntity getSession()
    {
        return session;
    }

    /**
     * Check the entered credentials with the server.
     */
    private void submitLogin()
    {
        setFooterText(new Text("Logging in..."));
        Text pass = passwordField.getText();
        Text email = emailField.getText();
        AppController session = AppController.getGlobal();
        // Credentials go into the global session before the request, so they are stored even when
        // the login later fails.
        session.saveCredentials(email, pass);
        showSinglePage(this.session, new LoginCallback(this, this, email, pass));
    }

    /**
     * Tries to submit the entered details to the server.
     */
    final void tryLogin()
    {
        // Nothing is sent unless validation of the account record passes.
        boolean ok = validatePage(this.session);
        if(ok)
        {
            submitLogin();
        }
    }

    /**
     * Shows the login failure message.
     */
    final void showLoginError()
    {
        showMessageDialog(new Text("Entered details did not match a valid user"),
            new Text("Login Failed"));
    }

    /**
     * Left empty on purpose. The form is built from buildPage and the layout listener, not on
     * load.
     */
    @Override
    public void onLoad()
    {
    }

    @Override
    public void buildPage()
    {
        setNavigable(true);
        setHeading(new Text("Login"));
        Text imageName = new Text("profile29.svg");
        OrderViewBuilder.applySharedPrefix(imageName);
        setSubtitle(imageName);
        // The menu row only appears in compact (overlay) mode.
        if(isCompactPage())
        {
            MerchantScreens.addBackHeaderRow(this, getHeadingText());
        }
        DirectionalLayout layout = createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        layout.setExpand(true);
        LayoutContainer flowLayout = layout.addStandardControl();
        flowLayout.setExpand(true);
        // rootLayout sits between two expanding flow layouts. Its contents are filled in later by
        // BuildListListener.
        rootLayout = layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        rootLayout.setCompleteListener(new BuildListListener(this, this));
        flowLayout = layout.addStandardControl();
        flowLayout.setExpand(true);
    }

    /**
     * Compact (overlay) mode: the page shows its own header row.
     */
    final boolean isCompactPage()
    {
        return isCompact();
    }

    final Text getHeadingText()
    {
        return getHeading();
    }
}

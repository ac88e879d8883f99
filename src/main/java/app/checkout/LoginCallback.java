/*
 * Handles the server reply to a login attempt. It clears the page footer and records the flag ok
 * to show whether the reply was handled. A successful reply with an updating session saves the
 * credentials and starts the app session. Other successful replies and a 401 show the login error.
 * Any other failure goes to the shared error handler.
 */
package app.checkout;





import app.ui.controls.AppHelper;
import app.ui.controls.ResultProcessor;
import app.order.address.OrderViewBuilder;
import app.ui.input.Text;
import app.ui.input.ResultCallback;
class LoginCallback implements ResultCallback
{
    final LoginScreen owner;
    final LoginScreen loginScreen;
    final Text email;
    final Text password;

    LoginCallback(LoginScreen owner, LoginScreen loginScreen, Text email, Text password)
    {
        this.owner = owner;
        this.loginScreen = loginScreen;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onResult(ResultProcessor query)
    {
        loginScreen.clearFooter();
        boolean ok = false;
        if(query.isSuccess())
        {
            // A successful request alone is not enough; the session record must also report that
            // it is updating before login proceeds.
            if(loginScreen.getSession().isUpdating())
            {
                OrderViewBuilder.saveLoginData(email, password);
                // CloseLoginTask runs once the session has started.
                MerchantScreens.getSettings().startSession(loginScreen.getSession(),
                    new CloseLoginTask(this));
            }
            else
            {
                loginScreen.showLoginError();
            }
            ok = true;
        }
        else
        {
            int status = query.getStatusCode();
            if(status == 401)
            {
                // The rejected credentials are cleared, so later requests go out anonymously.
                AppHelper.getGlobal().setCredentials(null, null);
                loginScreen.showLoginError();
                ok = true;
            }
        }
        if(!ok)
        {
            // Reached only for failures other than 401.
            OrderViewBuilder.handleErrorResponse(query);
        }
    }

}

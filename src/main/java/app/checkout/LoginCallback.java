package app.checkout;

import app.core.base.AppQueryCallback;
import app.core.base.AppString;
import app.core.support.MAppScreen;
import app.core.ui.AppQuery;

/**
 * Receives the login result. It keeps the entered e-mail and password so they can be stored on
 * success.
 */
class LoginCallback implements AppQueryCallback
{
    final LoginScreen owner;
    final LoginScreen loginScreen;
    final AppString email;
    final AppString password;

    LoginCallback(LoginScreen owner, LoginScreen loginScreen, AppString email, AppString password)
    {
        this.owner = owner;
        this.loginScreen = loginScreen;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onLoginResult(AppQuery query)
    {
        // The "Logging in..." footer is cleared on every outcome.
        loginScreen.clearFooter();
        boolean ok = false;
        if(query.isSuccess())
        {
            // Credentials and session are saved only on success while the session is updating.
            // Success without an update shows the login error instead.
            if(loginScreen.getSession().isUpdating())
            {
                MAppScreen.saveLoginData(email, password);
                MerchantScreens.getSettings().saveSession(loginScreen.getSession(),
                    new RetryTask(this));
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
            // A 401 shows the login error and counts as handled. Any other failure goes to
            // handleErrorResponse.
            if(status == 401)
            {
                loginScreen.showLoginError();
                ok = true;
            }
        }
        if(!ok)
        {
            MAppScreen.handleErrorResponse(query);
        }
    }

}

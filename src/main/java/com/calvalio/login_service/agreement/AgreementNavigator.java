/*
 * Opens an agreement web page, or a tip page for unrecognised types, through the router.
 * navigateToAgreement picks a query string from the integer type. It appends the shared default
 * query string to the configured agreement URL. It then routes to the agreement web activity,
 * passing that URL both as a query parameter on the route Uri and as a string extra named url. The
 * class keeps no state beyond the static ChangeQuickRedirect field used by the proxy check.
 */
package com.calvalio.login_service.agreement;

import android.content.Context;
import android.net.Uri;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class AgreementNavigator {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AgreementNavigator() {
    }
    public static void navigateToAgreement(Context context, int type) {
        // If the proxy reports the call as supported, the method returns without routing anywhere.
        if (PatchProxy.proxy(new Object[]{context, type}, (Object)null, changeQuickRedirect, true, 4710, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Example: type 1 builds agreementUrl + "?newUser=yes&type=1&" + the default query string.
        // Type 3 also sends type=1, and type 4 also sends type=2, but both carry alone=1 instead
        // of a newUser flag.
        switch(type) {
            case 0:
                // appendQueryParameter encodes the ? and & inside the agreement URL, so the whole
                // nested query travels as a single url value on the route Uri.
                Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").appendQueryParameter("url", GlobalSettings.getInstance().getAgreementUrl() + "?newUser=no&type=0&" + UpDataModel.defaultQueryString()).build()).withString("url", GlobalSettings.getInstance().getAgreementUrl() + "?newUser=no&type=0&" + UpDataModel.defaultQueryString()).navigation(context);
                break;
            case 1:
                Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").appendQueryParameter("url", GlobalSettings.getInstance().getAgreementUrl() + "?newUser=yes&type=1&" + UpDataModel.defaultQueryString()).build()).withString("url", GlobalSettings.getInstance().getAgreementUrl() + "?newUser=yes&type=1&" + UpDataModel.defaultQueryString()).navigation(context);
                break;
            case 2:
                Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").appendQueryParameter("url", GlobalSettings.getInstance().getAgreementUrl() + "?newUser=yes&type=2&" + UpDataModel.defaultQueryString()).build()).withString("url", GlobalSettings.getInstance().getAgreementUrl() + "?newUser=yes&type=2&" + UpDataModel.defaultQueryString()).navigation(context);
                break;
            case 3:
                Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").appendQueryParameter("url", GlobalSettings.getInstance().getAgreementUrl() + "?alone=1&type=1&" + UpDataModel.defaultQueryString()).build()).withString("url", GlobalSettings.getInstance().getAgreementUrl() + "?alone=1&type=1&" + UpDataModel.defaultQueryString()).navigation(context);
                break;
            case 4:
                Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").appendQueryParameter("url", GlobalSettings.getInstance().getAgreementUrl() + "?alone=1&type=2&" + UpDataModel.defaultQueryString()).build()).withString("url", GlobalSettings.getInstance().getAgreementUrl() + "?alone=1&type=2&" + UpDataModel.defaultQueryString()).navigation(context);
                break;
            // Any other value, including negatives such as -1 or larger ones such as 5, opens the
            // wiki game tip activity and passes no url.
            default:
                Router.getInstance().build(Uri.parse("biligame://portal").buildUpon().path("/gsc_wiki_game_tip_library/WikiGameTipActivity").build()).navigation(context);
        }

    }

}

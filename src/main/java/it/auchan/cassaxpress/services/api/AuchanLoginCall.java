/*
 * Posts the stored credentials to the login endpoint and, on success, fills the inherited user
 * from the JSON root and stores it for the whole app. init reads the credentials and masks the
 * password in logs. consumeResponseData relies on the base class to parse rootElement, then reads
 * the "login" flag. A flag of 0 copies the server's error text and fails. Any other value stores
 * the user and, when a card was found, makes the first card the app id.
 */
package it.auchan.cassaxpress.services.api;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.services.profile.api.BaseLoginCall;

import it.app3.android.libs.network.AbstractCall;
import it.auchan.cassaxpress.CassaXpressApplication;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Call per la chiamata di login al servizio di profilazione.
 */
public class AuchanLoginCall extends BaseLoginCall {

    /**
     * Null until a response reaches the flag; the profile service compares it with 1 and
     * null-checks it to tell rejected credentials from other errors.
     */
    private Integer login = null;

    public Integer getLogin() {
        return login;
    }


    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Post;

        path = "/api/login.php";

        CredentialsSerializable credentials = CassaXpressApplication.retrieveCredentials();

        // If credentials are missing, the getter call throws, the exception is swallowed, and both
        // parameters are added with null values.
        String username = null;
        String password = null;
        try
        {
            username = credentials.getUsername();
            password = credentials.getPassword();
        }
        catch (Exception ex) {}

        addParameter("login_user", username);
        addParameter("login_pass", password);

        // Keeps the password value out of the request logging.
        hideParameterFromLogger("login_pass");
    }

    /**
     * Overrided to use a different data model.
     *
     * @param responseData The reponse string to consume
     * @return TRUE if the response data is ok, FALSE otherwise
     */
    @Override
    public boolean consumeResponseData(String responseData)
    {
        // called to manage exceptions, if there is error data
        if ( ! super.consumeResponseData(responseData)) {
            return false;
        }

        try {
            // Example: {"login":"1"} gives 1. A missing key gives null, parseInt throws, and the
            // catch below returns false with login still null.
            String login_string = rootElement.optString("login", null);
            login = Integer.parseInt(login_string);

            if(login == 0)
            {
                // errorMessage is inherited, so callers read the server's reason from the call
                // after a failed consume.
                errorMessage = rootElement.optString("errore_msg", null);
                return false;
            }

            // fill the user
            fillUser(rootElement);
            CassaXpressApplication.storeUser(user);
            // Only the first card is used as the app id.
            if (user != null && user.getCards() != null && !user.getCards().isEmpty()) {
                CassaXpressApplication.getPreferences().setAppId(user.getCards().get(0));
            }

        }
        catch (Exception e) {
            // Any failure here returns false, even if login was already set to a nonzero value.
            return false;
        }

        return true;
    }

    /**
     * Overwrites fields of the inherited user from the response. Absent keys become null, and the
     * card list is replaced on each call.
     */
    private void fillUser(JSONObject rootElement)
    {
        user.setId(rootElement.optString("id", null));
        user.setUsername(rootElement.optString("username", null));
        user.setFirstname(rootElement.optString("nome", null));
        user.setLastname(rootElement.optString("cognome", null));
        user.setEmail(rootElement.optString("email", null));
        user.setLocale(rootElement.optString("locale", null));
        user.setPhone(rootElement.optString("phone", null));
        user.setFavoriteShopId(rootElement.optString("pdv", null));

        user.setBirthdate(ConverterHelper.parseDate(rootElement.optString("data_nascita", null)));
        user.setSex(rootElement.optString("sesso", null));

        user.setCards(new ArrayList<String>());

        String nectar = rootElement.optString("carta_nectar", null);
        // A JSON null comes back from optString as the text "null", so both that and an absent key
        // leave the card list empty.
        if(nectar != null && !"null".equals(nectar))
        {
            user.getCards().add(nectar);
        }
    }
}

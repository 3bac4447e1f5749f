/*
 * Posts a request that creates a server-side wishlist with the given name and captures the id the
 * server assigns. The internal id is not sent; it is kept so the caller can match the response to
 * its local list.
 */
package com.jalvefen.smartbip.android.services.wishlist.api;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

public class CreateWishlistCall extends AbstractJsonCall {

    protected static final String TAG = CreateWishlistCall.class.getSimpleName();
    private String listId;
    private String internalId;

    public CreateWishlistCall(String internalId, String wishlistName) {
        addParameter("nome_lista", wishlistName);
        this.internalId = internalId;
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Post;
        path = "/api/lista_spesa_template_nuova.php";
    }

    public String getListId() {
        return listId;
    }

    public String getInternalId() {
        return internalId;
    }

    @Override
    public boolean consumeResponseData(String data) {
        if (super.consumeResponseData(data)) {
            try {
                // A missing or false esito still returns true with listId left null. Only a failed
                // base parse, or esito true without an "id" key, returns false.
                boolean esito = rootElement.optBoolean("esito", false);

                if (esito) {
                    listId = rootElement.getString("id");
                }

                return true;
            } catch (Exception e) {
                Log.d(TAG, "error on creating a new wish list");
                Log.t(TAG, e);
                return false;
            }
        }
        return false;
    }
}

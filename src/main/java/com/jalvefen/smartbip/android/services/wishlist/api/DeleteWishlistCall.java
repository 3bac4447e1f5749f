/*
 * Posts a delete request for the server list with the given id and reports success from the
 * response's esito flag.
 */
package com.jalvefen.smartbip.android.services.wishlist.api;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

public class DeleteWishlistCall extends AbstractJsonCall {

    protected static final String TAG = DeleteWishlistCall.class.getSimpleName();

    public DeleteWishlistCall(String id) {
        addParameter("id_lista", id);
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Post;
        path = "/api/lista_spesa_template_elimina.php";
    }

    @Override
    public boolean consumeResponseData(String data) {
        if (super.consumeResponseData(data)) {
            try {
                // Returns false when esito is missing or false, as well as when the base parsing
                // fails.
                return rootElement.optBoolean("esito", false);
            } catch (Exception e) {
                Log.d(TAG, "error on deleting wish list");
                Log.t(TAG, e);
                return false;
            }
        }
        return false;
    }
}

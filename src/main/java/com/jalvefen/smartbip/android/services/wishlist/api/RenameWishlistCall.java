/*
 * Posts a rename of the server list with the given id to the new name and reports the outcome from
 * the esito flag.
 */
package com.jalvefen.smartbip.android.services.wishlist.api;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;
import it.app3.android.log.Log;

public class RenameWishlistCall extends AbstractJsonCall {

    protected static final String TAG = RenameWishlistCall.class.getSimpleName();

    public RenameWishlistCall(String listId, String newName) {
        addParameter("id_lista", listId);
        addParameter("nome_lista", newName);
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Post;
        path = "/api/lista_spesa_template_modifica.php";
    }

    @Override
    public boolean consumeResponseData(String data) {
        if (super.consumeResponseData(data)) {
            try {
                // Unlike the delete call, a missing esito key throws here and is reported as false
                // through the catch block.
                return rootElement.getBoolean("esito");
            } catch (Exception e) {
                Log.d(TAG, "error on rename wish list");
                Log.t(TAG, e);
                return false;
            }
        }
        return false;
    }
}

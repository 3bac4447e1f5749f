/*
 * Sends a batch of pending wishlist item operations to the server as one update request. The
 * operations are sorted, serialized and joined into a single "list" parameter just before the
 * request is built.
 */
package com.jalvefen.smartbip.android.services.wishlist.api;

import android.text.TextUtils;

import com.jalvefen.smartbip.android.services.wishlist.impl.WishlistItemOperation;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractJsonCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditWishlistItemsCall extends AbstractJsonCall {
    /**
     * Orders operations by generic product name, with null treated as empty, then by action in
     * descending order. When names tie, both actions must be non-null or unboxing fails.
     */
    Comparator<WishlistItemOperation> comparator = new Comparator<WishlistItemOperation>() {

        @Override
        public int compare(WishlistItemOperation leftOp, WishlistItemOperation rightOp) {
            String leftName = leftOp.getGenericProductName(), rightName = rightOp.getGenericProductName();
            if (leftName == null) leftName = "";
            if (rightName == null) rightName = "";

            int cfrName = leftName.compareTo(rightName);
            if (cfrName == 0) {
                Integer leftAction = leftOp.getAction(), rightAction = rightOp.getAction();
                cfrName = rightAction.compareTo(leftAction);
            }
            return cfrName;
        }

    };
    private List<WishlistItemOperation> itemOps;

    public EditWishlistItemsCall(List<WishlistItemOperation> itemOps) {
        this.itemOps = itemOps;
    }

    @Override
    protected void prepareRequest() {
        List<String> journalItems = new ArrayList<String>();
        Collections.sort(itemOps, comparator);
        // Walks the sorted list from the end, so operations are sent in reverse comparator order,
        // and removes each one. For example, ops A/action 1, A/action 2 and B sort to A2, A1, B
        // and are sent as B|A1|A2. The list handed to the constructor is left empty afterwards.
        for (int i = itemOps.size() - 1; i >= 0; i--) {

            journalItems.add(itemOps.get(i).toParam());
            itemOps.remove(i);
        }
        addParameter("list", TextUtils.join("|", journalItems));

        super.prepareRequest();
    }

    @Override
    protected void init() {
        method = AbstractCall.HttpMethod.Post;
        path = "/api/lista_spesa_update.php";
    }

    @Override
    public boolean consumeResponseData(String data) {
        return super.consumeResponseData(data);
    }
}

/*
 * Requests a review of the current shopping. On a reviewShoppingCmd reply it rebuilds the list of
 * shopped items from the response and hands it to the shopping service; any other screen is
 * reported as a server error.
 */
package com.jalvefen.smartbip.android.services.shopping.api;

import com.jalvefen.smartbip.android.models.ShoppedItem;

import it.app3.android.log.Log;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReviewCall extends DataLogicCall {

    /**
     * Filled while parsing the response; getShoppedItemList returns this same list.
     */
    protected final ArrayList<ShoppedItem> shoppedItemList = new ArrayList<ShoppedItem>();

    public ReviewCall() {
        addParameter(COMMAND_KEY, "review");
    }

    public ArrayList<ShoppedItem> getShoppedItemList() {
        return shoppedItemList;
    }

    @Override
    public boolean consumeResponseData(String responseData) {
        boolean result = false;
        if (super.consumeResponseData(responseData)) {

            if (!"reviewShoppingCmd".equals(screenName)) {
                getListener().onServerError(this);
            } else {

                Element shoppedItemElement = (Element) findChildNode(rootElement, "shoppedElement", Node.ELEMENT_NODE);
                // Walks every sibling shoppedElement and keeps only those of type ShoppedItem,
                // skipping other types. With no elements, the service receives an empty list.
                while (shoppedItemElement != null) {
                    String type = getAttribute(shoppedItemElement, "type", "");
                    // A missing type attribute defaults to empty, so that element is skipped.
                    if (type.equals("ShoppedItem")) {
                        ShoppedItem shoppedItem = new ShoppedItem();
                        shoppedItem.fillFromReviewXML(shoppedItemElement);
                        shoppedItemList.add(shoppedItem);
                    }

                    shoppedItemElement = (Element) findNextSiblingNode(shoppedItemElement, "shoppedElement", Node.ELEMENT_NODE);
                }

                Log.t("ReviewCall", "shoppedItemList "+shoppedItemList.toString());

                shoppingService.setShoppedItemList(shoppedItemList);

                result = true;

            }
        }
        return result;
    }

}

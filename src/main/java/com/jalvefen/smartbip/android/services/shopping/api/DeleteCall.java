/*
 * Sends a delete command for a barcode and quantity. When the server confirms with deleteItemCmd,
 * it lowers that item's quantity in the local shopped list and records it as the last shopped
 * item. A deleteItemNotShoppedCmd screen is reported as an item-not-shopped error, and any other
 * screen as a server error.
 */
package com.jalvefen.smartbip.android.services.shopping.api;

import com.jalvefen.smartbip.android.models.ShoppedItem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DeleteCall extends DataLogicCall {

    protected String barcode;
    protected int quantity;
    protected String barcodeType;

    protected ShoppedItem shoppedItem;

    /**
     * Removes a single unit, sending the same request as the three-argument form with quantity 1.
     */
    public DeleteCall(String barcode, String barcodeType) {
        this.barcode = barcode;
        this.barcodeType = barcodeType;
        this.quantity = 1;

        addParameter(COMMAND_KEY, "delete");
        addParameter("barcode", barcode);
        addParameter("quantity", Integer.toString(quantity));
    }

    public DeleteCall(String barcode, String barcodeType, int quantity) {
        this.barcode = barcode;
        this.barcodeType = barcodeType;
        this.quantity = quantity;

        addParameter(COMMAND_KEY, "delete");
        addParameter("barcode", barcode);
        addParameter("quantity", Integer.toString(quantity));
    }

    public ShoppedItem getShoppedItem() {
        return shoppedItem;
    }

    @Override
    public boolean consumeResponseData(String responseData) {
        boolean result = false;
        if (super.consumeResponseData(responseData)) {
            if (!"deleteItemCmd".equals(screenName)) {
                if ("deleteItemNotShoppedCmd".equals(screenName)) {
                    getListener().onItemNotShoppedError(this);
                } else {
                    getListener().onServerError(this);
                }
            } else {
                Element shoppedItemElement = (Element) findChildNode(rootElement, "shoppedElement", Node.ELEMENT_NODE);
                // Without a shoppedElement the call still succeeds, but shoppedItem stays null and
                // the local list is left untouched.
                if (shoppedItemElement != null) {
                    this.shoppedItem = new ShoppedItem();
                    shoppedItem.fillFromDeleteXML(shoppedItemElement);
                    // The raw barcode is used as the scan code here, whereas StoreCall extracts it
                    // through ScancodesHelper.
                    shoppedItem.setScanCode(barcode);
                    shoppingService.removeQuantityToShoppedItem(shoppedItem, quantity);
                    shoppingService.setLastShopCommand("delete");
                    shoppingService.setLastShoppedItem(shoppedItem);
                }
                result = true;
            }
        }

        return result;
    }

}

/*
 * Sends a store command for a scanned barcode and maps the server's screen name to an outcome. A
 * storeItemCmd reply adds or updates the parsed item in the shopping service and records it as the
 * last stored item. A freezeShoppingCmd reply also counts as success, but it flags the call as
 * closing instead of parsing an item. Not-found, shopping-closed, freeze-failure and weighing-bag
 * replies each go to their own listener callback, and every other screen becomes a server error.
 */
package com.jalvefen.smartbip.android.services.shopping.api;

import com.jalvefen.smartbip.android.helpers.ScancodesHelper;
import com.jalvefen.smartbip.android.models.ShoppedItem;

import it.app3.android.libs.network.api.AbstractXmlCall;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StoreCall extends DataLogicCall {

    protected String barcode;
    protected String barcodeType;
    protected int quantity;

    protected ShoppedItem shoppedItem;
    /**
     * Quantity that ScancodesHelper reads from the barcode; it is set only on a storeItemCmd reply
     * with a shoppedElement and is 0 otherwise.
     */
    protected int shoppedItemsNumber;
    /**
     * True only after a freezeShoppingCmd reply.
     */
    protected boolean closeCall;

    /**
     * Unlike the three-argument constructor, this one adds barcodeType even when it is null or
     * empty.
     */
    public StoreCall(String barcode, String barcodeType) {
        this.barcode = barcode;
        this.barcodeType = barcodeType;
        this.quantity = 1;

        addParameter(COMMAND_KEY, "store");
        addParameter("barcode", barcode);
        addParameter("barcodeType", barcodeType);
        addParameter("quantity", Integer.toString(quantity));
    }

    public StoreCall(String barcode, String barcodeType, int quantity) {
        this.barcode = barcode;
        this.barcodeType = barcodeType;
        this.quantity = quantity;

        addParameter(COMMAND_KEY, "store");
        addParameter("barcode", barcode);
        addParameterIfNotNullOrEmpty("barcodeType", barcodeType);
        addParameter("quantity", Integer.toString(quantity));
    }

    public ShoppedItem getShoppedItem() {
        return this.shoppedItem;
    }

    public int getShoppedItemsNumber() {
        return this.shoppedItemsNumber;
    }

    public boolean isCloseCall() {
        return this.closeCall;
    }

    @Override
    public boolean consumeResponseData(String responseData) {
        boolean result = false;
        if (super.consumeResponseData(responseData)) {
            if ("freezeShoppingCmd".equals(screenName)) {
                this.closeCall = true;
                result = true;
            } else if ("storeItemNotFoundCmd".equals(screenName)) {
                getListener().onItemNotFoundError(this);
            } else if ("shoppingClosedException".equals(screenName)) {
                getListener().onShoppingClosedError(this);
            } else if ("freezeKO".equals(screenName)) {
                getListener().onFreezeError(this);
            } else {
                // Any other exception falls through to the server error below
                if ("exception".equals(screenName)) {
                    Element paramElement = (Element) findChildNode(rootElement, "param", Node.ELEMENT_NODE);
                    if (paramElement != null) {
                        String exceptionType = AbstractXmlCall.findChildValue(paramElement, "exceptionType", "");
                        if ("alreadyShoppedWeightingBag".equals(exceptionType)) {
                            getListener().onAlreadyShoppedWeightingBag(this);
                            return result;
                        }
                    }
                }
                if (!"storeItemCmd".equals(screenName)) {
                    getListener().onServerError(this);
                } else {
                    Element shoppedItemElement = (Element) findChildNode(rootElement, "shoppedElement", Node.ELEMENT_NODE);
                    // Without a shoppedElement the call still returns true, but shoppedItem stays
                    // null and nothing is added.
                    if (shoppedItemElement != null) {
                        this.shoppedItem = new ShoppedItem();
                        shoppedItem.fillFromXML(shoppedItemElement);
                        // The scan code is extracted from the barcode by ScancodesHelper instead
                        // of using the raw barcode.
                        shoppedItem.setScanCode(ScancodesHelper.extractScanCodeFromBarcode(barcode, barcodeType));
                        shoppedItemsNumber = ScancodesHelper.extractQuantityFromBarcode(barcode, barcodeType);
                        shoppingService.addOrUpdateShoppedItem(shoppedItem);
                        shoppingService.setLastShopCommand("store");
                        shoppingService.setLastShoppedItem(shoppedItem);
                    }
                    result = true;
                }
            }
        }

        return result;
    }

}

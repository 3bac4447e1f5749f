/*
 * Defines the shopping session service that the DataLogicCall subclasses read from and write to.
 * When building a request, the calls read the session's basket and progrId from it. After parsing
 * a response, they push back the customer, basket, progrId, item list and last command through the
 * setters below. Operations such as store, delete and review take a ShoppingServiceListener to
 * report their outcome.
 */
package com.jalvefen.smartbip.android.services.shopping;

import android.content.Context;

import com.jalvefen.smartbip.android.models.Basket;
import com.jalvefen.smartbip.android.models.Customer;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.services.shopping.impl.ShoppingServiceImpl;

import java.util.ArrayList;
import java.util.List;

public interface ShoppingService {

    void setAppContext(Context context);

    void setCustomer(Customer customer);

    void setBasket(Basket basket);

    void setShopLane(Integer shopLane);

    void setLastShopCommand(String command);

    void setLastShoppedItem(ShoppedItem lastShoppedItem);

    void setProgrId(int progrId);



    //Returns the session
    ShoppingServiceImpl.ShoppingSession getSession();

    void setShoppedItemList(ArrayList<ShoppedItem> shoppedItemList);

    void connectAndOpen(String barcode, ShoppingServiceListener listener);

    void store(String barcode, String barcodeType, int quantity, ShoppingServiceListener listener);

    void delete(String barcode, String barcodeType, int quantity, ShoppingServiceListener listener);

    void deleteTwoItems(final String barcode, String barcodeType, int quantity, final ShoppingServiceListener listener);

    void connectAndReview(ShoppingServiceListener listener);

    void review(ShoppingServiceListener listener);

    void abort(ShoppingServiceListener listener);

    /**
     * AbortCall invokes this once the server answers with abortShoppingCmd.
     */
    void resetSession();

    boolean isEnabled();


    void addOrUpdateShoppedItem(ShoppedItem shoppedItem);

    /**
     * DeleteCall passes the same quantity it asked the server to remove.
     */
    void removeQuantityToShoppedItem(ShoppedItem shoppedItem, int quantity);

    ShoppedItem getItemWithScanCode(String scanCode);

    List<ShoppedItem> getShoppedItemReadonlyList();

}

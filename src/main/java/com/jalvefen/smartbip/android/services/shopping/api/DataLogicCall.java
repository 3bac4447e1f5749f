package com.jalvefen.smartbip.android.services.shopping.api;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.models.Basket;
import com.jalvefen.smartbip.android.models.Customer;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.api.AbstractXmlCall;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base for every shop-server command: a GET to the servlet carrying the terminal type, the store
 * id and, when known, the basket id. Subclasses add the command and check screenName.
 */
public class DataLogicCall extends AbstractXmlCall {

    protected static final String COMMAND_KEY = "command";
    protected static final String BASKET_IDENTIFIER_KEY = "basketId";
    protected static final String STORE_IDENTIFIER_KEY = "storeId";
    protected static final String TERMINAL_TYPE_KEY = "terminalType";
    protected static final String PROGRESSIVE_IDENTIFIER_KEY = "progrId";

    protected Customer customer;
    protected Basket basket;

    protected String screenName;
    protected ShoppingService shoppingService;
    public int progrId = 0;

    protected DataLogicCall() {
        shoppingService = Manager.getServiceFactory().getShoppingService();

        // Subclasses call getListener() without a null check, so setListener must be called before
        // a response is consumed.
        listener = null;
        method = AbstractCall.HttpMethod.Get;
        path = "/J4Shop/ShopInterfaceServlet";

        addParameter(TERMINAL_TYPE_KEY, "android");

        //We get the store identifier from the networkClient
        addParameterIfNotNullOrEmpty(STORE_IDENTIFIER_KEY, MSSApplication.getPrimaryNetworkClient().getConnectionParameters().getStoreId());

        /**
         * When the basket ID is available we get it parsing it from the last response.
         * Otherwise, we get it from the preference file.
         */
        int basketId;
        // The basket id is fixed when the call is built, not when it is sent. The session basket
        // wins over the stored preference.
        if (shoppingService.getSession().getBasket() != null) {
            basketId = shoppingService.getSession().getBasket().getId();
        }
        else {
            basketId = MSSApplication.getPreferences().getBasketId();
        }

        //We want to make sure that a basketId makes sense for a valid session
        if (basketId != 0) {
            addParameter(BASKET_IDENTIFIER_KEY, Long.toString(basketId));
        }
    }

    public Customer getCustomer() {
        return customer;
    }

    public Basket getBasket() {
        return basket;
    }

    @Override
    public DataLogicCallListener getListener() {
        return (DataLogicCallListener)listener;
    }

    public void setListener(DataLogicCallListener listener) {
        this.listener = listener;
    }

    @Override
    protected void prepareRequest() {

        /**
         * When the progressive identifier is available in the server response it is passed to the
         * subsequent call.
         */
        int progrId = shoppingService.getSession().getProgrId();
        // This is read at send time, so it carries the progrId stored by the previous response. 0
        // means none, and the parameter is left out.
        if (progrId != 0) {
            addParameter(PROGRESSIVE_IDENTIFIER_KEY, Integer.toString(progrId));
        }

        super.prepareRequest();
    }

    @Override
    protected void init() {

    }

    @Override
    public boolean consumeResponseData(String responseData) {
        boolean result = false;
        // Returns true for any parsed response, including error screens. Subclasses decide success
        // from screenName, which is null when the attribute is missing.
        if (super.consumeResponseData(responseData)) {

            /** The name of the screen returned by the server. */
            screenName = getAttribute(rootElement, "name", null);

            // Parse the customer data, if any
            this.customer = new Customer();
            Element customerElement = (Element) findChildNode(rootElement, "customer", Node.ELEMENT_NODE);
            if (customerElement != null) {
                this.customer.fillFromXML(customerElement);
                shoppingService.setCustomer(customer);
            }

            // Parse the basket data, if any
            this.basket = new Basket();
            Element basketElement = (Element) findChildNode(rootElement, "basket", Node.ELEMENT_NODE);
            if (basketElement != null) {
                this.basket.fillFromXML(basketElement);
                shoppingService.setBasket(basket);
            }

            // Get the progr id, if any
            this.progrId = getAttribute(rootElement, "progrId", 0);
            shoppingService.setProgrId(progrId);

            result = true;
        }
        return result;
    }

}

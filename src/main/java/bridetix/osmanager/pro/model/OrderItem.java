/*
 * Holds one line of an order: the product name and id, the quantity, the unit price and the line
 * subtotal. The JSON constructor reads the same five values from keyed fields and parses both
 * prices from their text.
 */
package bridetix.osmanager.pro.model;

import bridetix.osmanager.pro.keys.AccountKeys;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderItem {
    public String name;
    public int productId;
    public int qty;
    public BigDecimal price;
    public BigDecimal subtotal;

    public OrderItem(String name, int productId, int qty, BigDecimal price, BigDecimal subtotal) {
        this.name = name;
        this.productId = productId;
        this.qty = qty;
        this.price = price;
        this.subtotal = subtotal;
    }

    /**
     * Reads the picked item as ChooseItemActivity writes it.
     */
    public OrderItem(JSONObject json) throws JSONException {
        // A missing key makes getString or getInt throw JSONException. Price text that is not a
        // number makes new BigDecimal throw NumberFormatException.
        this(json.getString(AccountKeys.KEY_NAME), json.getInt(AccountKeys.KEY_ID), json.getInt(AccountKeys.KEY_QUANTITY),
                new BigDecimal(json.getString(AccountKeys.KEY_PRICE)), new BigDecimal(json.getString(AccountKeys.KEY_TOTAL)));
    }
}

/*
 * Holds one product with its category name, prices, stock and image reference, and converts it to
 * and from a JSONObject keyed by AccountKeys names. toJSON writes the prices as strings and
 * fromJSON parses them back, so a round trip keeps each price's scale. In fromJSON, absent numbers
 * become 0, absent prices become zero and absent text becomes null.
 */
package bridetix.osmanager.pro.model;

import bridetix.osmanager.pro.keys.AccountKeys;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public final class Product {
    public int id;
    public int categoryId;
    public int stock;
    public BigDecimal buyPrice;
    public BigDecimal price;
    public String name;
    public String categoryName;
    public String code;
    public String imageUrl;
    public String imageName;

    /**
     * Leaves every field at its default, for fromJSON to fill.
     */
    public Product() {
    }

    public Product(int id, int categoryId, int stock, BigDecimal buyPrice, BigDecimal price, String name,
                   String categoryName, String code, String imageUrl, String imageName) {
        this.id = id;
        this.categoryId = categoryId;
        this.stock = stock;
        this.buyPrice = buyPrice;
        this.price = price;
        this.name = name;
        this.categoryName = categoryName;
        this.code = code;
        this.imageUrl = imageUrl;
        this.imageName = imageName;
    }

    /**
     * Every field, with the prices as text so their scale is kept.
     */
    public JSONObject toJSON() {
        // A JSONException from put is printed, and the object returned then holds only what was
        // put before the failure.
        JSONObject json = new JSONObject();
        try {
            // On Android, putting a null value removes the key, so null text fields are simply
            // absent from the output, and fromJSON reads them back as null.
            json.put(AccountKeys.PRODUCT_ID, id);
            json.put(AccountKeys.PRODUCT_CATEGORY_ID, categoryId);
            json.put(AccountKeys.PRODUCT_STOCK, stock);
            // Written as text: a price of 10.50 becomes "10.50", which fromJSON parses back to
            // 10.50 with scale 2.
            json.put(AccountKeys.BUY_PRICE, String.valueOf(buyPrice));
            json.put(AccountKeys.SELL_PRICE, String.valueOf(price));
            json.put(AccountKeys.PRODUCT_NAME, name);
            json.put(AccountKeys.CATEGORY_NAME, categoryName);
            json.put(AccountKeys.PRODUCT_CODE, code);
            json.put(AccountKeys.PRODUCT_IMAGE_URL, imageUrl);
            json.put(AccountKeys.PRODUCT_IMAGE_NAME, imageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void fromJSON(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric value.
        id = json.optInt(AccountKeys.PRODUCT_ID);
        categoryId = json.optInt(AccountKeys.PRODUCT_CATEGORY_ID);
        stock = json.optInt(AccountKeys.PRODUCT_STOCK);
        // A missing price falls back to "0" and so becomes BigDecimal zero. Text that is not a
        // number throws NumberFormatException.
        buyPrice = new BigDecimal(json.optString(AccountKeys.BUY_PRICE, "0"));
        price = new BigDecimal(json.optString(AccountKeys.SELL_PRICE, "0"));
        name = json.optString(AccountKeys.PRODUCT_NAME, null);
        categoryName = json.optString(AccountKeys.CATEGORY_NAME, null);
        code = json.optString(AccountKeys.PRODUCT_CODE, null);
        imageUrl = json.optString(AccountKeys.PRODUCT_IMAGE_URL, null);
        imageName = json.optString(AccountKeys.PRODUCT_IMAGE_NAME, null);
    }
}

/*
 * Holds one shop account's profile and converts it to and from JSON and a map, with every key
 * taken from the AccountKeys constants. fromJSON fills this instance in place from a JSON string
 * and returns it. toJSON writes the same eight fields back out, and toMap builds a HashMap of
 * those fields minus the account id. The four order and product counters are reached only through
 * their getters and setters; none of the conversions reads or writes them. Errors in both JSON
 * methods are caught and dropped rather than thrown.
 */
package bridetix.osmanager.pro.dashboard;

import bridetix.osmanager.pro.keys.AccountKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class User {
    private long account_setup;
    /**
     * Starts at 1 until fromJSON or setBackup_window replaces it.
     */
    private long backup_window = 1L;
    private String _accountid;
    private String currency;
    private String email;
    private String name;
    private long num_empty_product;
    private long num_new_order;
    private long num_paid_order;
    private long num_product;
    private String shopname;
    private boolean is_autobackup = false;

    /**
     * Fields are assigned in order, and the first missing or mistyped key throws into the catch.
     * Fields set before that point keep their new values and later ones keep their old ones. For
     * example, JSON without the currency key updates only the account id, name and shopname. Text
     * that is not valid JSON leaves every field unchanged. Returns this, so a call can be chained
     * after new User().
     */
    public User fromJSON(String jsonString) {
        try {
            JSONObject jOb = new JSONObject(jsonString);
            this._accountid = jOb.getString(AccountKeys.accountIdKey);
            this.name = jOb.getString(AccountKeys.nameKey);
            this.shopname = jOb.getString(AccountKeys.shopnameKey);
            this.currency = jOb.getString(AccountKeys.currencyKey);
            this.account_setup = jOb.getLong(AccountKeys.accountSetupKey);
            this.is_autobackup = jOb.getBoolean(AccountKeys.autobackupKey);
            this.backup_window = jOb.getLong(AccountKeys.backupWindowKey);
            this.email = jOb.getString(AccountKeys.emailKey);
        } catch (Exception ignored) {
        }

        return this;
    }

    public long getAccount_setup() {
        return this.account_setup;
    }

    public long getBackup_window() {
        return this.backup_window;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getEmail() {
        return this.email;
    }

    public String getName() {
        return this.name;
    }

    public long getNum_empty_product() {
        return this.num_empty_product;
    }

    public long getNum_new_order() {
        return this.num_new_order;
    }

    public long getNum_paid_order() {
        return this.num_paid_order;
    }

    public long getNum_product() {
        return this.num_product;
    }

    public String getShopname() {
        return this.shopname;
    }

    public String get_accountid() {
        return this._accountid;
    }

    /**
     * isAutobackup and isIs_autobackup read the same field, and setAutobackup and setIs_autobackup
     * both write it.
     */
    public boolean isAutobackup() {
        return this.is_autobackup;
    }

    public boolean isIs_autobackup() {
        return this.is_autobackup;
    }

    public void setAccount_setup(long account_setup) {
        this.account_setup = account_setup;
    }

    public void setAutobackup(boolean autobackup) {
        this.is_autobackup = autobackup;
    }

    public void setBackup_window(long backup_window) {
        this.backup_window = backup_window;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIs_autobackup(boolean is_autobackup) {
        this.is_autobackup = is_autobackup;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum_empty_product(long num_empty_product) {
        this.num_empty_product = num_empty_product;
    }

    public void setNum_new_order(long num_new_order) {
        this.num_new_order = num_new_order;
    }

    public void setNum_paid_order(long num_paid_order) {
        this.num_paid_order = num_paid_order;
    }

    public void setNum_product(long num_product) {
        this.num_product = num_product;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void set_accountid(String _accountid) {
        this._accountid = _accountid;
    }

    /**
     * Returns an empty string rather than null when building the JSON throws.
     */
    public String toJSON() {
        String jsonString = "";

        try {
            JSONObject jOb = new JSONObject();
            jOb.put(AccountKeys.accountIdKey, this._accountid).put(AccountKeys.nameKey, this.name)
                    .put(AccountKeys.shopnameKey, this.shopname).put(AccountKeys.currencyKey, this.currency)
                    .put(AccountKeys.accountSetupKey, this.account_setup).put(AccountKeys.autobackupKey, this.is_autobackup)
                    .put(AccountKeys.backupWindowKey, this.backup_window).put(AccountKeys.emailKey, this.email);
            jsonString = jOb.toString();
        } catch (Exception ignored) {
        }

        return jsonString;
    }

    /**
     * Unlike toJSON, leaves out the account id; null strings go in as null values, and the long
     * and boolean fields are boxed.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(AccountKeys.nameKey, this.name);
        dataMap.put(AccountKeys.shopnameKey, this.shopname);
        dataMap.put(AccountKeys.currencyKey, this.currency);
        dataMap.put(AccountKeys.accountSetupKey, this.account_setup);
        dataMap.put(AccountKeys.autobackupKey, this.is_autobackup);
        dataMap.put(AccountKeys.backupWindowKey, this.backup_window);
        dataMap.put(AccountKeys.emailKey, this.email);
        return dataMap;
    }
}

/*
 * Builds, at class initialization, the string names for preference files and entries, push message
 * fields, account JSON, database files, tables, columns, intent extras and picked-item JSON. Each
 * name is made by concatenating the constants inherited from CharConstants. The raw key fields
 * come first, and the grouped names below alias them, so one text can serve several roles. Every
 * field is public, static and not final, and each alias holds the string its key had when the
 * class was initialized. accountKey joins the users key with a member name to form a per-member
 * key.
 */
package bridetix.osmanager.pro.keys;

// String keys assembled from the single-character constants of CharConstants.
public final class AccountKeys extends CharConstants {

    /**
     * Each key is its operands concatenated left to right. CharConstants is initialized before
     * this class, so the inherited constants are set when these initializers run. Keys match by
     * exact, case-sensitive text, so reordering, dropping or changing the case of any operand
     * produces a different key.
     */
    public static String keyBgPng = letterB+letterG+dotSep+letterP+letterN+letterG;
    public static String keyDxshop = letterD+letterX+letterS+letterH+letterO+letterP;
    public static String keyDsec = letterD+letterS+letterE+letterC;
    public static String keyBlsv = letterB+letterL+letterS+letterV;
    public static String keyDx = letterD+letterX;
    /**
     * keyWtfinDb and keyWtfin2Db differ only by the literal "2" placed before dotSep, so they are
     * two separate names.
     */
    public static String keyWtfinDb = letterW+letterT+letterF+letterI+letterN+dotSep+letterD+letterB;
    /**
     * keyAccess starts with upperA, while keyAccessCode further down starts with letterA, so the
     * two start with different constants and are not interchangeable.
     */
    public static String keyAccess = upperA+letterC+letterC+letterE+letterS+letterS;
    public static String keyWtfin2Db = letterW+letterT+letterF+letterI+letterN+"2"+dotSep+letterD+letterB;
    public static String keyOsmanager = letterO+letterS+letterM+letterA+letterN+letterA+letterG+letterE+letterR;

    /**
     * Multi-word keys from here on join their word pieces with underscoreSep. PRODUCT_NAME and
     * KEY_NAME further down both alias keyProductName, so the products column and the picked-item
     * JSON share this text.
     */
    public static String keyProductName = letterP+letterR+letterO+letterD+letterU+letterC+letterT+underscoreSep+letterN+letterA+letterM+letterE;
    public static String keyProductCode = letterP+letterR+letterO+letterD+letterU+letterC+letterT+underscoreSep+letterC+letterO+letterD+letterE;
    public static String keyBuyPrice = letterB+letterU+letterY+underscoreSep+letterP+letterR+letterI+letterC+letterE;
    public static String keySellPrice = letterS+letterE+letterL+letterL+underscoreSep+letterP+letterR+letterI+letterC+letterE;
    /**
     * keyProductCategoryId puts underscoreSep between each of its three word pieces, while
     * keySubCategoryId and keyCategoryId below build their own texts, so the three are not the
     * same name.
     */
    public static String keyProductCategoryId = letterP+letterR+letterO+letterD+letterU+letterC+letterT+underscoreSep+letterC+letterA+letterT+letterE+letterG+letterO+letterR+letterY+underscoreSep+letterI+letterD;
    public static String keyCategoryName = letterC+letterA+letterT+letterE+letterG+letterO+letterR+letterY+underscoreSep+letterN+letterA+letterM+letterE;
    public static String keyCategoryMaster = letterC+letterA+letterT+letterE+letterG+letterO+letterR+letterY+underscoreSep+letterM+letterA+letterS+letterT+letterE+letterR;
    public static String keyProducts = letterP+letterR+letterO+letterD+letterU+letterC+letterT+letterS;
    public static String keyStock = letterS+letterT+letterO+letterC+letterK;
    public static String keySubCategoryId = letterS+letterU+letterB+underscoreSep+letterC+letterA+letterT+letterE+letterG+letterO+letterR+letterY+underscoreSep+letterI+letterD;
    public static String keyCategoryStatus = letterC+letterA+letterT+letterE+letterG+letterO+letterR+letterY+underscoreSep+letterS+letterT+letterA+letterT+letterU+letterS;
    public static String keyProductId = letterP+letterR+letterO+letterD+letterU+letterC+letterT+underscoreSep+letterI+letterD;
    public static String keyIsDeleted = letterI+letterS+underscoreSep+letterD+letterE+letterL+letterE+letterT+letterE+letterD;
    public static String keyCategoryId = letterC+letterA+letterT+letterE+letterG+letterO+letterR+letterY+underscoreSep+letterI+letterD;
    public static String keyCustomerId = letterC+letterU+letterS+letterT+letterO+letterM+letterE+letterR+underscoreSep+letterI+letterD;

    /**
     * Each customer field key repeats the first eight operands of keyCustomers, then adds
     * underscoreSep and its own suffix, so none of them equals keyCustomers itself.
     */
    public static String keyCustomers = letterC+letterU+letterS+letterT+letterO+letterM+letterE+letterR+letterS;
    public static String keyCustomerName = letterC+letterU+letterS+letterT+letterO+letterM+letterE+letterR+underscoreSep+letterN+letterA+letterM+letterE;
    public static String keyCustomerMobile = letterC+letterU+letterS+letterT+letterO+letterM+letterE+letterR+underscoreSep+letterM+letterO+letterB+letterI+letterL+letterE;
    public static String keyCustomerAddress = letterC+letterU+letterS+letterT+letterO+letterM+letterE+letterR+underscoreSep+letterA+letterD+letterD+letterR+letterE+letterS+letterS;
    public static String keyCustomerCity = letterC+letterU+letterS+letterT+letterO+letterM+letterE+letterR+underscoreSep+letterC+letterI+letterT+letterY;
    public static String keyCustomerState = letterC+letterU+letterS+letterT+letterO+letterM+letterE+letterR+underscoreSep+letterS+letterT+letterA+letterT+letterE;
    public static String keyCustomerZip = letterC+letterU+letterS+letterT+letterO+letterM+letterE+letterR+underscoreSep+letterZ+letterI+letterP;

    /**
     * Order field keys repeat the first five operands of keyOrders before underscoreSep.
     * keyOrderCustId and keyOrderCourierId add a second underscoreSep before their id part.
     */
    public static String keyOrders = letterO+letterR+letterD+letterE+letterR+letterS;
    public static String keyOrderDate = letterO+letterR+letterD+letterE+letterR+underscoreSep+letterD+letterA+letterT+letterE;
    public static String keyOrderTotal = letterO+letterR+letterD+letterE+letterR+underscoreSep+letterT+letterO+letterT+letterA+letterL;
    public static String keyOrderCustId = letterO+letterR+letterD+letterE+letterR+underscoreSep+letterC+letterU+letterS+letterT+underscoreSep+letterI+letterD;
    public static String keyOrderCourierId = letterO+letterR+letterD+letterE+letterR+underscoreSep+letterC+letterO+letterU+letterR+letterI+letterE+letterR+underscoreSep+letterI+letterD;
    public static String keyShippingCost = letterS+letterH+letterI+letterP+letterP+letterI+letterN+letterG+underscoreSep+letterC+letterO+letterS+letterT;
    public static String keyOrderNumber = letterO+letterR+letterD+letterE+letterR+underscoreSep+letterN+letterU+letterM+letterB+letterE+letterR;
    public static String keyTotalItem = letterT+letterO+letterT+letterA+letterL+underscoreSep+letterI+letterT+letterE+letterM;
    public static String keyOrderNote = letterO+letterR+letterD+letterE+letterR+underscoreSep+letterN+letterO+letterT+letterE;
    public static String keyOrderStatus = letterO+letterR+letterD+letterE+letterR+underscoreSep+letterS+letterT+letterA+letterT+letterU+letterS;
    public static String keyOrderItems = letterO+letterR+letterD+letterE+letterR+underscoreSep+letterI+letterT+letterE+letterM+letterS;
    public static String keyOrderId = letterO+letterR+letterD+letterE+letterR+underscoreSep+letterI+letterD;
    /**
     * keyQuantity and keyQty are separate keys. COLUMN_ITEM_QTY uses the first and the picked-item
     * JSON's KEY_QUANTITY uses the second, so the column name cannot be used to read the JSON
     * field.
     */
    public static String keyQuantity = letterQ+letterU+letterA+letterN+letterT+letterI+letterT+letterY;
    /**
     * keySubTotal has underscoreSep between its two words, unlike keySubtotal further down.
     * COLUMN_ITEM_TOTAL takes this one and KEY_TOTAL takes the other.
     */
    public static String keySubTotal = letterS+letterU+letterB+underscoreSep+letterT+letterO+letterT+letterA+letterL;
    public static String keyHash = letterH+letterA+letterS+letterH;
    public static String keyDsecval = letterD+letterS+letterE+letterC+letterV+letterA+letterL;
    public static String keyIsSetup = letterI+letterS+underscoreSep+letterS+letterE+letterT+letterU+letterP;
    public static String keyResi = letterR+letterE+letterS+letterI;
    public static String keyCourierName = letterC+letterO+letterU+letterR+letterI+letterE+letterR+underscoreSep+letterN+letterA+letterM+letterE;
    public static String keyCourierMaster = letterC+letterO+letterU+letterR+letterI+letterE+letterR+underscoreSep+letterM+letterA+letterS+letterT+letterE+letterR;
    public static String keyTrackingNumber = letterT+letterR+letterA+letterC+letterK+letterI+letterN+letterG+underscoreSep+letterN+letterU+letterM+letterB+letterE+letterR;
    public static String keyCourierId = letterC+letterO+letterU+letterR+letterI+letterE+letterR+underscoreSep+letterI+letterD;
    /**
     * keyImageUrl and keyStorageImageId become the product image columns PRODUCT_IMAGE_URL and
     * PRODUCT_IMAGE_NAME, so the column named NAME actually holds the keyStorageImageId text.
     */
    public static String keyImageUrl = letterI+letterM+letterA+letterG+letterE+underscoreSep+letterU+letterR+letterL;
    public static String keyStorageImageId = letterS+letterT+letterO+letterR+letterA+letterG+letterE+underscoreSep+letterI+letterM+letterA+letterG+letterE+underscoreSep+letterI+letterD;
    public static String keyDown = letterD+letterO+letterW+letterN;
    public static String keyShopname = letterS+letterH+letterO+letterP+letterN+letterA+letterM+letterE;
    public static String keyEdit = letterE+letterD+letterI+letterT;
    public static String keyJsonData = letterJ+letterS+letterO+letterN+underscoreSep+letterD+letterA+letterT+letterA;
    public static String keyItem = letterI+letterT+letterE+letterM;
    public static String keyQty = letterQ+letterT+letterY;
    public static String keyPrice = letterP+letterR+letterI+letterC+letterE;
    public static String keySubtotal = letterS+letterU+letterB+letterT+letterO+letterT+letterA+letterL;
    /**
     * keyDateInt and keyDateString become KEY_TIMESTAMP and KEY_DATE_TEXT for the date picker
     * result. One date is carried under two distinct keys.
     */
    public static String keyDateInt = letterD+letterA+letterT+letterE+underscoreSep+letterI+letterN+letterT;
    public static String keyDateString = letterD+letterA+letterT+letterE+underscoreSep+letterS+letterT+letterR+letterI+letterN+letterG;
    public static String keyAspaid = letterA+letterS+letterP+letterA+letterI+letterD;
    public static String keyAssent = letterA+letterS+letterS+letterE+letterN+letterT;
    public static String keyResult = letterR+letterE+letterS+letterU+letterL+letterT;
    public static String keyAccessCode = letterA+letterC+letterC+letterE+letterS+letterS+underscoreSep+letterC+letterO+letterD+letterE;
    public static String keyLoggedIn = letterL+letterO+letterG+letterG+letterE+letterD+underscoreSep+letterI+letterN;
    public static String keyIsnew = letterI+letterS+letterN+letterE+letterW;
    public static String keyData = letterD+letterA+letterT+letterA;
    public static String keyEmail = letterE+letterM+letterA+letterI+letterL;
    public static String keyName = letterN+letterA+letterM+letterE;
    public static String keyCur = letterC+letterU+letterR;
    public static String keyCurrency = letterC+letterU+letterR+letterR+letterE+letterN+letterC+letterY;
    public static String keyDtlink = letterD+letterT+letterL+letterI+letterN+letterK;
    public static String keyHasData = letterH+letterA+letterS+underscoreSep+letterD+letterA+letterT+letterA;
    public static String keyHasBackup = letterH+letterA+letterS+underscoreSep+letterB+letterA+letterC+letterK+letterU+letterP;
    public static String keyAction = letterA+letterC+letterT+letterI+letterO+letterN;
    public static String keyValues = letterV+letterA+letterL+letterU+letterE+letterS;
    public static String keyIsGoogle = letterI+letterS+underscoreSep+letterG+letterO+letterO+letterG+letterL+letterE;
    public static String keyIsLogin = letterI+letterS+underscoreSep+letterL+letterO+letterG+letterI+letterN;
    /**
     * keyFcmToken is reused as tokenKey in the preference group below.
     */
    public static String keyIdToken = letterI+letterD+underscoreSep+letterT+letterO+letterK+letterE+letterN;
    public static String keyFcmToken = letterF+letterC+letterM+underscoreSep+letterT+letterO+letterK+letterE+letterN;
    /**
     * keyLastBackup, keyBackupWindow and keyIsAutobackup become LAST_BACKUP_TIME, backupWindowKey
     * and autobackupKey. The backup window value is compared against the INTERVAL_ strings.
     */
    public static String keyLastBackup = letterL+letterA+letterS+letterT+underscoreSep+letterB+letterA+letterC+letterK+letterU+letterP;
    public static String keyBackupWindow = letterB+letterA+letterC+letterK+letterU+letterP+underscoreSep+letterW+letterI+letterN+letterD+letterO+letterW;
    public static String keyIsAutobackup = letterI+letterS+underscoreSep+letterA+letterU+letterT+letterO+letterB+letterA+letterC+letterK+letterU+letterP;
    public static String keyIsNotifapp = letterI+letterS+underscoreSep+letterN+letterO+letterT+letterI+letterF+letterA+letterP+letterP;
    public static String keyIsNotifreminder = letterI+letterS+underscoreSep+letterN+letterO+letterT+letterI+letterF+letterR+letterE+letterM+letterI+letterN+letterD+letterE+letterR;
    public static String keyApiUrl = letterA+letterP+letterI+underscoreSep+letterU+letterR+letterL;
    public static String keyKey = letterK+letterE+letterY;
    public static String keyVal = letterV+letterA+letterL;
    public static String keyLastShowInter = letterL+letterA+letterS+letterT+underscoreSep+letterS+letterH+letterO+letterW+underscoreSep+letterI+letterN+letterT+letterE+letterR;
    public static String keyLimitIntervalInter = letterL+letterI+letterM+letterI+letterT+underscoreSep+letterI+letterN+letterT+letterE+letterR+letterV+letterA+letterL+underscoreSep+letterI+letterN+letterT+letterE+letterR;
    public static String keyShowTriggerAds = letterS+letterH+letterO+letterW+underscoreSep+letterT+letterR+letterI+letterG+letterG+letterE+letterR+underscoreSep+letterA+letterD+letterS;
    /**
     * These four keys mix upper and lower constants. Each operand and its case is part of the
     * text, so copy them operand for operand.
     */
    public static String keyXtd = letterX+letterT+letterD+upperH+upperK+letterX+letterT+letterG+letterK+letterD+letterL+letterP+letterO;
    public static String keyPcl = letterP+upperC+letterL+letterK+letterF+letterG+upperE+upperD+letterF+letterD+letterG;
    public static String keyByu = letterB+letterY+letterU+letterH+upperI+upperJ+letterK+letterR+letterF+letterZ+upperC;
    public static String keyKod = letterK+letterO+letterD+letterI+upperJ+letterJ+letterK+letterF+letterR+upperD+upperE+letterF+letterH+letterR+letterN;
    /**
     * keyCmdAutosync becomes autoSyncKey in the preference group.
     */
    public static String keyCmdAutosync = letterC+letterM+letterD+underscoreSep+letterA+letterU+letterT+letterO+letterS+letterY+letterN+letterC;
    public static String keyVersion = letterV+letterE+letterR+letterS+letterI+letterO+letterN;
    public static String keyMsg = letterM+letterS+letterG;
    public static String keyUsers = letterU+letterS+letterE+letterR+letterS;
    public static String keyAccountSetup = letterA+letterC+letterC+letterO+letterU+letterN+letterT+underscoreSep+letterS+letterE+letterT+letterU+letterP;

    // Preference files and their entries
    public static String PREFS_NAME = keyDxshop;
    /**
     * Each alias copies its key's reference during initialization, so reassigning a key field
     * later leaves the alias unchanged. An alias must stay below the key it reads, because Java
     * rejects using a static field by simple name in an initializer before its declaration.
     */
    public static String KEY_USER = keyJsonData;
    public static String LAST_BACKUP_TIME = keyLastBackup;
    public static String tokenKey = keyFcmToken;
    public static String autoSyncKey = keyCmdAutosync;
    public static String updateKey = keyIsNotifapp;
    public static String reminderKey = keyIsNotifreminder;
    /**
     * flagsPrefsName names a preference file separate from PREFS_NAME. noLoginHiddenKey and
     * noLoginFlagKey hold the entry names used alongside it.
     */
    public static String flagsPrefsName = keyDsec;
    public static String noLoginHiddenKey = keyDsecval;
    public static String noLoginFlagKey = keyIsLogin;
    /**
     * PREF_MIGRATION aliases keyDx, whose two operands are the first two of keyDxshop behind
     * PREFS_NAME. The two are still distinct file names.
     */
    public static String PREF_MIGRATION = keyDx;
    public static String KEY_NEED_MIGRATE = keyIsnew;

    // Push message data
    public static String eventKey = keyAction;
    /**
     * eventKey and commandArgKey reuse keyAction and keyValues, so any code reading push data
     * under those key fields reads the same entries.
     */
    public static String commandArgKey = keyValues;

    // Account document and user JSON
    public static String nameKey = keyName;
    public static String shopnameKey = keyShopname;
    public static String currencyKey = keyCurrency;
    public static String accountSetupKey = keyAccountSetup;
    public static String autobackupKey = keyIsAutobackup;
    public static String backupWindowKey = keyBackupWindow;
    public static String emailKey = keyEmail;
    /**
     * registeredKey and accountTypeKey are built inline instead of from a key field, so no other
     * field shares their text.
     */
    public static String registeredKey = letterR+letterE+letterG+letterI+letterS+letterT+letterE+letterR+letterE+letterD;
    public static String accountTypeKey = letterA+letterC+letterC+letterO+letterU+letterN+letterT+underscoreSep+letterT+letterY+letterP+letterE;

    // Backup intervals, as the backup window values
    public static String INTERVAL_DAY = digitZero;
    /**
     * The three window values are Strings, so a stored window must be matched with equals against
     * these fields, not with == or as a number.
     */
    public static String INTERVAL_WEEK = digitOne;
    public static String INTERVAL_MONTH = digitTwo;

    // Database files
    public static String DATABASE_NAME = keyWtfinDb;
    /**
     * DB_ASSET_NAME is keyOsmanager followed by dotSep and two more letters, built inline.
     * DATABASE_NAME aliases keyWtfinDb, so the asset and the database file get independently built
     * names.
     */
    public static String DB_ASSET_NAME = keyOsmanager+dotSep+letterD+letterB;

    // Tables
    public static String TABLE_CATEGORY = keyCategoryMaster;
    public static String TABLE_COURIER = keyCourierMaster;
    public static String TABLE_CUSTOMERS = keyCustomers;
    public static String TABLE_ORDERS = keyOrders;
    public static String TABLE_ORDER_ITEMS = keyOrderItems;
    public static String TABLE_PRODUCTS = keyProducts;

    // Product columns
    public static String PRODUCT_ID = keyProductId;
    public static String PRODUCT_NAME = keyProductName;
    public static String PRODUCT_CODE = keyProductCode;
    public static String PRODUCT_CATEGORY_ID = keyProductCategoryId;
    public static String BUY_PRICE = keyBuyPrice;
    public static String SELL_PRICE = keySellPrice;
    public static String PRODUCT_STOCK = keyStock;
    public static String IS_DELETED = keyIsDeleted;
    public static String PRODUCT_IMAGE_URL = keyImageUrl;
    public static String PRODUCT_IMAGE_NAME = keyStorageImageId;

    // Category and courier columns
    public static String CATEGORY_ID = keyCategoryId;
    public static String CATEGORY_NAME = keyCategoryName;
    public static String COLUMN_COURIER_ID = keyCourierId;
    public static String COLUMN_COURIER_NAME = keyCourierName;

    // Customer columns, also the picked customer's JSON keys
    public static String CUSTOMER_ID = keyCustomerId;
    public static String CUSTOMER_NAME = keyCustomerName;
    public static String CUSTOMER_MOBILE = keyCustomerMobile;
    public static String CUSTOMER_ADDRESS = keyCustomerAddress;
    public static String CUSTOMER_CITY = keyCustomerCity;
    public static String CUSTOMER_STATE = keyCustomerState;
    public static String CUSTOMER_ZIP = keyCustomerZip;
    public static String COLUMN_HASH = keyHash;

    // Order columns
    public static String COLUMN_ORDER_ID = keyOrderId;
    public static String COLUMN_ORDER_DATE = keyOrderDate;
    public static String COLUMN_ORDER_SUBTOTAL = keyOrderTotal;
    public static String COLUMN_ORDER_CUSTOMER = keyOrderCustId;
    public static String COLUMN_ORDER_COURIER = keyOrderCourierId;
    public static String COLUMN_SHIPPING_FEE = keyShippingCost;
    public static String COLUMN_INVOICE = keyOrderNumber;
    public static String COLUMN_TOTAL_QTY = keyTotalItem;
    public static String COLUMN_NOTE = keyOrderNote;
    public static String COLUMN_ORDER_STATUS = keyOrderStatus;

    // Order item columns
    public static String COLUMN_ITEM_ORDER_ID = COLUMN_ORDER_ID;
    public static String COLUMN_ITEM_QTY = keyQuantity;
    /**
     * Item totals use keySubTotal, which has the separator, while the picked-item JSON total
     * KEY_TOTAL uses keySubtotal, which has none.
     */
    public static String COLUMN_ITEM_TOTAL = keySubTotal;

    // Intent extras
    public static String EXTRA_PRODUCT = keyData;
    public static String EXTRA_EDIT_MODE = keyEdit;
    public static String EXTRA_ITEM = keyItem;
    /**
     * EXTRA_CUSTOMER and EXTRA_ITEM hold the same text. Putting both on one intent keeps a single
     * entry, and the later put replaces the earlier one.
     */
    public static String EXTRA_CUSTOMER = EXTRA_ITEM;
    /**
     * The order id and note extras reuse the order column names, so an order id read from a row
     * can be passed on under its column name.
     */
    public static String EXTRA_ORDER_ID = COLUMN_ORDER_ID;
    public static String EXTRA_ORDER_NOTE = COLUMN_NOTE;
    /**
     * EXTRA_POSITION is built inline, and EXTRA_RESI aliases keyTrackingNumber, not keyResi.
     */
    public static String EXTRA_POSITION = letterP+letterO+letterS+letterI+letterT+letterI+letterO+letterN;
    public static String EXTRA_RESI = keyTrackingNumber;

    // Picked item JSON
    public static String KEY_NAME = keyProductName;
    /**
     * KEY_ID shares its text with PRODUCT_ID, just as KEY_NAME shares PRODUCT_NAME, so those two
     * picked-item fields match the product column names.
     */
    public static String KEY_ID = keyProductId;
    public static String KEY_QUANTITY = keyQty;
    public static String KEY_PRICE = keyPrice;
    public static String KEY_TOTAL = keySubtotal;

    // Date picker result
    public static String KEY_DATE_TEXT = keyDateString;
    public static String KEY_TIMESTAMP = keyDateInt;

    /**
     * This name and the "2" in keyWtfin2Db are the only plain literals. Every other name comes
     * from the inherited constants.
     */
    public static String accountIdKey = "_accountid";

    /**
     * Returns keyUsers, then slashSep, then memberName. For memberName "m1" the result is
     * keyUsers+slashSep+"m1". An empty name leaves the result ending in slashSep's text, and a
     * null name appends the four characters "null", because that is how Java string concatenation
     * converts null.
     */
    public static String accountKey(String memberName) {
        return keyUsers + slashSep + memberName;
    }
}

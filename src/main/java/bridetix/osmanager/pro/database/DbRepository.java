/*
 * Reads and writes the app's SQLite data: categories, couriers, customers, products, orders and
 * their items. The constructor makes sure the bundled database file has been copied from assets.
 * openDatabase must run before any other method, because every query uses the database field that
 * it sets. Each list method runs one raw query, turns every cursor row into a model object and
 * closes the cursor; an empty result gives an empty list, and the count methods return 0. Several
 * methods put caller-supplied SQL fragments straight into the query text, so callers must pass
 * well-formed clauses.
 */
package bridetix.osmanager.pro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.model.Category;
import bridetix.osmanager.pro.model.Courier;
import bridetix.osmanager.pro.model.Customer;
import bridetix.osmanager.pro.model.Order;
import bridetix.osmanager.pro.model.ReportOrder;
import bridetix.osmanager.pro.model.OrderItem;
import bridetix.osmanager.pro.model.Product;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class DbRepository {

    /**
     * Null until openDatabase runs; it is public, so callers can run their own statements on the
     * same connection.
     */
    public SQLiteDatabase database;
    private final DatabaseHelper helper;
    private Context context;

    public DbRepository(Context context, String databaseName) {
        this.context = context;
        helper = new DatabaseHelper(this.context, databaseName);

        // A failed copy is only printed, so construction still succeeds and the failure shows up
        // later, when queries find no tables.
        try {
            helper.copyDatabaseFromAssets();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ArrayList<Category> getCategories(String where, String allCategories, boolean showSelectAll) {
        ArrayList<Category> categories = new ArrayList<>();
        // where is placed between the table name and ORDER BY, so it must be empty or a whole
        // clause such as "WHERE ...".
        String query = "SELECT * FROM `category_master` " + where + " ORDER BY `category_name` ASC";
        Cursor cursor = database.rawQuery(query, null);

        // The entry with id 0 and the allCategories label goes first, but only when at least one
        // real category exists.
        if (cursor.getCount() > 0) {
            if (showSelectAll)
                categories.add(new Category(0, allCategories));
            // moveToFirst adds the first row and moveToNext adds each later one, so every row is
            // read once. Columns are read by position, 0 as the id and 2 as the name, so the
            // table's column order must stay fixed.
            if (cursor.moveToFirst())
                categories.add(new Category(cursor.getInt(0), cursor.getString(2)));
            while (cursor.moveToNext())
                categories.add(new Category(cursor.getInt(0), cursor.getString(2)));
        }

        cursor.close();
        return categories;
    }

    public final ArrayList<OrderItem> getOrderItems(int orderId) {
        ArrayList<OrderItem> orderItems = new ArrayList<>();
        // orderId goes into the SQL text as a number; the inner join drops items whose product row
        // no longer exists.
        String query = "SELECT a.*, b.product_name, b.sell_price FROM order_items a INNER JOIN products b ON b.product_id = a.product_id WHERE a.order_id = " + orderId;

        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            // Price and total are read as doubles and wrapped with new BigDecimal(double), which
            // keeps the double's full binary value, unlike the decimal() helper used for products.
            if (cursor.moveToFirst())
                orderItems.add(new OrderItem(cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_NAME)),
                        cursor.getInt(cursor.getColumnIndex(AccountKeys.PRODUCT_ID)),
                        cursor.getInt(cursor.getColumnIndex(AccountKeys.COLUMN_ITEM_QTY)),
                        new BigDecimal(cursor.getDouble(cursor.getColumnIndex(AccountKeys.SELL_PRICE))),
                        new BigDecimal(cursor.getDouble(cursor.getColumnIndex(AccountKeys.COLUMN_ITEM_TOTAL)))));
            while (cursor.moveToNext())
                orderItems.add(new OrderItem(cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_NAME)),
                        cursor.getInt(cursor.getColumnIndex(AccountKeys.PRODUCT_ID)),
                        cursor.getInt(cursor.getColumnIndex(AccountKeys.COLUMN_ITEM_QTY)),
                        new BigDecimal(cursor.getDouble(cursor.getColumnIndex(AccountKeys.SELL_PRICE))),
                        new BigDecimal(cursor.getDouble(cursor.getColumnIndex(AccountKeys.COLUMN_ITEM_TOTAL)))));
        }

        cursor.close();
        return orderItems;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public final long insert(String table, ContentValues cv) {
        return database.insert(table, null, cv);
    }

    public final ArrayList<Customer> getCustomers(String cari) {
        ArrayList<Customer> customers = new ArrayList<>();
        String query = "SELECT * FROM customers";
        String[] args = null;

        // Searches of 0 or 1 character list every customer; longer text matches anywhere in the
        // name or the mobile number, so "an" becomes "%an%", bound to both placeholders.
        if (cari.length() > 1) {
            query += " WHERE (customer_name LIKE ? OR customer_mobile LIKE ?)";
            args = new String[]{"%" + cari + "%", "%" + cari + "%"};
        }

        query += " ORDER BY customer_name ASC";

        Cursor cursor = database.rawQuery(query, args);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst())
                customers.add(new Customer(cursor.getInt(cursor.getColumnIndex(AccountKeys.CUSTOMER_ID)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_NAME)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_MOBILE)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_ADDRESS)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_CITY)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_STATE)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_ZIP))));
            while (cursor.moveToNext())
                customers.add(new Customer(cursor.getInt(cursor.getColumnIndex(AccountKeys.CUSTOMER_ID)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_NAME)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_MOBILE)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_ADDRESS)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_CITY)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_STATE)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_ZIP))));
        }

        cursor.close();
        return customers;
    }

    public final ArrayList<Product> getProducts(String where, String order) {
        ArrayList<Product> products = new ArrayList<>();
        // where follows the join and order follows the name sort, so order can only add clauses
        // that SQL allows after ORDER BY, such as a LIMIT. The left join keeps products without a
        // category, with a null category name.
        String query = "SELECT a.*, b.category_name, b.category_id FROM products a "
                + "LEFT JOIN category_master b ON b.category_id = a.product_category_id " + where
                + " ORDER BY a.product_name ASC " + order;
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            // Buy and sell prices go through decimal(), so the stored text keeps its exact digits.
            if (cursor.moveToFirst())
                products.add(new Product(cursor.getInt(cursor.getColumnIndex(AccountKeys.PRODUCT_ID)),
                        cursor.getInt(cursor.getColumnIndex(AccountKeys.PRODUCT_CATEGORY_ID)),
                        cursor.getInt(cursor.getColumnIndex(AccountKeys.PRODUCT_STOCK)),
                        decimal(cursor, AccountKeys.BUY_PRICE),
                        decimal(cursor, AccountKeys.SELL_PRICE),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_NAME)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CATEGORY_NAME)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_CODE)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_IMAGE_URL)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_IMAGE_NAME))));
            while (cursor.moveToNext())
                products.add(new Product(cursor.getInt(cursor.getColumnIndex(AccountKeys.PRODUCT_ID)),
                        cursor.getInt(cursor.getColumnIndex(AccountKeys.PRODUCT_CATEGORY_ID)),
                        cursor.getInt(cursor.getColumnIndex(AccountKeys.PRODUCT_STOCK)),
                        decimal(cursor, AccountKeys.BUY_PRICE),
                        decimal(cursor, AccountKeys.SELL_PRICE),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_NAME)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.CATEGORY_NAME)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_CODE)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_IMAGE_URL)),
                        cursor.getString(cursor.getColumnIndex(AccountKeys.PRODUCT_IMAGE_NAME))));
        }

        cursor.close();
        return products;
    }


    /**
     * The column's stored number as text, so a price such as 19.99 keeps its decimal digits; an
     * empty column reads as 0.
     */
    private static BigDecimal decimal(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? BigDecimal.ZERO : new BigDecimal(value);
    }

    public final void updateProduct(ContentValues values, int productId) {
        // productId is bound as a parameter, and values holds only the columns to change.
        database.update(AccountKeys.TABLE_PRODUCTS, values, AccountKeys.PRODUCT_ID + "=?", new String[]{String.valueOf(productId)});
    }

    public final ArrayList<Courier> getCouriers(String where, String allCouriers, boolean showSelectAll) {
        ArrayList<Courier> couriers = new ArrayList<>();
        // Works like getCategories: where must be empty or a whole clause, and the id-0
        // allCouriers entry is added only when real couriers exist; here the name is column 1.
        String query = "SELECT * FROM `courier_master` " + where + " ORDER BY `courier_name` ASC";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            if (showSelectAll)
                couriers.add(new Courier(0, allCouriers));
            if (cursor.moveToFirst())
                couriers.add(new Courier(cursor.getInt(0), cursor.getString(1)));
            while (cursor.moveToNext())
                couriers.add(new Courier(cursor.getInt(0), cursor.getString(1)));
        }

        cursor.close();
        return couriers;
    }

    public final void openDatabase() {
        // SQLiteOpenHelper returns a writable database when it can, so insert and updateProduct
        // work through this same handle.
        database = helper.getReadableDatabase();
    }

    public final int countProducts() {
        // Products with is_deleted set to a value other than 0 are left out of the count.
        String query = "SELECT COUNT(*) as `num` FROM `products` WHERE `is_deleted` = 0";
        Cursor cursor = database.rawQuery(query, null);
        int total = 0;

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst())
                total = cursor.getInt(0);
        }

        cursor.close();
        return total;
    }

    public final ArrayList<Order> getOrdersByProduct(int productId) {
        ArrayList<Order> orders = new ArrayList<>();
        // GROUP BY order_id turns an order that holds the product in several item rows into one
        // row, and LIMIT 0,20 keeps the 20 orders with the highest ids.
        String query = "SELECT a.*, b.*, c.*, d.* FROM order_items a LEFT JOIN orders b ON b.order_id = a.order_id "
                + "LEFT JOIN customers c ON c.customer_id = b.order_cust_id LEFT JOIN courier_master d ON d.courier_id = b.order_courier_id "
                + "WHERE a.product_id = " + productId + " GROUP BY a.order_id ORDER BY b.order_id DESC LIMIT 0,20";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst())
                orders.add(new Order(cursor));
            while (cursor.moveToNext())
                orders.add(new Order(cursor));
        }

        cursor.close();
        return orders;
    }

    public final ArrayList<Order> getOrdersWithCustomers(String query) {
        ArrayList<Order> orders = new ArrayList<>();
        // The caller's text is appended right after the courier join with no space, so a filter
        // must begin with one, as in " WHERE a.order_status = 1"; an empty string lists all
        // orders.
        query = "SELECT a.*, b.*, c.* FROM orders a LEFT JOIN customers b ON b.customer_id = a.order_cust_id "
                + "LEFT JOIN courier_master c ON c.courier_id = a.order_courier_id" + query;
        // Orders on the same date come with the newest id first.
        query += " ORDER BY a.order_date DESC, a.order_id DESC";

        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst())
                orders.add(new Order(cursor));
            while (cursor.moveToNext())
                orders.add(new Order(cursor));
        }

        cursor.close();
        return orders;
    }

    public final int countOrdersByStatus(int status) {
        // status goes into the SQL text as a number.
        String query = "SELECT COUNT(*) as `num` FROM `orders` WHERE `order_status` = " + status;
        Cursor cursor = database.rawQuery(query, null);
        int total = 0;

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst())
                total = cursor.getInt(0);
        }

        cursor.close();
        return total;
    }

    public final ArrayList<ReportOrder> getOrders(String where) {
        ArrayList<ReportOrder> orders = new ArrayList<>();
        // where follows the alias a, so filters can name columns as a.column or bare.
        String query = "SELECT * FROM orders a " + where;
        query += " ORDER BY order_date DESC";

        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst())
                orders.add(new ReportOrder(cursor));
            while (cursor.moveToNext())
                orders.add(new ReportOrder(cursor));
        }

        cursor.close();
        return orders;
    }

    public final int countOutOfStockProducts() {
        // Products with negative stock count as out of stock too, and deleted products are left
        // out.
        String query = "SELECT COUNT(*) as `num` FROM `products` WHERE `stock` <= 0 AND `is_deleted` = 0";
        Cursor cursor = database.rawQuery(query, null);
        int total = 0;

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst())
                total = cursor.getInt(0);
        }

        cursor.close();
        return total;
    }
}

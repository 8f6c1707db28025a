/*
 * Drives the order screens end to end under Robolectric against the app's SQLite database. Each
 * test seeds rows directly through DbRepository and builds the activities. It fakes taps and
 * passes results back by hand between a screen and the picker or dialog it starts, then reads the
 * tables back as text to check invoices, totals, stock and status. setUp pins the default time
 * zone so the local clock reads 15:xx, stores a user with USD as its currency, and seeds one
 * customer, one courier and two products. tearDown restores the zone and stops the background
 * executor. Order dates are epoch seconds at local midnight.
 */
package bridetix.osmanager.pro;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import bridetix.osmanager.R;
import bridetix.osmanager.TestSupport;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.model.Customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static bridetix.osmanager.pro.keys.AccountKeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-12: add order, the orders list, the order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The zone before setUp changes it, put back in tearDown so later tests see the machine's zone
     * again.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * today is local midnight in epoch seconds; the ids are those of the rows seeded in setUp.
     */
    private long today, customerId, courierId, shirtId, capId;

    @Before
    public void setUp() {
        TestSupport.reset();
        // A 15:xx local clock: on an afternoon a 12-hour HOUR field gives noon where midnight is meant.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Etc/GMT names invert the sign, so Etc/GMT-3 is UTC+3: at UTC hour 12, offset 3 gives
        // UTC+3 and 15:xx. At UTC hour 0, offset 15 exceeds the range those zones allow, so 24 -
        // 15 = 9 gives Etc/GMT+9, UTC-9, 15:xx the previous day. At UTC hour 23, offset -8 gives
        // Etc/GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("Etc/GMT%+d", offset > 14 ? 24 - offset : -offset)));
        User user = new User();
        user.set_accountid("acc1");
        user.setName("Ana");
        user.setShopname("Shop");
        user.setCurrency("USD");
        // commit writes synchronously, so the user JSON is stored before any activity is built;
        // its USD currency is the prefix the totals below are asserted with.
        ctx.getSharedPreferences(PREFS_NAME, 0).edit().putString(KEY_USER, user.toJSON()).commit();
        // Taken after the zone change, so it is midnight of the pinned zone's day, the value order
        // dates are compared with.
        today = midnight(Calendar.getInstance());
        Customer c = new Customer(0, "Budi", "0812", "Jl. Mawar 1", "Bandung", "Jabar", "40111");
        // The hash column is filled from Customer.hash() like a real row; the first add test
        // expects this customer to be reused rather than duplicated.
        customerId = insert(TABLE_CUSTOMERS, CUSTOMER_NAME, c.name, CUSTOMER_MOBILE, c.mobile,
                CUSTOMER_ADDRESS, c.address, CUSTOMER_CITY, c.city, CUSTOMER_STATE, c.state,
                CUSTOMER_ZIP, c.zip, COLUMN_HASH, c.hash());
        courierId = insert(TABLE_COURIER, COLUMN_COURIER_NAME, "JNE");
        // Shirt sells at 10 with 5 in stock, Cap at 25 with 4; the expected totals, refusals and
        // stock counts below all follow from these numbers.
        shirtId = insert(TABLE_PRODUCTS, PRODUCT_NAME, "Shirt", SELL_PRICE, 10, PRODUCT_STOCK, 5);
        capId = insert(TABLE_PRODUCTS, PRODUCT_NAME, "Cap", SELL_PRICE, 25, PRODUCT_STOCK, 4);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TestSupport.done();
    }

    /**
     * Zeroes HOUR_OF_DAY, the 24-hour field, so a 15:xx time lands on 00:00 of the same day. It
     * changes the calendar passed in and returns epoch seconds.
     */
    private static long midnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * Takes alternating column names and values, e.g. insert(T, "a", 1, "b", "x") stores a='1' and
     * b='x'. Every value goes in as its String.valueOf text, and an odd argument count throws on
     * the missing value. Each call opens and closes its own connection and returns what
     * DbRepository.insert gives back, used as the row id.
     */
    private long insert(String table, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        DbRepository db = new DbRepository(ctx, DATABASE_NAME);
        db.openDatabase();
        long id = db.insert(table, cv);
        db.database.close();
        return id;
    }

    /** The rows of a table (in id order) as "a|b;" text. */
    private String rows(String table, String where, String... columns) {
        DbRepository db = new DbRepository(ctx, DATABASE_NAME);
        db.openDatabase();
        // The where text is raw SQL with no arguments, and no ordering is requested; a NULL column
        // reads back as null and appears as the text "null".
        Cursor c = db.database.query(table, columns, where, null, null, null, null);
        String s = "";
        while (c.moveToNext()) for (int i = 0; i < columns.length; i++) s += c.getString(i) + (i + 1 < columns.length ? "|" : ";");
        c.close();
        db.database.close();
        return s;
    }

    /**
     * Seeds one order with a single item line. Subtotal and item total are 10 per unit whatever
     * the product's price, the fee is 7 and the note "fragile". The invoice is "INV/X/" plus the
     * status, so two seeds with the same status share an invoice. Returns the order's id.
     */
    private long seedOrder(int status, String tracking, long productId, int qty, long date) {
        long id = insert(TABLE_ORDERS, COLUMN_INVOICE, "INV/X/" + status, COLUMN_ORDER_DATE, date,
                COLUMN_ORDER_CUSTOMER, customerId, COLUMN_ORDER_COURIER, courierId,
                COLUMN_ORDER_SUBTOTAL, 10 * qty, COLUMN_SHIPPING_FEE, 7, COLUMN_TOTAL_QTY, qty,
                COLUMN_NOTE, "fragile", COLUMN_ORDER_STATUS, status, keyTrackingNumber, tracking);
        insert(TABLE_ORDER_ITEMS, COLUMN_ITEM_ORDER_ID, id, PRODUCT_ID, productId,
                COLUMN_ITEM_QTY, qty, COLUMN_ITEM_TOTAL, 10 * qty);
        return id;
    }

    /**
     * setText fires any TextWatcher on the field but gives it no focus or key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper so messages posted by the tap run; queued AsyncTask work is left
     * waiting, unlike settle.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * populateItems makes the ListView create its row views, which are not laid out on their own
     * here; the position indexes those created children.
     */
    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static void confirm() {
        // Presses OK on the newest alert dialog, then settles so background work the choice starts
        // completes before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    private static String invoice(long date, long customer, int n) {
        // Day in the default zone as yyyyMMdd, then customer id, then n. For example, customer 1's
        // order counted first that day gives "INV/<yyyyMMdd>/1/1". The second add test shows n
        // counts the day's orders of every customer, the new one included.
        return "INV/" + new SimpleDateFormat("yyyyMMdd").format(new Date(date * 1000)) + "/" + customer + "/" + n;
    }

    /** Opens the item picker from the add screen, taps a product (by name: Cap, Shirt), types the quantity, Select. */
    private Activity pickItem(OrderAddActivity add, int position, String qty) {
        click(add, R.id.btnAddProduct);
        // The add screen starts the picker for a result. Its intent is taken here and used to
        // build the picker by hand, since the activity is not launched by itself.
        Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ChooseItemActivity.class, started).setup().get();
        // Rows follow product name order, so position 0 is Cap and 1 is Shirt.
        row((ListView) chooser.findViewById(R.id.lv_product), position).findViewById(R.id.btnAddChoose).performClick();
        type(chooser, R.id.edQty, qty);
        click(chooser, R.id.btnQtyOk);
        // The result goes back only when Select closed the picker. A refused quantity leaves it
        // open and the add screen receives nothing, which is why the picker is returned for
        // isFinishing checks.
        if (chooser.isFinishing()) shadowOf(add).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return chooser;
    }

    private static void chooseNewCourier(OrderAddActivity add) {
        Spinner couriers = add.findViewById(R.id.spCourier);
        // The last spinner entry is the new-courier option; choosing it shows the courier name
        // field.
        couriers.setSelection(couriers.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addOrderWithPickedCustomerMergedItemsAndNewCourier() {
        OrderAddActivity add = Robolectric.buildActivity(OrderAddActivity.class).setup().get();
        click(add, R.id.btnSearchCust);
        // The customer search is also started for a result and replayed by hand.
        Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity custs = Robolectric.buildActivity(ChooseCustActivity.class, started).setup().get();
        // "081" matches the start of the seeded customer's mobile "0812".
        type(custs, R.id.edSearch, "081");
        click(custs, R.id.btnSearch);
        ListView custList = custs.findViewById(R.id.lv_customer);
        row(custList, 0).findViewById(R.id.btnSelect).performClick();
        // Passes the search screen's result to the add screen, which fills the six form fields
        // from it.
        shadowOf(add).receiveResult(started, shadowOf(custs).getResultCode(), shadowOf(custs).getResultIntent());
        View form = add.getWindow().getDecorView();
        assertEquals("Budi|0812|Jl. Mawar 1|Bandung|Jabar|40111", text(form, R.id.edName) + "|" + text(form, R.id.edMobile) + "|"
                + text(form, R.id.edAddress) + "|" + text(form, R.id.edCity) + "|" + text(form, R.id.edState) + "|" + text(form, R.id.edZip));

        // Shirt ×2, then Cap ×1, then Shirt ×1 again, so Shirt ends at 2 + 1 = 3.
        pickItem(add, 1, "2");
        pickItem(add, 0, "1");
        pickItem(add, 1, "1");   // Shirt again: merged into its row
        ViewGroup container = add.findViewById(R.id.orderItemContainer);
        assertEquals(3, container.getChildCount());   // Shirt, Cap, the total row
        assertEquals("3", text(container.getChildAt(0), R.id.tvQty));

        type(add, R.id.edOngkir, "7");
        TextView total = add.findViewById(R.id.tvTotalAll);
        // Subtotal only: Shirt 3 × 10 + Cap 1 × 25 = 55; the typed fee is not yet counted.
        assertEquals("USD 55", total.getText().toString());
        // After one second the delayed update has run and added the fee: 55 + 7 = 62.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("USD 62", total.getText().toString());
        type(add, R.id.edOngkir, "9");   // saved before the delayed total update runs

        chooseNewCourier(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layoutNewCourier).getVisibility());
        type(add, R.id.edNewCourier, "SiCepat");
        type(add, R.id.edNote, "gift");
        click(add, R.id.btnSave);

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(customerId + ";", rows(TABLE_CUSTOMERS, null, CUSTOMER_ID));   // reused
        // The new courier's id, read back to match it against the order's courier column.
        String sicepat = rows(TABLE_COURIER, COLUMN_COURIER_NAME + "='SiCepat'", COLUMN_COURIER_ID);
        // One order row: today's first invoice for Budi, midnight date, new courier, subtotal 55,
        // fee 9 from the last typed value, 3 + 1 = 4 units, the note, and status 1.
        assertEquals(invoice(today, customerId, 1) + "|" + today + "|" + sicepat.replace(";", "") + "|55|9|4|gift|1;",
                rows(TABLE_ORDERS, null, COLUMN_INVOICE, COLUMN_ORDER_DATE, COLUMN_ORDER_COURIER,
                        COLUMN_ORDER_SUBTOTAL, COLUMN_SHIPPING_FEE, COLUMN_TOTAL_QTY,
                        COLUMN_NOTE, COLUMN_ORDER_STATUS));
        // Repeated picks of one product are stored as a single line: Shirt 3 for 30, Cap 1 for 25.
        assertEquals(shirtId + "|3|30;" + capId + "|1|25;",
                rows(TABLE_ORDER_ITEMS, null, PRODUCT_ID, COLUMN_ITEM_QTY, COLUMN_ITEM_TOTAL));
        // Stock drops by the ordered units: Shirt 5 - 3 = 2, Cap 4 - 1 = 3.
        assertEquals("2;3;", rows(TABLE_PRODUCTS, null, PRODUCT_STOCK));
    }

    @Test
    public void addOrderRefusalsRowDeleteAndTheDaysSecondOrderForATypedCustomer() {
        OrderAddActivity add = Robolectric.buildActivity(OrderAddActivity.class).setup().get();
        type(add, R.id.edName, "Citra");
        click(add, R.id.btnSave);   // no items
        assertFalse(add.isFinishing());
        assertFalse(pickItem(add, 0, "5").isFinishing());   // Cap has 4 in stock
        // A zero quantity is refused as well.
        assertFalse(pickItem(add, 0, "0").isFinishing());
        // Exactly the 4 in stock is accepted, so the limit includes the stock count itself.
        pickItem(add, 0, "4");
        pickItem(add, 1, "1");
        ViewGroup container = add.findViewById(R.id.orderItemContainer);
        // Child 1 is the Shirt row; its delete asks for confirmation before the row goes.
        container.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        confirm();
        assertEquals(2, container.getChildCount());   // Cap and the total row

        chooseNewCourier(add);
        click(add, R.id.btnSave);   // new courier without a name
        assertEquals(add.getString(R.string.cannot_empty), ((EditText) add.findViewById(R.id.edNewCourier)).getError().toString());
        // The refused save wrote nothing: no order and no extra courier row.
        assertEquals("", rows(TABLE_ORDERS, null, COLUMN_ORDER_ID));
        assertEquals(courierId + ";", rows(TABLE_COURIER, null, COLUMN_COURIER_ID));

        seedOrder(1, "", shirtId, 1, today);   // an earlier order today
        ((Spinner) add.findViewById(R.id.spCourier)).setSelection(1);
        // Spinner position 1 picks the seeded courier, as the stored courier id below shows.
        click(add, R.id.btnSave);
        assertTrue(add.isFinishing());
        // The typed name is saved as a new customer with the next id after the seeded one.
        long citra = customerId + 1;
        assertEquals("Citra;", rows(TABLE_CUSTOMERS, CUSTOMER_ID + "=" + citra, CUSTOMER_NAME));
        // Invoice number 2, because Budi's seeded order already counts as today's first; 4 caps
        // give the total quantity.
        assertEquals(invoice(today, citra, 2) + "|" + courierId + "|4;", rows(TABLE_ORDERS,
                COLUMN_ORDER_CUSTOMER + "=" + citra, COLUMN_INVOICE, COLUMN_ORDER_COURIER, COLUMN_TOTAL_QTY));
    }

    @Test
    public void theItemPickerLeavesOutDeletedProductsWithOrWithoutAKeyword() {
        // "Cape" matches the keyword "Ca" but is marked deleted, so it must not be listed.
        insert(TABLE_PRODUCTS, PRODUCT_NAME, "Cape", SELL_PRICE, 30, PRODUCT_STOCK, 2, IS_DELETED, 1);
        Activity chooser = Robolectric.buildActivity(ChooseItemActivity.class).setup().get();
        ListView products = chooser.findViewById(R.id.lv_product);
        assertEquals(2, products.getCount());
        shadowOf(chooser).setCurrentFocus(chooser.findViewById(R.id.edSearch));   // the field being typed in
        // "Ca" leaves only Cap; an empty keyword lists Shirt and Cap again.
        for (String[] search : new String[][]{{"Ca", "1"}, {"", "2"}}) {
            type(chooser, R.id.edSearch, search[0]);
            click(chooser, R.id.btnSearch);
            assertEquals(Integer.parseInt(search[1]), products.getCount());
        }
    }

    private static ListView list(OrderActivity orders, int page) {
        // Pager pages carry the tag "android:switcher:<pager id>:<position>", so a page's fragment
        // is found by that tag once the pager has created it.
        return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page)
                .getView().findViewById(R.id.lv_order);
    }

    private static void rowMenu(ListView list, int position, int itemId) {
        // Opens the row's popup menu, calls its item listener directly with the chosen item, then
        // confirms the dialog that action opens.
        row(list, position).findViewById(R.id.btnSetWhat).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        confirm();
    }

    private static void showPage(OrderActivity orders, int page) {
        // Settling lets the newly shown page's fragment load its list before it is read.
        orders.viewPager.setCurrentItem(page);
        TestSupport.settle();
    }

    @Test
    public void ordersListMovesStatusStoresTrackingAndDeletesWithStockBack() {
        // Two new orders (status 1) for today: Shirt ×2 and Cap ×3.
        long first = seedOrder(1, "", shirtId, 2, today);
        seedOrder(1, "", capId, 3, today);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TestSupport.settle();
        assertEquals(2, list(orders, 0).getAdapter().getCount());

        rowMenu(list(orders, 0), 1, R.id.action_set_paid);   // newest first: the first order is the second row
        // The first order moves from status 1 to 2; the Cap order stays at 1.
        assertEquals("2;1;", rows(TABLE_ORDERS, null, COLUMN_ORDER_STATUS));
        // The paid order leaves the first tab, leaving one row there.
        assertEquals(1, list(orders, 0).getAdapter().getCount());

        showPage(orders, 1);
        // Page 1 holds the paid order; marking it sent confirms and then starts the
        // tracking-number screen for a result.
        rowMenu(list(orders, 1), 0, R.id.action_set_sent);
        Intent resiIntent = shadowOf(orders).getNextStartedActivityForResult().intent;
        Activity resi = Robolectric.buildActivity(ResiDialog.class, resiIntent).setup().get();
        type(resi, R.id.edResi, "JP123");
        click(resi, R.id.btnSave);
        shadowOf(orders).receiveResult(resiIntent, shadowOf(resi).getResultCode(), shadowOf(resi).getResultIntent());
        TestSupport.settle();
        // Status 3, the typed tracking number, and the courier left unchanged.
        assertEquals("3|JP123|" + courierId + ";", rows(TABLE_ORDERS, COLUMN_ORDER_ID + "=" + first,
                COLUMN_ORDER_STATUS, keyTrackingNumber, COLUMN_ORDER_COURIER));

        showPage(orders, 2);
        // Page 2 lists the sent order; tapping it starts the detail screen with that order.
        shadowOf(list(orders, 2)).performItemClick(0);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        View shown = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get().getWindow().getDecorView();
        // Tracking number followed by the courier name in brackets.
        assertEquals("JP123 (JNE)", text(shown, R.id.tvResi));

        showPage(orders, 0);
        // Deletes the Cap order still on the first tab.
        rowMenu(list(orders, 0), 0, R.id.action_delete);
        // Only the sent order and its item line remain.
        assertEquals(first + ";", rows(TABLE_ORDERS, null, COLUMN_ORDER_ID));
        assertEquals(first + ";", rows(TABLE_ORDER_ITEMS, null, COLUMN_ITEM_ORDER_ID));
        // Shirt stays at 5 because seeded orders never took stock off.
        assertEquals("5;7;", rows(TABLE_PRODUCTS, null, PRODUCT_STOCK));   // the 3 caps back onto the 4
        assertEquals(0, list(orders, 0).getAdapter().getCount());

        // The options menu's add item and, below, the last child of the pager's parent both open
        // the add screen.
        shadowOf(orders).clickMenuItem(R.id.itemAdd);
        assertEquals(OrderAddActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        ViewGroup root = (ViewGroup) orders.findViewById(R.id.container).getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertEquals(OrderAddActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ordersListDefaultRangeStartsAtMidnightAndThePickersReload() {
        Calendar fromDay = Calendar.getInstance();
        fromDay.set(Calendar.DATE, 0);   // the default range starts on the last day of the previous month
        // Seeded at midnight of the range's first day, so it is listed only if the default range
        // starts no later than that midnight.
        seedOrder(1, "", shirtId, 1, midnight(fromDay));
        seedOrder(1, "", shirtId, 1, today);
        // An order with only an invoice, a date and status 1: no customer, courier or item line.
        insert(TABLE_ORDERS, COLUMN_INVOICE, "INV/Y/1", COLUMN_ORDER_DATE, today, COLUMN_ORDER_STATUS, 1);
        seedOrder(3, "JP1", shirtId, 1, today);   // a sent order
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TestSupport.settle();
        View page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":0").getView();
        ListView newList = page.findViewById(R.id.lv_order);
        // The three status-1 orders; the sent order belongs to another tab.
        assertEquals(3, newList.getAdapter().getCount());

        // the search narrows the tab to the matching order numbers
        for (String[] search : new String[][]{{"Y/", "1"}, {"INV/X/3", "0"}, {"", "3"}}) {
            ((EditText) page.findViewById(R.id.edSearchText)).setText(search[0]);
            page.findViewById(R.id.btnSearch).performClick();
            TestSupport.settle();
            // "Y/" matches only INV/Y/1. INV/X/3 is the sent order's invoice, which is not on this
            // tab, so it gives 0. An empty keyword brings back all three.
            assertEquals(Integer.parseInt(search[1]), newList.getAdapter().getCount());
        }

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Ending the range on its first day leaves only the order seeded at that day's midnight.
        TestSupport.pickDate(page.findViewById(R.id.edDateTo), fromDay);
        assertEquals(1, newList.getAdapter().getCount());
        TestSupport.pickDate(page.findViewById(R.id.edDateTo), tomorrow);
        // After the end moves to tomorrow, moving the start to tomorrow too leaves none, since
        // every other order is dated today.
        TestSupport.pickDate(page.findViewById(R.id.edDateFrom), tomorrow);
        assertEquals(0, newList.getAdapter().getCount());
    }

    @Test
    public void detailShowsTheSentOrderAndSharesItAsAPng() {
        // A sent order: Shirt ×2, so subtotal 2 × 10 = 20, fee 7, tracking JP777.
        long id = seedOrder(3, "JP777", shirtId, 2, today);
        // The detail screen takes the order id as an int extra.
        Intent intent = new Intent(ctx, OrderDetailActivity.class).putExtra(EXTRA_ORDER_ID, (int) id);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        View v = detail.getWindow().getDecorView();
        // The date is formatted in the default zone, the 15:xx zone set in setUp.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date(today * 1000)), text(v, R.id.tvDate));
        // The address shows the street, then zip, city and state on a second line. The total is
        // subtotal 20 + fee 7 = 27.
        assertEquals("INV/X/3|Budi|0812|Jl. Mawar 1\n40111, Bandung, Jabar|USD 7|USD 27|JP777 (JNE)|" + detail.getString(R.string.note) + ": fragile",
                text(v, R.id.tvOrderNumber) + "|" + text(v, R.id.tvCustName) + "|" + text(v, R.id.tvMobile) + "|" + text(v, R.id.tvAddress)
                        + "|" + text(v, R.id.tvShippingCost) + "|" + text(v, R.id.tvTotalAll) + "|" + text(v, R.id.tvResi) + "|" + text(v, R.id.tvNote));
        ViewGroup items = detail.findViewById(R.id.orderItemContainer);
        assertEquals(3, items.getChildCount());   // header, Shirt, total
        // Name and quantity come from the item row; USD 20 is the subtotal shown in the total row
        // after it.
        assertEquals("Shirt|2|USD 20", text(items.getChildAt(1), R.id.tvName) + "|" + text(items.getChildAt(1), R.id.tvQty)
                + "|" + text(items.getChildAt(2), R.id.tvTotal));
        assertEquals(detail.getString(R.string.sent), text(v, R.id.tvStatus));
        // The sent status is drawn on this exact opaque background color.
        assertEquals(0xFF24B3E2, ((ColorDrawable) detail.findViewById(R.id.tvStatus).getBackground()).getColor());

        click(detail, R.id.btnShare);
        // Sharing starts an ACTION_SEND of a PNG whose stream is a content URI under the app's
        // "<package>.fileprovider" authority.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + "|image/png", share.getAction() + "|" + share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + ctx.getPackageName() + ".fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        // The PNG is looked up in cache/images by the URI's last segment and must exist with some
        // content.
        File png = new File(new File(ctx.getCacheDir(), "images"), uri.getLastPathSegment());
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
        // The share button is still visible after the share.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnShare).getVisibility());
    }
}

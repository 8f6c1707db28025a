/*
 * Builds a new sales order on one screen: the customer's details, a list of chosen products, a
 * courier and a shipping fee, then writes them to the local SQLite database. Product and customer
 * pickers are started for a result, and onActivityResult merges their JSON replies into the item
 * list or the customer inputs. renderItems redraws the list and recomputes subtotal and totalQty,
 * and updateTotal adds the shipping input to them. The save button checks the input, resolves
 * courierId and calls saveOrder. saveOrder finds or inserts the customer, numbers the invoice per
 * day, inserts the order and its item rows, and lowers product stock.
 */
package bridetix.osmanager.pro;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.model.Courier;
import bridetix.osmanager.pro.model.Customer;
import bridetix.osmanager.pro.model.Order;
import bridetix.osmanager.pro.model.OrderItem;
import bridetix.osmanager.pro.util.UiUtils;
import bridetix.osmanager.pro.util.ViewUtils;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.views.OrderAddViews;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Only one copy of the order is kept, in memory, until it is saved: the items list, with subtotal,
 * totalQty, shippingFee and courierId derived from it and from the inputs.
 */
public class OrderAddActivity extends AppCompatActivity {
    OrderAddViews views;
    private User user;
    /**
     * Holds at most one entry per productId, because onActivityResult merges repeated picks into
     * the existing entry.
     */
    ArrayList<OrderItem> items;
    private InputMethodManager inputMethod;
    boolean sectionExpanded = true;
    /**
     * Sum of item subtotals, rebuilt from zero by every renderItems call and read by updateTotal
     * and saveOrder.
     */
    private BigDecimal subtotal = new BigDecimal(0);
    private int totalQty = 0;
    private BigDecimal shippingFee = new BigDecimal(0);
    /**
     * Zero until the save button resolves it from the spinner or from a newly inserted courier
     * row.
     */
    int courierId = 0;
    /**
     * The two request codes tell apart which picker a result in onActivityResult comes from.
     */
    private int chooseItemRequest = 9951;
    private int chooseCustRequest = 9952;
    private EditText noteInput;
    DbRepository db;

    /**
     * Menampilkan daftar item ke layar
     */
    private void renderItems() {
        // The container is cleared and the totals rebuilt on each call, so the deletes and merges
        // below just edit items and call this again.
        views.orderItemContainer.removeAllViews();
        subtotal = new BigDecimal(0);
        // With no items, the container stays empty and no total row is added; the delete runnable
        // sets totalText to "0" first, because this branch never updates it.
        if (items.size() > 0) {
            totalQty = 0;
            for (int i = 0; i < items.size(); i++) {
                OrderItem orderItem = items.get(i);
                View view = getLayoutInflater().inflate(R.layout.inc_order_item, null);
                TextView tvName = view.findViewById(R.id.tvName);
                TextView tvQty = view.findViewById(R.id.tvQty);
                TextView tvPrice = view.findViewById(R.id.tvPrice);
                TextView tvSubTotal = view.findViewById(R.id.tvSubTotal);
                Button btnDelete = view.findViewById(R.id.btnDelete);
                tvName.setText(orderItem.name);
                tvQty.setText(String.valueOf(orderItem.qty));
                tvPrice.setText(UiUtils.formatCurrency(user.getCurrency(), orderItem.price));
                tvSubTotal.setText(UiUtils.formatCurrency(user.getCurrency(), orderItem.subtotal));
                // The index is captured at render time; it stays right because each delete
                // re-renders at once and every row's index is captured afresh.
                final int index = i;
                final Runnable deleteRunnable = new Runnable() {
                    @Override
                    public void run() {
                        views.totalText.setText("0");
                        items.remove(index);
                        renderItems();
                    }
                };
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.showConfirmDialog(OrderAddActivity.this, getString(R.string.remove), getString(R.string.remove_item_ask), getString(R.string.yes), getString(R.string.no), deleteRunnable, null);

                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Each row adds its stored subtotal, so two items of 25000 and 8000 give a
                // subtotal of 33000 for the total row and updateTotal.
                subtotal = subtotal.add(orderItem.subtotal);
                totalQty += orderItem.qty;
                views.orderItemContainer.addView(view);
            }
            View totalView = getLayoutInflater().inflate(R.layout.inc_total_item, null);
            TextView tvTotal = totalView.findViewById(R.id.tvTotal);
            TextView tvTotalItem = totalView.findViewById(R.id.tvTotalItem);
            tvTotal.setText(UiUtils.formatCurrency(user.getCurrency(), subtotal));
            tvTotalItem.setText(String.valueOf(totalQty));
            views.orderItemContainer.addView(totalView);
            inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            updateTotal();
        }
    }

    /**
     * Memperbarui jumlah total order
     * Jumlah total = Subtotal + Biaya Ongkir
     */
    final void updateTotal() {
        // The total is shown as subtotal plus the shipping input; a non-numeric shipping value
        // counts as no shipping, both in the total shown and in the shippingFee saved.
        BigDecimal total = new BigDecimal(0);
        BigDecimal shipping;
        if (views.shippingInput.getText().toString().length() > 0) {
            try {
                // The shipping text is parsed directly, so with a subtotal of 33000 an entry of
                // "1500" shows 34500, while "1,500" fails to parse and shows 33000.
                shipping = new BigDecimal(views.shippingInput.getText().toString());
                shippingFee = shipping;
                total = subtotal.add(shipping);
            } catch (Exception e) {
                shippingFee = new BigDecimal(0);
                total = subtotal;
            }
        } else {
            shippingFee = new BigDecimal(0);
            total = subtotal;
        }
        views.totalText.setText(UiUtils.formatCurrency(user.getCurrency(), total));
    }

    final void saveOrder() {
        // The shipping fee typed last may still wait for the debounced total update, so the
        // total is brought up to date before the order is built from it.
        updateTotal();
        // The customer comes only from the input fields, whether typed or filled in by the
        // customer picker, and the id is passed as 0 because the real one is looked up or created
        // below.
        Customer customer = new Customer(0, views.nameInput.getText().toString(), views.phoneInput.getText().toString(),
                views.addressInput.getText().toString(), views.cityInput.getText().toString(), views.edState.getText().toString(),
                views.zipInput.getText().toString());
        db.openDatabase();
        int customerId = 0;
        // Customers are matched on the hash of their details, so saving an order twice for
        // identical details reuses the first customer row instead of adding another.
        Cursor cursor = db.database.rawQuery("SELECT * FROM customers WHERE hash = ?",
                new String[]{customer.hash()});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                customerId = cursor.getInt(cursor.getColumnIndex(AccountKeys.CUSTOMER_ID));
            }
        } else {
            ContentValues customerValues = new ContentValues();
            customerValues.put(AccountKeys.CUSTOMER_NAME, customer.name);
            customerValues.put(AccountKeys.CUSTOMER_MOBILE, customer.mobile);
            customerValues.put(AccountKeys.CUSTOMER_ADDRESS, customer.address);
            customerValues.put(AccountKeys.CUSTOMER_CITY, customer.city);
            customerValues.put(AccountKeys.CUSTOMER_STATE, customer.state);
            customerValues.put(AccountKeys.CUSTOMER_ZIP, customer.zip);
            customerValues.put(AccountKeys.COLUMN_HASH, customer.hash());
            // insert returns -1 on failure, which leaves customerId non-positive and skips creating
            // the order entirely.
            customerId = (int) db.database.insert(AccountKeys.TABLE_CUSTOMERS, null, customerValues);
        }
        cursor.close();
        db.database.close();
        if (customerId > 0) {
            Calendar cal = Calendar.getInstance();
            // Calendar.HOUR_OF_DAY is the 24-hour field, so unlike HOUR it never keeps the afternoon half
            // of the day; orderDate is then midnight whether the order is saved before or after
            // noon.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // The month from Calendar counts from 0, so one is added before zero-padding, giving
            // "01" to "12".
            String month = (cal.get(Calendar.MONTH) + 1) < 10 ? "0" + String.valueOf(cal.get(Calendar.MONTH) + 1) : String.valueOf(cal.get(Calendar.MONTH) + 1);
            // The day is DAY_OF_MONTH, zero-padded below 10, so the 9th gives "09" and the 31st gives
            // "31".
            String day = cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) : String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            // The prefix takes the form INV/YYYYMMDD/, which is built from the local date with its
            // time cleared.
            String invoicePrefix = "INV/" + cal.get(Calendar.YEAR) + month + day + "/";
            db.openDatabase();
            // orderDate is midnight in epoch seconds, so every order saved on the same local day
            // stores the same value, and counting those rows numbers the day's orders.
            long orderDate = cal.getTimeInMillis() / 1000;
            Cursor countCursor = db.database.rawQuery("SELECT COUNT(*) as num FROM orders WHERE order_date = "
                    .concat(String.valueOf(orderDate)), null);
            countCursor.moveToFirst();
            // The number is one more than the orders already stored for that day, across all
            // customers; with two earlier orders today and customer 12, the invoice ends in /12/3.
            int orderNumber = countCursor.getInt(countCursor.getColumnIndex("num")) + 1;
            countCursor.close();
            db.database.close();
            String invoice = invoicePrefix + customerId + "/" + orderNumber;
            // The Order is built from the fields refreshed by updateTotal above and from courierId
            // set by the save button, so the save button has to set courierId before calling this.
            Order order = new Order(cal.getTimeInMillis() / 1000, subtotal, shippingFee, totalQty, customerId, courierId, invoice, noteInput.getText().toString());
            db.openDatabase();
            ContentValues orderValues = new ContentValues();
            orderValues.put(AccountKeys.COLUMN_ORDER_DATE, order.date);
            orderValues.put(AccountKeys.COLUMN_ORDER_SUBTOTAL, order.subtotal.doubleValue());
            orderValues.put(AccountKeys.COLUMN_ORDER_CUSTOMER, order.customerId);
            orderValues.put(AccountKeys.COLUMN_ORDER_COURIER, order.courierId);
            orderValues.put(AccountKeys.COLUMN_SHIPPING_FEE, order.shippingCost.doubleValue());
            orderValues.put(AccountKeys.COLUMN_INVOICE, order.orderNumber);
            orderValues.put(AccountKeys.COLUMN_TOTAL_QTY, order.totalQty);
            orderValues.put(AccountKeys.COLUMN_NOTE, order.note);
            orderValues.put(AccountKeys.COLUMN_ORDER_STATUS, order.status);
            int orderId = (int) db.database.insert(AccountKeys.TABLE_ORDERS, null, orderValues);
            db.database.close();
            // The result is set and the screen closed only after the order row exists and its
            // items are written; otherwise the activity stays open with no result set.
            if (orderId > 0 && items.size() > 0) {
                db.openDatabase();
                for (OrderItem orderItem : items) {
                    ContentValues itemValues = new ContentValues();
                    itemValues.put(AccountKeys.COLUMN_ITEM_ORDER_ID, orderId);
                    itemValues.put(AccountKeys.PRODUCT_ID, orderItem.productId);
                    itemValues.put(AccountKeys.COLUMN_ITEM_QTY, orderItem.qty);
                    itemValues.put(AccountKeys.COLUMN_ITEM_TOTAL, orderItem.subtotal.doubleValue());
                    db.database.insert(AccountKeys.TABLE_ORDER_ITEMS, null, itemValues);
                    // Each saved item lowers that product's stock by the quantity ordered, so an
                    // item with qty 3 takes 3 off the stored stock.
                    db.database.execSQL("UPDATE products SET stock = stock-" + orderItem.qty + " WHERE product_id = " + orderItem.productId);
                }
                db.database.close();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    final void confirmCancel() {
        // Closing is deferred to the dialog's confirm action; choosing no runs nothing and leaves
        // the order being edited.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        UiUtils.showConfirmDialog(this, getString(R.string.cancel) + "?",
                getString(R.string.sure_cancel),
                getString(R.string.yes),
                getString(R.string.no),
                runnable, null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK change nothing, but the keyboard is still hidden at the end
        // for every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == chooseItemRequest) {
                String json = data.getStringExtra(AccountKeys.EXTRA_ITEM);
                try {
                    // A picked item that matches an existing productId is merged: qty 2 at price
                    // 5000 plus a new pick of qty 3 becomes qty 5 with subtotal 25000.
                    OrderItem orderItem = new OrderItem(new JSONObject(json));
                    boolean exists = false;
                    for (OrderItem i : items) {
                        int curQty = i.qty;
                        if (orderItem.productId == i.productId) {
                            curQty += orderItem.qty;
                            i.qty = curQty;
                            i.subtotal = i.price.multiply(new BigDecimal(curQty));
                            exists = true;
                        }
                    }
                    if(!exists){
                        items.add(orderItem);
                    }
                    renderItems();
                } catch (Exception e) {
                    // If the JSON cannot be parsed, the item list stays as it was and nothing is
                    // redrawn.
                    e.printStackTrace();
                }
            }
            if (requestCode == chooseCustRequest) {
                String json = data.getStringExtra(AccountKeys.EXTRA_CUSTOMER);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Fields are filled one by one, so a missing key stops at that field, leaving
                    // the earlier fields set and the later ones unchanged.
                    views.nameInput.setText(jsonObject.getString(AccountKeys.CUSTOMER_NAME));
                    views.phoneInput.setText(jsonObject.getString(AccountKeys.CUSTOMER_MOBILE));
                    views.addressInput.setText(jsonObject.getString(AccountKeys.CUSTOMER_ADDRESS));
                    views.cityInput.setText(jsonObject.getString(AccountKeys.CUSTOMER_CITY));
                    views.edState.setText(jsonObject.getString(AccountKeys.CUSTOMER_STATE));
                    views.zipInput.setText(jsonObject.getString(AccountKeys.CUSTOMER_ZIP));

                } catch (Exception ignored) {

                }
            }
        }
        // The keyboard is hidden and the window is told to keep it hidden, so returning from a
        // picker does not reopen it over the form.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            IBinder wToken = getWindow().getDecorView()
                    .getApplicationWindowToken();
            imm.hideSoftInputFromWindow(wToken, 0);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onBackPressed() {
        confirmCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        SharedPreferences preferences = getSharedPreferences(AccountKeys.PREFS_NAME, MODE_PRIVATE);
        // A missing stored user reads as "-", which this parser then handles; a null account id
        // closes the screen.
        user = new User().fromJSON(preferences.getString(AccountKeys.KEY_USER, "-"));
        if (user.get_accountid() == null) {
            // finish only schedules the activity to close, so the rest of onCreate still runs.
            finish();
        }

        db = new DbRepository(this, AccountKeys.DATABASE_NAME);
        db.openDatabase();
        db.database.close();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.add_order));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        views = new OrderAddViews();
        views.sectionCustomer = findViewById(R.id.sectionCustomer);
        views.sectionItems = findViewById(R.id.sectionItems);
        views.layoutUpDown = findViewById(R.id.layoutUpDown);
        views.orderItemContainer = findViewById(R.id.orderItemContainer);
        views.nameInput = findViewById(R.id.edName);
        views.phoneInput = findViewById(R.id.edMobile);
        views.addressInput = findViewById(R.id.edAddress);
        views.cityInput = findViewById(R.id.edCity);
        views.edState = findViewById(R.id.edState);
        views.zipInput = findViewById(R.id.edZip);
        views.btnAddProduct = findViewById(R.id.btnAddProduct);
        views.btnSearchCust = findViewById(R.id.btnSearchCust);
        views.saveButton = findViewById(R.id.btnSave);
        views.btnCancel = findViewById(R.id.btnCancel);
        // views.sectionExpanded drives the collapse toggle below; it is separate from this
        // activity's own sectionExpanded field, which the courier spinner listener uses.
        views.sectionExpanded = true;
        views.ivUpDown = findViewById(R.id.ivUpDown);
        views.upIcon = R.drawable.ic_up;
        views.downIcon = R.drawable.ic_down;
        views.shippingInput = findViewById(R.id.edOngkir);
        views.totalText = findViewById(R.id.tvTotalAll);
        views.layoutNewCourier = findViewById(R.id.layoutNewCourier);
        views.edNewCourier = findViewById(R.id.edNewCourier);
        views.spCourier = findViewById(R.id.spCourier);
        noteInput = findViewById(R.id.edNote);

        views.layoutUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (views.sectionExpanded) {
                    views.ivUpDown.setImageResource(views.downIcon);
                    // Menganimasikan hide section
                    View section = views.sectionCustomer;
                    // Collapsing slides the customer section up by its own height over 300 ms, and
                    // a listener attached to the section handles the end of the animation.
                    ObjectAnimator moveObject = ObjectAnimator.ofFloat(section, "translationY", 0, -section.getHeight());
                    moveObject.setDuration(300);
                    moveObject.addListener(new ViewUtils.HideOnEndListener(section));
                    moveObject.start();
                    views.sectionExpanded = false;
                } else {
                    views.ivUpDown.setImageResource(views.upIcon);
                    // Menganimasikan show section
                    View section = views.sectionCustomer;
                    // The section is made visible before it slides back from above, so the return
                    // movement can be seen.
                    section.setVisibility(View.VISIBLE);
                    ObjectAnimator moveObject = ObjectAnimator.ofFloat(section, "translationY", -section.getHeight(), 0);
                    moveObject.setDuration(300);
                    moveObject.start();
                    views.sectionExpanded = true;
                }
            }
        });

        views.btnAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addProduct = new Intent(OrderAddActivity.this, ChooseItemActivity.class);
                // The reply arrives in onActivityResult under chooseItemRequest as a JSON item in
                // AccountKeys.EXTRA_ITEM.
                startActivityForResult(addProduct, chooseItemRequest);
            }
        });

        views.btnSearchCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchCustomer = new Intent(OrderAddActivity.this, ChooseCustActivity.class);
                // The reply arrives in onActivityResult under chooseCustRequest as JSON in
                // AccountKeys.EXTRA_CUSTOMER.
                startActivityForResult(searchCustomer, chooseCustRequest);
            }
        });

        views.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                // An empty item list blocks saving; the courier branch below still checks the new
                // courier's name but inserts it only when the order is going to be saved.
                if (items.size() <= 0) {
                    isValid = false;
                }
                // A courier id of -1 marks the added "new courier" entry, which needs a typed
                // name; any other entry gives its own id as courierId.
                if (((Courier) views.spCourier.getSelectedItem()).id == -1) {
                    if (views.edNewCourier.getText().toString().length() > 0) {
                        // An empty item list returns here before the new courier is inserted, so
                        // no courier row is left without an order.
                        if (!isValid) return;
                        ContentValues values = new ContentValues();
                        values.put(AccountKeys.COLUMN_COURIER_NAME, views.edNewCourier.getText().toString());
                        db.openDatabase();
                        // The courier row is inserted before saveOrder runs, so it remains even if
                        // saving the order then fails.
                        long id = db.insert(AccountKeys.TABLE_COURIER, values);
                        db.database.close();
                        courierId = (int) id;
                    } else {
                        // An empty courier name blocks saving and marks the field, whether or not
                        // items were chosen.
                        isValid = false;
                        views.edNewCourier.setError(getString(R.string.cannot_empty));
                    }
                } else {
                    courierId = ((Courier) views.spCourier.getSelectedItem()).id;
                }
                if (isValid) {
                    saveOrder();
                }
            }
        });

        views.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });

        final Runnable totalRunnable = new Runnable() {
            @Override
            public void run() {
                updateTotal();
            }
        };
        // The handler is created on the main thread in onCreate, so the delayed total update runs
        // there and may touch the views.
        final Handler handler = new Handler();

        views.shippingInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (handler.hasMessages(0)) {
                    handler.removeCallbacks(totalRunnable);
                }
                // Each edit pushes the total update back by 1000 ms, so typing "1500" quickly
                // gives one update after the last key, not four.
                handler.postDelayed(totalRunnable, 1000);
            }
        });

        views.spCourier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Courier courier = (Courier) parent.getItemAtPosition(position);
                // Choosing the "new courier" entry clears and shows the name input; any other
                // entry hides it again.
                if (courier.id == -1) {
                    views.edNewCourier.setText("");
                    if (!sectionExpanded) {
                        views.edNewCourier.requestFocus();
                    }
                    ViewUtils.show(views.layoutNewCourier);
                } else {
                    ViewUtils.hide(views.layoutNewCourier);
                }
                // This activity field starts true and is cleared after the first selection, so the
                // focus request above only happens on later selections of the new-courier entry.
                if (sectionExpanded) {
                    sectionExpanded = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The list is created after the listeners are set but before renderItems, which reads it,
        // and before any picker result can arrive.
        items = new ArrayList<>();

        renderItems();

        db.openDatabase();
        ArrayList<Courier> couriers = db.getCouriers(" WHERE `is_deleted` = 0 ", getString(R.string.choose_courier), true);
        // The "new courier" entry is appended after the stored couriers, so it is always the last
        // choice in the spinner.
        couriers.add(new Courier(-1, getString(R.string.add_new_courier)));
        db.database.close();
        ArrayAdapter<Courier> spAdapter = new ArrayAdapter<>(this, R.layout.inc_spinner_style, couriers);
        spAdapter.setDropDownViewResource(R.layout.inc_category_entry);
        views.spCourier.setAdapter(spAdapter);
    }
}

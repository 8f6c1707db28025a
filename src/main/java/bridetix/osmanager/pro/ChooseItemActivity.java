/*
 * Lets the signed-in user pick one product and a quantity, and hands the choice back to the
 * calling screen as a JSON string in the result intent. onCreate reads the stored user, wires up
 * the toolbar, search field, category spinner and quantity popup, and fills the spinner from the
 * categories table before the first product load. loadProducts rebuilds the list each time,
 * filtering by the current search text and categoryId. Tapping a product stores it in
 * selectedProduct and toggles the popup. The submit button then checks the quantity against that
 * product's stock and returns the item.
 */
package bridetix.osmanager.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.adapter.ProductAdapter;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.model.Category;
import bridetix.osmanager.pro.model.OrderItem;
import bridetix.osmanager.pro.model.Product;
import bridetix.osmanager.pro.util.ViewUtils;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.views.ChooseItemViews;
import bridetix.osmanager.pro.listener.ItemListener;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shares categoryId and selectedProduct between the listeners set up in onCreate and the adapter
 * callback made in loadProducts.
 */
public class ChooseItemActivity extends AppCompatActivity {

    ChooseItemViews views;
    private User user;
    private DbRepository dbHelper;
    Product selectedProduct;

    /**
     * Zero means no category filter: loadProducts only adds a category condition when this is
     * greater than zero.
     */
    int categoryId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_item);
        final SharedPreferences prefs = getSharedPreferences(AccountKeys.PREFS_NAME, MODE_PRIVATE);
        // A missing user entry falls back to "-" rather than null, so fromJSON always receives a
        // string.
        String json = prefs.getString(AccountKeys.KEY_USER, "-");
        user = new User().fromJSON(json);
        if(user.get_accountid() == null) finish();

        Toolbar mToolbar = findViewById(R.id.toolbar);
        ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.choose_item));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The list view goes to the holder's constructor; the other widgets are assigned as
        // fields, and the listeners below read them from the holder when they fire.
        views = new ChooseItemViews(findViewById(R.id.lv_product));
        views.categorySpinner = findViewById(R.id.spCategory);
        views.searchInput = findViewById(R.id.edSearch);
        views.searchButton = findViewById(R.id.btnSearch);
        views.statusText = findViewById(R.id.tvNothing);
        views.popupLayout = findViewById(R.id.layoutPopup);
        views.qtyInput = findViewById(R.id.edQty);
        views.submitButton = findViewById(R.id.btnQtyOk);

        // The quantity popup starts hidden and is only shown by tapping a product.
        views.popupLayout.setVisibility(View.GONE);

        views.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Category category = (Category) adapterView.getItemAtPosition(position);
                categoryId = category.id;
                // A category with id 0 or less still resets categoryId above, but does not reload
                // the list; the next search then runs without a category filter.
                if (categoryId > 0)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    // Reloads in search mode, so the current search text and the new category
                    // apply together.
                    loadProducts(true, views.searchInput.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        views.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                loadProducts(true, views.searchInput.getText().toString());

            }
        });

        views.searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checks only key-down, so one Enter press runs one search rather than one for the
                // press and one for the release.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        loadProducts(true, views.searchInput.getText().toString());
                        // Returning true consumes the Enter key, so the field does not also act on
                        // it.
                        return true;
                    }
                }

                return false;
            }
        });



        views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a product has been tapped, and nothing happens for an
                // empty quantity, a zero quantity or one above the product's stock.
                if(selectedProduct != null) {
                    if (views.qtyInput.getText().toString().length() > 0)
                    {
                        if (Integer.valueOf(views.qtyInput.getText().toString()) > 0)
                        {
                            if (Integer.valueOf(views.qtyInput.getText().toString()) <= selectedProduct.stock)
                            {
                                Intent returnIntent = new Intent();
                                // The subtotal is price times quantity in BigDecimal. For example,
                                // a price of 2.50 and a quantity of 4 give 10.00.
                                OrderItem item = new OrderItem(selectedProduct.name, selectedProduct.id,
                                        Integer.parseInt(views.qtyInput.getText().toString()),
                                        selectedProduct.price,
                                        selectedProduct.price.multiply
                                                (new BigDecimal(Integer.parseInt(views.qtyInput.getText().toString())) )
                                );

                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put(AccountKeys.KEY_NAME, item.name);
                                    obj.put(AccountKeys.KEY_ID, item.productId);
                                    obj.put(AccountKeys.KEY_QUANTITY, item.qty);
                                    // Price and total are stored as their BigDecimal string form
                                    // rather than as JSON numbers, so the receiver has to parse
                                    // them back.
                                    obj.put(AccountKeys.KEY_PRICE, String.valueOf(item.price));
                                    obj.put(AccountKeys.KEY_TOTAL, String.valueOf(item.subtotal));
                                    returnIntent.putExtra(AccountKeys.EXTRA_ITEM, obj.toString());
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                // RESULT_OK is sent even if building the JSON failed; in that case
                                // the intent carries no item extra.
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }

                        }
                    }
                }

            }
        });
        dbHelper = new DbRepository(this, AccountKeys.DATABASE_NAME);
        dbHelper.openDatabase();
        // Only categories with is_deleted = 0 are loaded. The database is closed again right after
        // the read, as every query in this class does.
        ArrayList<Category> categories = dbHelper.getCategories( " WHERE `is_deleted` = 0 ", getString(R.string.search_category), true );
        dbHelper.database.close();
        ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(this, R.layout.inc_spinner_style, categories);
        adapter.setDropDownViewResource(R.layout.inc_category_entry);
        views.categorySpinner.setAdapter(adapter);
        // The first load ignores the search text and the category and shows the first 20 products
        // that are not deleted.
        loadProducts(false, null);
    }


    /**
     * Builds a WHERE clause, reads at most 20 products, and replaces the list adapter with a new
     * one. In search mode, keyword must not be null, because its length is read. Each caller
     * passes the search field's text.
     */
    final void loadProducts(boolean searchMode, String keyword)
    {
        dbHelper.openDatabase();
        ArrayList<Product> products = new ArrayList<>();

        if (searchMode)
        {
            String filter = "";
            if (keyword.length() > 0)
            {
                // double single quotes so the keyword stays inside the SQL string literal
                String escapedKeyword = keyword.replace("'", "''");
                // For the keyword O'Neil and categoryId 3, the clause becomes WHERE
                // (a.product_name LIKE '%O''Neil%' OR a.product_code LIKE '%O''Neil%') AND
                // a.is_deleted = 0 AND a.product_category_id = 3.
                filter = "WHERE (a.product_name LIKE '%" + escapedKeyword + "%' OR a.product_code LIKE '%" + escapedKeyword + "%') AND a.is_deleted = 0";
                if (categoryId > 0) filter = filter + " AND a.product_category_id = " + categoryId;
            }
            else
            {
                filter = " WHERE a.is_deleted = 0";
                if (categoryId > 0) filter = filter + " AND a.product_category_id = " + categoryId;
            }

            // LIMIT 0, 20 skips no rows and returns at most 20, so matches beyond the twentieth
            // are not shown.
            products = dbHelper.getProducts(filter,
                    " LIMIT 0, 20");
        }
        else
        {

            products = dbHelper.getProducts( "WHERE a.is_deleted = 0" ,
                    " LIMIT 0, 20");
        }
        dbHelper.database.close();
        ProductAdapter adapter = new ProductAdapter(this, products);
        // The currency comes from the stored user and is set on each new adapter.
        adapter.currency = user.getCurrency();
        adapter.listener = new ItemListener() {
            @Override
            public void onItemPicked(Product product) {
                selectedProduct = product;
                // Tapping any product while the popup is open closes it, while the tapped product
                // still replaces selectedProduct.
                if (views.popupLayout.getVisibility() == View.VISIBLE)
                {
                    ViewUtils.hide(views.popupLayout);
                }
                else
                {
                    ViewUtils.show(views.popupLayout);
                }

            }
        };
        views.listView.setAdapter(adapter);
        if (adapter.getCount() > 0)
        {
            views.updateStatus(true,false,null,null);
        }
        else
        {
            // Passes searchMode and both empty-list messages, so the empty state can tell a failed
            // search apart from a list with no products.
            views.updateStatus(false,searchMode, getString(R.string.no_product), getString(R.string.no_result));
        }
    }


}

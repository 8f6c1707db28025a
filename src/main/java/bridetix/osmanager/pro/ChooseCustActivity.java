/*
 * Lets the user pick a customer from the local database and returns it to the calling activity.
 * Customers are loaded on start with an empty query and again whenever the search button or the
 * enter key runs a search, each time into a new CustomerAdapter. Choosing a customer packs its
 * fields into a JSON string, sets that string as the EXTRA_CUSTOMER result with RESULT_OK and
 * finishes.
 */
package bridetix.osmanager.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.adapter.CustomerAdapter;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.views.ChooseCustViews;
import bridetix.osmanager.pro.listener.ItemSelectListener;
import bridetix.osmanager.pro.model.Customer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCustActivity extends AppCompatActivity {

    private DbRepository database;

    /**
     * Groups the search field, search button, list and empty-text views so loadCustomers can reach
     * them.
     */
    ChooseCustViews holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cust);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.choose));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        holder = new ChooseCustViews();
        holder.searchInput = findViewById(R.id.edSearch);
        holder.searchButton = findViewById(R.id.btnSearch);
        holder.itemList = findViewById(R.id.lv_customer);
        holder.emptyText = findViewById(R.id.tvNothing);

        holder.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                loadCustomers(holder.searchInput.getText().toString());
            }
        });

        holder.searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down presses of enter or the D-pad centre run a search and are
                // consumed; all other keys and key-up events return false, so the field handles
                // them normally.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            loadCustomers(holder.searchInput.getText().toString());
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }

        });

        database = new DbRepository(this, AccountKeys.DATABASE_NAME);

        loadCustomers("");
    }

    /**
     * Runs on the main thread and reopens the database on each call, closing it once the matching
     * customers are read.
     */
    private void loadCustomers(String query) {
        database.openDatabase();
        ArrayList<Customer> customers = database.getCustomers(query);
        database.database.close();

        ItemSelectListener listener = new ItemSelectListener() {
            @Override
            public final void onSelected(Customer customer) {
                // If building the JSON throws, the exception is swallowed and the activity stays
                // open with no result set.
                try {
                    JSONObject customerJson = new JSONObject();
                    customerJson.put(AccountKeys.CUSTOMER_ID, customer.id);
                    customerJson.put(AccountKeys.CUSTOMER_NAME, customer.name);
                    customerJson.put(AccountKeys.CUSTOMER_MOBILE, customer.mobile);
                    customerJson.put(AccountKeys.CUSTOMER_ADDRESS, customer.address);
                    customerJson.put(AccountKeys.CUSTOMER_CITY, customer.city);
                    customerJson.put(AccountKeys.CUSTOMER_STATE, customer.state);
                    customerJson.put(AccountKeys.CUSTOMER_ZIP, customer.zip);
                    // The caller receives the customer as a JSON string under EXTRA_CUSTOMER, with
                    // each field keyed by the same column constants.
                    String customerStr = customerJson.toString();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(AccountKeys.EXTRA_CUSTOMER, customerStr);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } catch (JSONException e) {
                }
            }
        };

        CustomerAdapter customerAdapter = new CustomerAdapter(this, customers);
        customerAdapter.listener = listener;
        holder.itemList.setAdapter(customerAdapter);

        // An empty result hides the list and shows the empty text; any match does the reverse.
        if (customers.size() <= 0) {
            holder.itemList.setVisibility(View.GONE);
            holder.emptyText.setVisibility(View.VISIBLE);
        } else {
            holder.itemList.setVisibility(View.VISIBLE);
            holder.emptyText.setVisibility(View.GONE);
        }
    }

}

/*
 * Shows the stored products in pages of 20 and offers a search panel that rebuilds a SQL WHERE
 * clause from name, code and category, then reloads from page one. A single static ProductLoader
 * runs each page query off the main thread and appends the rows to the products list the adapter
 * draws, and each new load cancels a pending or running one first. Scrolling down near the end of
 * the list advances pageNumber and starts the next load while hasMorePages is set. Item popups
 * open the edit screen or mark the product deleted; an edit result replaces its row in place,
 * while adding or deleting recreates the activity to reload. For non-pro builds, banner and
 * interstitial ads are loaded, and the interstitial is shown on leaving.
 */
package bridetix.osmanager.pro;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.adapter.ProductRecyclerAdapter;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.model.Category;
import bridetix.osmanager.pro.model.Product;
import bridetix.osmanager.pro.util.AppConfig;
import bridetix.osmanager.pro.util.UiUtils;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.listener.OrderItemListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static, so it outlives a single instance of the activity; onCreate, the scroll listener and
     * the search button each replace it, and onDestroy cancels and clears it.
     */
    static ProductLoader loadTask;
    private ConstraintLayout toolbar;
    private ConstraintLayout searchPanel;
    private ImageButton addButton;
    private ImageButton searchToggleButton;
    private ImageButton searchCloseButton;
    private EditText productNameInput;
    private EditText productCodeInput;
    private Button searchButton;
    private ArrayList<Product> products;
    LinearLayoutManager layoutManager;
    private boolean searchPanelOpen = false;
    /**
     * SQL filter handed to getProducts on every page load; set in onCreate from the "auto" extra
     * and rebuilt on each search.
     */
    private String whereClause = "";
    private RecyclerView recyclerView;
    private ProductRecyclerAdapter adapter;
    /**
     * Index in products of the last clicked item; onActivityResult uses it to replace the edited
     * row.
     */
    int selectedPosition = 0;
    int editRequestCode = 645;
    private User user;
    DbRepository database;
    /**
     * Id 0 means no category filter, since search adds a category condition only when id is above
     * 0.
     */
    Category selectedCategory = new Category(0, "");
    private Spinner categorySpinner;
    private int addRequestCode = 871;
    private ProgressBar progressBar;
    private int pageIndex = 0;
    /**
     * Number of rows beyond the visible ones at which the next page is requested while scrolling.
     */
    int prefetchThreshold = 3;
    /**
     * True from the start of a load until onPostExecute, so further scroll events don't start a
     * second load meanwhile.
     */
    boolean loading = false;
    /**
     * One-based page used by queryPage to compute the LIMIT offset.
     */
    int pageNumber = 1;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Used as a flag: an empty page sets it to 0, which stops scroll loading, and a non-empty page
     * or a new search sets it back to 1.
     */
    int hasMorePages = 0;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        database = new DbRepository(this, AccountKeys.DATABASE_NAME);
        // The saved user JSON is read from private preferences, with "-" passed as the default
        // when the key is missing; a user without an account id makes the activity finish.
        user  = new User().fromJSON(getSharedPreferences(AccountKeys.PREFS_NAME, MODE_PRIVATE).getString(AccountKeys.KEY_USER, "-"));
        if(user.get_accountid() == null) {
            finish();
        }

        //DO NOT SHOW IF MEMBER IS PRO USER
        if(!AppConfig.isPro) {
            //SETUP ADMOB INTERSTITIAL AD
            adView = findViewById(R.id.adBanner);
            // The banner and first interstitial are loaded only in this branch, so interstitialAd
            // stays null in pro builds.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_inter));
            AdRequest interRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // A fresh interstitial is requested after each close, so one can be ready the
                    // next time back leaves the screen.
                    AdRequest interRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(interRequest);
                }
            });
        }

        toolbar = findViewById(R.id.toolbar_product);
        searchPanel = findViewById(R.id.include2);
        addButton = findViewById(R.id.tiBtnAddProduct);
        searchToggleButton = findViewById(R.id.tiBtnSearchProduct);
        productNameInput = findViewById(R.id.edSearchProductName);
        productCodeInput = findViewById(R.id.edSearchProductCode);
        searchButton = findViewById(R.id.btnProductSearch);
        searchCloseButton = findViewById(R.id.iBtnSearchClose);
        searchCloseButton.setOnClickListener(this);

        searchToggleButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        progressBar = findViewById(R.id.pbLoading);
        recyclerView = findViewById(R.id.recProduct);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positions are read on every scroll so the check below uses the current window of
                // the list.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                // Only downward scrolls can trigger paging.
                if(dy > 0) {
                    // Example: 20 rows loaded, first visible at 8, 9 visible: 20 - 8 = 12 is at
                    // most 9 + 3 = 12, so page 2 is requested.
                    if (!loading
                            && totalItemCount - firstVisibleItem <= visibleItemCount + prefetchThreshold
                            && hasMorePages > 0) {
                        loading = true;
                        // The page is advanced before the task starts, because queryPage reads
                        // pageNumber when it runs.
                        pageNumber++;
                        //start load more records here
                        if (loadTask == null) {
                            loadTask = new ProductLoader();
                            loadTask.execute();
                        } else {
                            // A load still pending or running is cancelled before the static
                            // reference is replaced, so only the newest task posts results.
                            if (loadTask.getStatus().equals(AsyncTask.Status.RUNNING) ||
                                    loadTask.getStatus().equals(AsyncTask.Status.PENDING)) {
                                loadTask.cancel(true);
                            }
                            loadTask = new ProductLoader();
                            loadTask.execute();
                        }
                    }
                }
            }
        });

        categorySpinner = findViewById(R.id.spProductCategory);

        //get passed intent objects here
        String auto = getIntent().getStringExtra("auto");
        // "empty" limits the list to non-deleted products with stock at or below 0, no extra lists
        // all non-deleted products, and any other value leaves the clause empty.
        if(auto != null) {
            if (auto.equalsIgnoreCase("empty")) {
                whereClause = " WHERE a.is_deleted = 0 AND a.stock <= 0 ";
            }
        } else {
            whereClause = " WHERE a.is_deleted = 0";
        }

        //SETUP PRODUCT LIST ADAPTER
        //LOAD CATEGORIES FIRST
        database.openDatabase();
        // Categories are read synchronously on the main thread, passing the all-category label and
        // true to getCategories, and the database is closed straight after.
        ArrayList<Category> categories = database.getCategories(" WHERE `is_deleted` = 0 ", getString(R.string.all_category), true);
        database.database.close();
        ArrayAdapter<Category> categoryArrayAdapter = new ArrayAdapter<>(this, R.layout.inc_spinner_style, categories);
        categoryArrayAdapter.setDropDownViewResource(R.layout.inc_category_entry);
        categorySpinner.setAdapter(categoryArrayAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The choice is only stored here; it takes effect when the search button rebuilds
                // whereClause.
                selectedCategory = (Category)adapterView.getItemAtPosition(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // A click opens an edit/delete popup for the row, and the action callback opens the detail
        // screen.
        OrderItemListener listener = new OrderItemListener() {
            @Override
            public void onItemClicked(final View view, final Product product, final int position) {
                selectedPosition = position;
                PopupMenu popupMenu = new PopupMenu(ProductActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_product, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if(menuItem.getItemId() == R.id.pop_edit) {
                            // The product travels as a JSON string with the edit-mode flag; the
                            // edited copy comes back through onActivityResult under
                            // editRequestCode.
                            Intent intent = new Intent(ProductActivity.this, ProductAddActivity.class);
                            intent.putExtra(AccountKeys.EXTRA_EDIT_MODE, true);
                            intent.putExtra(AccountKeys.EXTRA_PRODUCT, product.toJSON().toString());
                            startActivityForResult(intent, editRequestCode);
                            return true;
                        } else if(menuItem.getItemId() == R.id.pop_delete) {
                            //DELETE THIS ITEM
                            UiUtils.showConfirmDialog(ProductActivity.this,
                                    getString(R.string.delete),
                                    getString(R.string.delete_ask),
                                    getString(R.string.yes),
                                    getString(R.string.no),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The row is kept and only its IS_DELETED value is set
                                            // to 1, after which recreate rebuilds the list from
                                            // the database.
                                            ContentValues updates = new ContentValues();
                                            updates.put(AccountKeys.IS_DELETED, 1);
                                            //HIDE THE DATA
                                            database.openDatabase();
                                            database.updateProduct(updates, product.id);
                                            database.database.close();
                                            Toast.makeText(ProductActivity.this,
                                                    getString(R.string.success_deleted),
                                                    Toast.LENGTH_SHORT).show();
                                            //REFRESH THE DATA BY RECREATING THIS ACTIVITY
                                            recreate();
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });
                            return true;
                        }
                        // Menu items other than edit and delete are left unhandled.
                        return false;
                    }
                });
                popupMenu.show();
            }

            @Override
            public void onItemAction(Product product, int position) {
                selectedPosition = position;
                // Opened without a result, so nothing here is refreshed when the detail screen
                // returns.
                Intent intent = new Intent(ProductActivity.this, ProductDetailActivity.class);
                intent.putExtra(AccountKeys.EXTRA_PRODUCT, product.toJSON().toString());
                startActivity(intent);
            }
        };
        pageNumber = 1;
        // The adapter holds this same list, and loaders append into it, so the field must not be
        // reassigned after this point.
        products = new ArrayList<>();
        adapter = new ProductRecyclerAdapter(products, this, user.getCurrency(), listener);
        recyclerView.setAdapter(adapter);

        //LOAD DATA
        // A loader left by another instance is cancelled, and this screen starts its own.
        if(loadTask != null && (loadTask.getStatus().equals(AsyncTask.Status.RUNNING) ||
                loadTask.getStatus().equals(AsyncTask.Status.PENDING))) {
            loadTask.cancel(true);
        }
        loadTask = new ProductLoader();
        loadTask.execute();

    }

    @Override
    public void onDestroy() {
        // Cancelling with true stops onPostExecute from running for that task, so a loader from
        // this destroyed screen can't touch its views; nulling lets the next instance start fresh.
        if(loadTask != null) {
            if (loadTask.getStatus().equals(AsyncTask.Status.RUNNING) ||
                    loadTask.getStatus().equals(AsyncTask.Status.PENDING)) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //EDIT PRODUCT HAS ENDED
        if(requestCode == editRequestCode
                && resultCode == RESULT_OK) {
            //RENEW PRODUCT
            Product product = new Product();
            try {
                product.fromJSON(new JSONObject(data.getStringExtra(AccountKeys.EXTRA_PRODUCT)));
                // The returned product, the saved row in full, replaces the row at selectedPosition,
                // and the list is refreshed in place without a reload. If the extra is missing or
                // is not valid JSON, the exception is caught and the list is left unchanged.
                products.set(selectedPosition, product);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new product may belong anywhere in the list, so the whole screen is recreated to
        // reload from page one.
        if(requestCode == addRequestCode
                && resultCode == RESULT_OK) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search panel, and only a second press leaves the screen.
        if(searchPanelOpen) {
            searchPanelOpen = false;
            UiUtils.hideView(searchPanel);
        } else {
            // isPro is tested first, and the short-circuit keeps the null interstitialAd of pro
            // builds from being touched.
            if(!AppConfig.isPro && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnProductSearch:
                //EXECUTE SEARCH HERE
                UiUtils.hideKeyboard(this);
                // single quotes are doubled so the input stays inside the SQL string literal
                String productName = productNameInput.getText().toString().replace("'", "''");
                String productCode = productCodeInput.getText().toString().replace("'", "''");
                // Reset so scroll paging works again even if the previous search ran out of pages.
                hasMorePages = 1;
                // Every search starts from non-deleted products, which replaces any "auto" filter
                // set in onCreate.
                whereClause = "WHERE a.is_deleted = 0 ";

                // The name and code matches are bracketed together, so the is_deleted and
                // category conditions apply to both.
                if(productName.length()>0) {
                    // Example: name tea and code T1 give " AND (a.product_name LIKE '%tea%' OR
                    // a.product_code = 'T1')", a substring match on the name or an exact match on
                    // the code.
                    whereClause+= "  AND (a.product_name LIKE '%"+productName+"%'";
                    if(productCode.length() > 0) {
                        whereClause+= " OR a.product_code = '"+productCode+"'";
                    }
                    whereClause+= ")";
                    if(selectedCategory.id > 0) {
                        whereClause+= " AND a.product_category_id = "+ selectedCategory.id +" ";
                    }
                } else if(productCode.length() > 0) {
                    // With only a code, the match is exact and uses the unqualified product_code
                    // column.
                    whereClause+= " AND product_code = '"+productCode+"'";
                    if(selectedCategory.id > 0) {
                        whereClause+= " AND a.product_category_id = "+ selectedCategory.id +" ";
                    }
                } else if(selectedCategory.id > 0) {
                    whereClause+= " AND a.product_category_id = "+ selectedCategory.id +" ";
                }

                // The list is emptied and the page reset before the new loader appends, so old
                // results don't mix with the new search.
                pageNumber = 1;
                products.clear();
                adapter.notifyDataSetChanged();

                if(loadTask == null) {
                    loadTask = new ProductLoader();
                    loadTask.execute();
                } else {
                    if(loadTask.getStatus().equals(AsyncTask.Status.RUNNING) ||
                            loadTask.getStatus().equals(AsyncTask.Status.PENDING)) {
                        loadTask.cancel(true);
                    }
                    loadTask = new ProductLoader();
                    loadTask.execute();
                }
                break;
            case R.id.tiBtnAddProduct:
                startActivityForResult(new Intent(this, ProductAddActivity.class), addRequestCode);
                break;
            case R.id.tiBtnSearchProduct:
                if(!searchPanelOpen) {
                    searchPanelOpen = true;
                    searchPanel.setVisibility(View.VISIBLE);
                    // The panel slides up into place from 300 pixels below over 300 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(searchPanel, "translationY", 300, 0);
                    animator.setDuration(300);
                    animator.start();
                }
                break;
            case R.id.iBtnSearchClose:
                if(searchPanelOpen) {
                    searchPanelOpen = false;
                    UiUtils.hideView(searchPanel);
                }
                break;
        }

    }

    /**
     * The raw AsyncTask runs onPreExecute and onPostExecute on the main thread and queryPage on a
     * worker thread, sharing the activity's fields for state.
     */
    final class ProductLoader extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return queryPage();
        }

        @Override
        protected void onPostExecute(Object o) {
            // This local list is one page of rows and shadows the activity's full list, which is
            // reached through ProductActivity.this.
            ArrayList<Product> products = (ArrayList<Product>)o;
            loading = false;
            progressBar.setVisibility(View.GONE);
            // A non-empty page keeps paging on; an empty page is taken as past the last row and
            // stops scroll loading until a new search.
            if(products.size() > 0) {
                hasMorePages = 1;
                ProductActivity.this.products.addAll(products);
                adapter.notifyDataSetChanged();
            } else {
                hasMorePages = 0;
            }
        }

        @Override
        protected void onPreExecute() {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
        }

        private ArrayList<Product> queryPage() {

            //START PAGINATION LIMIT
            String pages = "LIMIT "+((pageNumber -1) * 20)+", 20";
            //OPEN DATABASE AND LOAD DATA
            database.openDatabase();
            ArrayList<Product> products = database.getProducts(whereClause, pages);
            database.database.close();

            try {
                // Each page waits one second after the query before returning, which keeps the
                // progress bar up at least that long; an interrupt just ends the wait early.
                Thread.sleep(1000);
            } catch (Exception e) {}
            return products;
        }

    }
}

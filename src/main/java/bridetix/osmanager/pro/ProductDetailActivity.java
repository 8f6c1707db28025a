/*
 * Shows one product passed in as JSON through the launching intent, with its image and the orders
 * that contain it, and offers edit and delete through a popup menu. onCreate reads the cached user
 * for the currency, parses the product, binds the fields, then loads the product's orders from the
 * local database into an OrderAdapter. Editing hands the product JSON to ProductAddActivity in
 * edit mode and closes this screen. Deleting writes the deleted flag through the database after a
 * confirmation dialog. Tapping an order opens its detail screen by order id.
 */
package bridetix.osmanager.pro;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.adapter.OrderAdapter;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.model.Order;
import bridetix.osmanager.pro.model.Product;
import bridetix.osmanager.pro.util.UiUtils;
import bridetix.osmanager.pro.keys.AccountKeys;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductDetailActivity extends AppCompatActivity {
    DbRepository db;
    private ArrayList<Order> orders;
    private TextView titleText,codeText,priceText,categoryText,stockText;
    private OrderAdapter adapter;
    Product product;
    private ImageView productImage;
    private ImageButton menuButton;
    private ListView orderList;
    private User user;
    private Group noHistoryGroup;
    /**
     * Request code used when launching the edit screen.
     */
    int editRequestCode = 645;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        SharedPreferences prefs = getSharedPreferences(AccountKeys.PREFS_NAME, MODE_PRIVATE);
        // The cached user JSON defaults to "-" when nothing is stored; only its currency is used
        // here, for the order list.
        user = new User().fromJSON(prefs.getString(AccountKeys.KEY_USER,"-"));
        // If the extra is missing or not valid JSON the exception is only logged, and the fields
        // bound below come from whatever the freshly created Product holds.
        try {
           product = new Product();
            product.fromJSON(new JSONObject(getIntent().getStringExtra(AccountKeys.EXTRA_PRODUCT)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        db = new DbRepository(this,AccountKeys.DATABASE_NAME);
        titleText = findViewById(R.id.toolBarTitle);
        menuButton = findViewById(R.id.ibtnMenuRight);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(ProductDetailActivity.this,v);
                MenuInflater inflater = menu.getMenuInflater();
                inflater.inflate(R.menu.menu_product,menu.getMenu());

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.pop_edit){
                            Intent edit = new Intent(ProductDetailActivity.this, ProductAddActivity.class);
                            edit.putExtra(AccountKeys.EXTRA_EDIT_MODE,true);
                            edit.putExtra(AccountKeys.EXTRA_PRODUCT,product.toJSON().toString());
                            // The product travels as JSON, the same form this screen received it
                            // in; this screen then finishes right away instead of waiting for a
                            // result.
                            startActivityForResult(edit,editRequestCode);
                            finish();
                            return true;
                        }else if (item.getItemId() == R.id.pop_delete){
                            UiUtils.showConfirmDialog(ProductDetailActivity.this, getString(R.string.delete), getString(R.string.delete_ask), getString(R.string.yes), getString(R.string.no), new Runnable() {
                                @Override
                                public void run() {
                                    // Deletion writes the deleted flag as 1 through updateProduct
                                    // for this product id.
                                    ContentValues values = new ContentValues();
                                    values.put(AccountKeys.IS_DELETED,1);
                                    // The database is opened just for this update and closed right
                                    // after, the same pattern used for the order query below.
                                    db.openDatabase();
                                    db.updateProduct(values,product.id);
                                    db.database.close();
                                    Toast.makeText(ProductDetailActivity.this,getString(R.string.success_deleted),Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                            return true;
                        }

                        // Returning false leaves any other menu item unhandled.
                        return false;
                    }
                });

                menu.show();
            }
        });
        productImage =  findViewById(R.id.ivProduct);
        codeText = findViewById(R.id.tvCode);
        priceText = findViewById(R.id.tvPrice);
        stockText = findViewById(R.id.tvStock);
        categoryText = findViewById(R.id.tvCategory);
        noHistoryGroup = findViewById(R.id.groupNoHistory);
        orderList = findViewById(R.id.lvOrderan);


        titleText.setText(product.name);
        codeText.setText(product.code);
        priceText.setText(String.valueOf(product.price));
        stockText.setText(String.valueOf(product.stock));
        categoryText.setText(product.categoryName);
        // An image URL of "-" means the product has no image, so Glide is skipped and the view
        // keeps its layout default.
        if (!product.imageUrl.equalsIgnoreCase("-")){
            ((AppRequestManager) Glide.with(this)).load(product.imageUrl).defaultPlaceholder().into(productImage);
        }


        db.openDatabase();
        // Orders are read once, while the screen is being created.
        orders = db.getOrdersByProduct(product.id);
        db.database.close();
        adapter = new OrderAdapter(this,orders);
        adapter.paymentStatus = "nothing";
        // The adapter shows amounts in the currency of the cached user.
        adapter.currency = user.getCurrency();
        orderList.setAdapter(adapter);

        // With no orders the empty-history group is made visible; otherwise it keeps the
        // visibility set in the layout.
        if (orders.size()<=0){
            noHistoryGroup.setVisibility(View.VISIBLE);
        }

        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter, so it is the Order at that row, and only
                // its id is passed on.
                Order order = (Order)(parent.getItemAtPosition(position));
                Intent show = new Intent(ProductDetailActivity.this,OrderDetailActivity.class);
                show.putExtra(AccountKeys.EXTRA_ORDER_ID, order.orderId);
                startActivityForResult(show,101);
            }
        });
    }
}

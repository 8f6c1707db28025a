/*
 * Shows one stored order read-only and lets the user share a screenshot of it. onCreate loads the
 * signed-in user from shared preferences, reads the order (joined with its customer and courier
 * rows) and its items from the local database, then fills the views held in an OrderDetailViews
 * object and builds the item table through populateOrderItems. The share button captures the
 * window into a bitmap. saveBitmapToCache writes it as a PNG under the app cache and returns a
 * content URI, which the click handler sends in an ACTION_SEND intent. Every amount is formatted
 * with the currency of the user loaded first, so currentUser must be set before anything is shown.
 */
package bridetix.osmanager.pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.views.OrderDetailViews;
import bridetix.osmanager.pro.model.Order;
import bridetix.osmanager.pro.model.OrderItem;
import bridetix.osmanager.pro.util.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderDetailActivity extends AppCompatActivity {

    ImageButton shareButton;

    private OrderDetailViews detailViews;

    private ConstraintLayout toolbar;

    private TextView noteView;

    /**
     * Read once in onCreate and used by every currency format call, including the ones in
     * populateOrderItems.
     */
    private User currentUser;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_order);

        SharedPreferences prefs = getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // When no user is stored, the string "-" is passed to fromJSON.
        currentUser = new User().fromJSON(prefs.getString(AccountKeys.KEY_USER, "-"));

        if (currentUser.get_accountid() == null){
            // finish() only asks the activity to close, so the rest of onCreate still runs after
            // it.
            finish();
        }

        Intent intent = getIntent();
        // -1 is used when the extra is absent and goes straight into the query; if no row matches,
        // order stays null and no order field is filled.
        int orderId = intent.getIntExtra(AccountKeys.EXTRA_ORDER_ID, -1);


        toolbar = findViewById(R.id.toolbar_detailorder);
        shareButton = findViewById(R.id.btnShare);

        detailViews = new OrderDetailViews();

        detailViews.date = findViewById(R.id.tvDate);
        detailViews.orderNumber = findViewById(R.id.tvOrderNumber);
        detailViews.customerName = findViewById(R.id.tvCustName);
        detailViews.mobile = findViewById(R.id.tvMobile);
        detailViews.address = findViewById(R.id.tvAddress);
        detailViews.shippingCost = findViewById(R.id.tvShippingCost);
        detailViews.totalAll = findViewById(R.id.tvTotalAll);
        detailViews.itemContainer = findViewById(R.id.orderItemContainer);
        detailViews.status = findViewById(R.id.tvStatus);
        detailViews.courierName = findViewById(R.id.tvCourierName);
        detailViews.trackingNumber = findViewById(R.id.tvResi);
        detailViews.trackingLayout = findViewById(R.id.layoutResi);

        noteView = findViewById(R.id.tvNote);

        DbRepository db = new DbRepository(this, AccountKeys.DATABASE_NAME);
        db.openDatabase();

        // LEFT JOINs keep the order row even when its customer or courier row is missing, and the
        // whole joined row is passed to new Order(cursor).
        String query = "SELECT a.*, b.*, c.* FROM orders a LEFT JOIN customers b ON b.customer_id = a.order_cust_id LEFT JOIN courier_master c ON c.courier_id = a.order_courier_id WHERE a.order_id = " + orderId;

        Order order = null;
        Cursor cursor = db.database.rawQuery(query, null);

        // Only the first matching row is used.
        if (cursor.getCount() > 0 && cursor.moveToFirst()){
            order = new Order(cursor);
        }
        cursor.close();

        // Items are read before the database is closed on the next line; a read after that close
        // would throw.
        ArrayList<OrderItem> items = db.getOrderItems(orderId);

        db.database.close();


        if (order != null){
            detailViews.date.setText(UiUtils.formatDate(order.date, "dd MMM yyyy"));
            detailViews.orderNumber.setText(order.orderNumber);
            detailViews.customerName.setText(order.customer.name);
            detailViews.mobile.setText(order.customer.mobile);
            // Builds street, a newline, then zip, city and state, e.g. "Main St 1\n12345,
            // Springfield, State".
            detailViews.address.setText(order.customer.address + "\n" + order.customer.zip + ", " + order.customer.city + ", " + order.customer.state);

            detailViews.shippingCost.setText(UiUtils.formatCurrency(currentUser.getCurrency(), order.shippingCost));
            // The grand total adds shipping to the order total. For example, 100000 + 15000 shows
            // 115000. The item table's own total row below shows only order.subtotal, without
            // shipping.
            detailViews.totalAll.setText(UiUtils.formatCurrency(currentUser.getCurrency(), order.subtotal.add(order.shippingCost)));

            detailViews.courierName.setText(order.courierName);

            // Only statuses 1, 2 and 3 are handled; any other value leaves the status view with
            // its layout text and background, and the tracking row is made visible only for status
            // 3.
            switch (order.status){
                case 1 : // New
                    detailViews.status.setBackgroundColor(Color.parseColor("#FFFF8800"));
                    detailViews.status.setText(getString(R.string.newx));
                    break;
                case 2 : // Paid
                    detailViews.status.setBackgroundColor(Color.parseColor("#FF90E224"));
                    detailViews.status.setText(getString(R.string.paid));
                    break;
                case 3 :// Sent
                    detailViews.status.setBackgroundColor(Color.parseColor("#FF24B3E2"));
                    detailViews.status.setText(getString(R.string.sent));
                    detailViews.trackingLayout.setVisibility(View.VISIBLE);
                    detailViews.trackingNumber.setText(order.trackingNumber + " (" + order.courierName + ")");
                    break;
            }

            // An empty note leaves the note view with its layout text.
            if (order.note.length() > 0){
                noteView.setText(getString(R.string.note) + ": " + order.note);
            }

            // The table's total row gets the order's stored subtotal and total quantity, not sums
            // computed from the items.
            populateOrderItems(
                    items,
                    order.subtotal,
                    order.totalQty);
        }


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any failure while capturing or sharing is caught and printed, and the share
                // button and drawing cache are put back, so a failed share leaves the screen as it
                // was.
                try {
                    // Hide the share button while capturing the screen
                    shareButton.setVisibility(View.GONE);

                    // The decor view's root covers the whole window, so the capture includes the
                    // toolbar and status as well as the content.
                    View rootView = getWindow().getDecorView().getRootView();

                    rootView.setDrawingCacheEnabled(true);
                    // The drawing cache is on only long enough to copy it into a bitmap, then
                    // turned off again.
                    Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                    rootView.setDrawingCacheEnabled(false);

                    // The button comes back right after the capture, before the file is written
                    // and the share intent starts.
                    shareButton.setVisibility(View.VISIBLE);

                    // The name uses whole seconds, e.g. 1700000000123 ms gives "order-1700000000",
                    // so two shares in the same second write the same file.
                    String imageName = "order-" + String.valueOf(System.currentTimeMillis() / 1000);
                    Uri bmpUri = saveBitmapToCache(bitmap, imageName);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // If saving failed, bmpUri is null and the intent is still sent with a null
                    // stream.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // The read grant lets the receiving app open the content URI without any
                    // access to this app's cache directory.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/png");
                    startActivity(shareIntent);
                }
                catch (Throwable e){
                    e.printStackTrace();
                    shareButton.setVisibility(View.VISIBLE);
                    getWindow().getDecorView().getRootView().setDrawingCacheEnabled(false);
                }
            }
        });
    }

    /**
     * Writes the bitmap to <cache>/images/<fileName>.png and returns a FileProvider content URI
     * for it, or null when writing throws an IOException.
     */
    final Uri saveBitmapToCache(Bitmap bmp, String fileName){

        Uri bmpUri = null;
        File directory = new File(getCacheDir(), "images");

        try {
            // mkdirs returns false when the folder already exists; the result is ignored, so
            // writing goes ahead either way.
            directory.mkdirs();
            File imgFile = new File(directory, fileName + ".png");

            FileOutputStream out = new FileOutputStream(imgFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // The authority is the package name plus ".fileprovider" and must match a declared
            // provider whose paths cover the cache images folder; otherwise getUriForFile throws
            // IllegalArgumentException, which is not caught here and reaches the click handler's
            // catch.
            bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imgFile);
        }
        catch (IOException e){
            Log.d("FILESAVE", "IOException while trying to write file for sharing: " + e.getMessage());
        }

        return bmpUri;
    }

    /**
     * Rebuilds the item table in itemContainer as a header row, one row per item, then a totals
     * row. total and totalItems are shown as given.
     */
    private void populateOrderItems(ArrayList<OrderItem> items, BigDecimal total, int totalItems){

        // Cleared first, so a repeated call replaces the table instead of appending to it.
        detailViews.itemContainer.removeAllViews();

        // With no items nothing is added, so the container stays empty, with no header or totals.
        if (items.size() > 0){

            // The header reuses the item row layout with column labels in place of values;
            // inflating with a null parent means the layout's root params from XML are not
            // applied.
            View headerView = getLayoutInflater().inflate(R.layout.inc_order_item, null);
            TextView nameText = headerView.findViewById(R.id.tvName);
            TextView qtyText = headerView.findViewById(R.id.tvQty);
            TextView priceText = headerView.findViewById(R.id.tvPrice);
            TextView subtotalText = headerView.findViewById(R.id.tvSubTotal);
            Button deleteButton = headerView.findViewById(R.id.btnDelete);

            nameText.setText(getString(R.string.product_name));
            qtyText.setText(getString(R.string.qty));
            priceText.setText(getString(R.string.price));
            subtotalText.setText(getString(R.string.sub_total));
            // Rows here are read-only, so the delete button is hidden on the header and on every
            // item row.
            deleteButton.setVisibility(View.GONE);

            detailViews.itemContainer.addView(headerView);

            for (int i = 0; i < items.size(); i++){
                OrderItem item = items.get(i);

                // Each row is a fresh inflation, and the header's TextView variables are
                // reassigned to the new row's views.
                View itemView = getLayoutInflater().inflate(R.layout.inc_order_item, null);

                nameText = itemView.findViewById(R.id.tvName);
                qtyText = itemView.findViewById(R.id.tvQty);
                priceText = itemView.findViewById(R.id.tvPrice);
                subtotalText = itemView.findViewById(R.id.tvSubTotal);
                deleteButton = itemView.findViewById(R.id.btnDelete);

                nameText.setText(item.name);
                qtyText.setText(String.valueOf(item.qty));
                priceText.setText(UiUtils.formatCurrency(currentUser.getCurrency(), item.price));
                // item.subtotal is shown as stored, not computed from price times quantity.
                subtotalText.setText(UiUtils.formatCurrency(currentUser.getCurrency(), item.subtotal));
                deleteButton.setVisibility(View.GONE);

                detailViews.itemContainer.addView(itemView);
            }

            View totalView = getLayoutInflater().inflate(R.layout.inc_total_item, null);
            TextView totalText = totalView.findViewById(R.id.tvTotal);
            TextView totalItemText = totalView.findViewById(R.id.tvTotalItem);
            TextView nothing = totalView.findViewById(R.id.nothing);

            totalText.setText(UiUtils.formatCurrency(currentUser.getCurrency(), total));
            totalItemText.setText(String.valueOf(totalItems));
            // The totals layout's nothing view is hidden, so only the amount and the item count
            // show.
            nothing.setVisibility(View.GONE);

            detailViews.itemContainer.addView(totalView);

        }
    }
}

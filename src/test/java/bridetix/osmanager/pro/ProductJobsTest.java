/*
 * Robolectric tests that drive the category, courier, product list, product form and product
 * detail screens through their views, popup menus, dialogs and activity results, then check what
 * those screens show and what reached the database. Each test starts from setUp, which resets
 * shared test state, signs in anonymously and stores a user whose currency is "$". Helpers write
 * rows straight into the database and read products back, and each opens its own repository and
 * closes it again. When a screen starts another for a result, the test starts that activity with
 * the same intent and feeds its result code and intent back with receiveResult.
 */
package bridetix.osmanager.pro;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import bridetix.osmanager.R;
import bridetix.osmanager.TestSupport;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.model.Product;

import com.google.firebase.auth.FirebaseAuth;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static bridetix.osmanager.pro.keys.AccountKeys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 9: categories, couriers, the product list, the product form with its picture, the product detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * The order matters: shared state is reset first, then the sign-in provides the uid that
     * becomes the stored user's account id. The static loader on ProductActivity is cleared so no
     * earlier test's task carries over.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        ProductActivity.loadTask = null;
        FirebaseAuth.getInstance().signInAnonymously();
        User user = new User();
        user.set_accountid(FirebaseAuth.getInstance().getUid());
        user.setName("Ann");
        user.setShopname("Ann's");
        user.setCurrency("$");
        // commit writes synchronously, so the user JSON is in preferences before any activity
        // reads it. The "$" currency is what makes a sell price of 9 show as "$9" later.
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_USER, user.toJSON()).commit();
    }

    @After
    public void tearDown() {
        TestSupport.done();
    }

    /**
     * setup() runs the activity through create, start and resume. Only the activity is returned,
     * so tests that must pause or destroy it build the controller themselves.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Settling after the click lets work posted by the click handler run before the caller asserts
     * on the result.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Acts on the most recently shown popup, so it must directly follow the click or long click
     * that opened it.
     */
    private static void menu(int id) {
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        TestSupport.settle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    /**
     * The caller owns the opened database and must close db.database when finished, as insert and
     * products do.
     */
    private static DbRepository db() {
        DbRepository db = new DbRepository(RuntimeEnvironment.getApplication(), DATABASE_NAME);
        db.openDatabase();
        return db;
    }

    /** Inserts a row given as column, value, column, value ... */
    private static long insert(String table, Object... values) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < values.length; i += 2) v.put((String) values[i], String.valueOf(values[i + 1]));
        DbRepository db = db();
        long id = db.insert(table, v);
        db.database.close();
        return id;
    }

    /**
     * Buy price 5 and sell price 8 are fixed. Tests pass "-" as the image when they want no
     * picture file, or a file Uri otherwise.
     */
    private static long product(String name, String code, long category, int stock, Object image) {
        return insert(TABLE_PRODUCTS, PRODUCT_NAME, name, PRODUCT_CODE, code, PRODUCT_CATEGORY_ID, category,
                BUY_PRICE, 5, SELL_PRICE, 8, PRODUCT_STOCK, stock, PRODUCT_IMAGE_URL, image);
    }

    /**
     * The where text is passed through as given. Callers qualify columns with the alias "a" for
     * the product table.
     */
    private static ArrayList<Product> products(String where) {
        DbRepository db = db();
        ArrayList<Product> list = db.getProducts(where, "");
        db.database.close();
        return list;
    }

    /**
     * Both a plain item click and a long click open the same edit popup. Back closes the popup
     * before it closes the screen.
     */
    @Test
    public void categoriesAreAddedAndRenamedThroughThePopup() {
        ActivityController<CategoryActivity> c = Robolectric.buildActivity(CategoryActivity.class).setup();
        CategoryActivity a = c.get();
        ListView list = a.findViewById(R.id.lvCategory);
        click(a, R.id.tiBtnAddCategory);
        type(a, R.id.edCat, "Shoes");
        click(a, R.id.btnSave);
        assertEquals("Category added", ShadowToast.getTextOfLatestToast());
        assertEquals("Shoes", list.getItemAtPosition(0).toString());
        shadowOf(list).performItemClick(0);
        menu(R.id.pop_edit);
        assertEquals("Shoes", text(a, R.id.edCat));
        // With the popup open, back only hides layoutPop and leaves the activity running.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.layoutPop).getVisibility());
        assertFalse(a.isFinishing());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        menu(R.id.pop_edit);
        type(a, R.id.edCat, "Boots");
        click(a, R.id.btnSave);
        // The list is looked up again after the save, and the rename has to replace the row
        // instead of adding a second one.
        list = c.get().findViewById(R.id.lvCategory);
        assertEquals(1, list.getCount());
        assertEquals("Boots", list.getItemAtPosition(0).toString());
        // With no popup open, back finishes the screen.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void couriersAreAddedAndRenamed() {
        ActivityController<CourrierActivity> c = Robolectric.buildActivity(CourrierActivity.class).setup();
        click(c.get(), R.id.tiBtnAddCategory);
        type(c.get(), R.id.edCat, "Fast Post");
        click(c.get(), R.id.btnSave);
        assertEquals("Courier added", ShadowToast.getTextOfLatestToast());
        shadowOf((ListView) c.get().findViewById(R.id.lvCategory)).performItemClick(0);
        menu(R.id.pop_edit);
        type(c.get(), R.id.edCat, "Slow Post");
        click(c.get(), R.id.btnSave);
        ListView list = c.get().findViewById(R.id.lvCategory);
        assertEquals(1, list.getCount());
        assertEquals("Slow Post", list.getItemAtPosition(0).toString());
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.recProduct);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound. That is why
     * the product test scrolls back to the top before reading rows.
     */
    private static View row(Activity a, int position) {
        return rows(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.tv_product_name)).getText().toString();
    }

    /**
     * Category index 0 matches every category, and index 1 is the first category inserted.
     * Settling after setSelection lets the spinner's selection callback run before the search
     * click. Returns how many rows the adapter then holds.
     */
    private static int search(Activity a, String name, String code, int category) {
        type(a, R.id.edSearchProductName, name);
        type(a, R.id.edSearchProductCode, code);
        ((Spinner) a.findViewById(R.id.spProductCategory)).setSelection(category);
        TestSupport.settle();
        click(a, R.id.btnProductSearch);
        return rows(a).getAdapter().getItemCount();
    }

    /** Plays the product form a list started for a result: fills it, saves, hands its result back. */
    private static void edit(ProductActivity list, String name) {
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        ProductAddActivity form = start(ProductAddActivity.class, started.intent);
        fill(form, name, "5", "9");
        click(form, R.id.btnSave);
        form.onBackPressed();
        shadowOf(list).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestSupport.settle();
    }

    /**
     * P01 to P25 get codes C1 to C25. Every fifth one (P05, P10, P15, P20, P25) is in Hats, and
     * every tenth one (P10, P20) has stock 0.
     */
    @Test
    public void productListPagesSearchesEditsDeletesAndOpens() {
        long hats = insert(TABLE_CATEGORY, CATEGORY_NAME, "Hats");
        for (int i = 1; i <= 25; i++) {
            product(String.format("P%02d", i), "C" + i, i % 5 == 0 ? hats : 0, i % 10 == 0 ? 0 : 3, "-");
        }
        ActivityController<ProductActivity> c = Robolectric.buildActivity(ProductActivity.class).setup();
        TestSupport.settle();
        ProductActivity a = c.get();
        // The first load shows one page of 20 rows, not all 25.
        assertEquals(20, rows(a).getAdapter().getItemCount());
        // Scrolling far past the end triggers loading of the next page, which brings the count to
        // 25.
        rows(a).scrollBy(0, 100000);
        TestSupport.settle();
        assertEquals(25, rows(a).getAdapter().getItemCount());
        rows(a).scrollToPosition(0);
        TestSupport.settle();

        // Tapping a row opens the detail screen with that product as JSON under EXTRA_PRODUCT.
        row(a, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra(EXTRA_PRODUCT).contains("P01"));

        row(a, 0).performLongClick();
        menu(R.id.pop_edit);
        edit(a, "A01");
        assertEquals("A01", name(a, 0));
        // The price shows the sell price of 9 set by the form, with the stored currency "$" in
        // front.
        assertEquals("$9", ((TextView) row(a, 0).findViewById(R.id.tv_price)).getText().toString());

        // Row 1 is P02 (code C2). After deletion the row stays in the table with IS_DELETED set to
        // 1 but leaves the list, so P03 moves up to position 1.
        row(a, 1).performLongClick();
        menu(R.id.pop_delete);
        confirm();
        assertEquals("P03", name(c.get(), 1));
        assertEquals(1, products(" WHERE a." + IS_DELETED + " = 1 AND a." + PRODUCT_CODE + " = 'C2'").size());

        // The add button opens the same form for a result. The newly added A00 shows at the top,
        // ahead of A01.
        click(c.get(), R.id.tiBtnAddProduct);
        edit(c.get(), "A00");
        a = c.get();
        assertEquals("A00", name(a, 0));

        click(a, R.id.tiBtnSearchProduct);
        // The name P1 matches P10 to P19, which gives 10 rows. The code C2 adds nothing because
        // that product is deleted.
        assertEquals(10, search(a, "P1", "C2", 0));   // C2 is the deleted product
        // Only P10 and P15 are both named P1x and in Hats.
        assertEquals(2, search(a, "P1", "C2", 1));
        assertEquals(1, search(a, "", "C7", 0));
        // An empty name and code with Hats selected leaves the five Hats products.
        assertEquals(5, search(a, "", "", 1));
        a.onBackPressed();
        // Idling the main looper for a second lets delayed work run before the search panel's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, a.findViewById(R.id.include2).getVisibility());
        assertFalse(a.isFinishing());
        // The first list is destroyed before a second one is started with the extra.
        c.pause().stop().destroy();

        // the dashboard's out-of-stock tile opens the list with this extra
        a = start(ProductActivity.class, new Intent().putExtra("auto", "empty"));
        TestSupport.settle();
        assertEquals(2, rows(a).getAdapter().getItemCount());
        assertEquals("P10", name(a, 0));
    }

    /**
     * Stock is always "2" here. The tests pass price text, so the form's own parsing and checks
     * are exercised.
     */
    private static void fill(Activity a, String name, String buy, String sell) {
        type(a, R.id.edProductName, name);
        type(a, R.id.edBuyPrice, buy);
        type(a, R.id.edSellPrice, sell);
        type(a, R.id.edStock, "2");
    }

    /**
     * The last spinner entry is the one that opens the new-category field.
     */
    private static Spinner chooseNewCategory(Activity a) {
        Spinner spinner = a.findViewById(R.id.spCategory);
        spinner.setSelection(spinner.getCount() - 1);
        TestSupport.settle();
        return spinner;
    }

    /**
     * The product is saved together with a newly created category.
     */
    @Test
    public void addingAProductWithANewCategoryStoresBothAndClearsTheForm() {
        ProductAddActivity a = start(ProductAddActivity.class, null);
        Spinner spinner = chooseNewCategory(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutNewCategory).getVisibility());
        type(a, R.id.edNewCategory, "Bags");
        fill(a, "Tote", "4", "6");
        type(a, R.id.edProductCode, "T1");
        click(a, R.id.btnSave);
        Product tote = products("").get(0);
        // The joined fields show that the new category Bags was stored and linked, with stock 2,
        // buy 4 and sell 6.
        assertEquals("Tote T1 Bags 2 4 6", tote.name + " " + tote.code + " " + tote.categoryName + " " + tote.stock
                + " " + tote.buyPrice + " " + tote.price);
        assertEquals("Product added", text(a, com.google.android.material.R.id.snackbar_text));
        assertEquals("", text(a, R.id.edProductName));
        assertEquals(View.GONE, a.findViewById(R.id.layoutNewCategory).getVisibility());
        // After the save the form resets to the first category, and Bags now appears as a choice
        // at index 1.
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals("Bags", spinner.getItemAtPosition(1).toString());
    }

    /**
     * Each failed save is checked field by field, and the last assertion shows that none of the
     * attempts stored a row.
     */
    @Test
    public void theFormRefusesMissingAndWrongValuesMarkingEachField() {
        ProductAddActivity a = start(ProductAddActivity.class, null);
        EditText name = a.findViewById(R.id.edProductName), buy = a.findViewById(R.id.edBuyPrice),
                sell = a.findViewById(R.id.edSellPrice), category = a.findViewById(R.id.edNewCategory);
        String required = a.getString(R.string.error_required);
        String positive = a.getString(R.string.error_positive_number);
        click(a, R.id.btnSave);
        // An empty form marks name, buy price and sell price as required, all at once.
        assertEquals(required + required + required, "" + name.getError() + buy.getError() + sell.getError());
        fill(a, "Cap", "-1", "0");
        click(a, R.id.btnSave);
        // -1 and 0 are both refused as prices, so a price has to be above zero.
        assertEquals(positive + positive, "" + buy.getError() + sell.getError());
        fill(a, "Cap", "9", "5");
        click(a, R.id.btnSave);
        // A buy price of 9 above a sell price of 5 puts the error on the sell price only.
        assertEquals(a.getString(R.string.error_buy_above_sell), sell.getError().toString());
        chooseNewCategory(a);
        fill(a, "Cap", "5", "9");
        click(a, R.id.btnSave);
        // Choosing a new category but leaving its name empty marks that field as required, even
        // though the other values are now valid.
        assertEquals(required, category.getError().toString());
        assertEquals(0, products("").size());
    }

    /**
     * Writes a 300x200 PNG of one colour to the cache directory and returns its file Uri, which a
     * gallery or camera result can then carry.
     */
    private static Uri picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Chooses gallery or camera, plays that app returning the picture, runs the crop screen it opens. */
    private static void choosePicture(ProductAddActivity a, int item, Uri picked) {
        choosePicture(a, item, new Intent().setData(picked));
    }

    /**
     * The first activity started for a result is the gallery or camera pick. Answering it with
     * RESULT_OK makes the form start the crop screen, whose result is then handed back too.
     */
    private static void choosePicture(ProductAddActivity a, int item, Intent returned) {
        a.onContextItemSelected(new RoboMenuItem(item));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, returned);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        Activity cropper = start(CropImageActivity.class, crop.intent);
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        TestSupport.settle();
    }

    /** The stored picture's size and its centre's main colour channel. */
    private static String stored(File file) {
        Bitmap b = BitmapFactory.decodeFile(file.getPath());
        int c = b.getPixel(64, 64);
        return b.getWidth() + "x" + b.getHeight() + (Color.red(c) > 200 ? " red" : Color.blue(c) > 200 ? " blue" : "");
    }

    @Test
    public void aPictureIsCroppedShrunkUploadedAndReplacedOnEdit() throws Exception {
        // Grants both permissions that the gallery and camera choices may ask for, before any
        // picture is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        insert(TABLE_CATEGORY, CATEGORY_NAME, "Cups");
        ProductAddActivity a = start(ProductAddActivity.class, null);
        choosePicture(a, R.id.actGal, picture("red.png", Color.RED));
        fill(a, "Mug", "2", "3");
        click(a, R.id.btnSave);
        Product mug = products("").get(0);
        // The picture is stored as a JPEG under the account key, in a product folder named by the
        // product's imageName. The 300x200 source comes out as 128x128.
        File file = new File(Uri.parse(mug.imageUrl).getPath());
        assertTrue(file.getPath().endsWith(accountKey(FirebaseAuth.getInstance().getUid())
                + "/product/" + mug.imageName + ".jpg"));
        assertEquals("128x128 red", stored(file));

        // The edit form gets the saved product as JSON together with the edit-mode flag.
        ProductAddActivity editor = start(ProductAddActivity.class, new Intent()
                .putExtra(EXTRA_EDIT_MODE, true).putExtra(EXTRA_PRODUCT, mug.toJSON().toString()));
        choosePicture(editor, R.id.actCam, picture("blue.png", Color.BLUE));
        type(editor, R.id.edProductName, "Big Mug");
        click(editor, R.id.btnSave);
        // In edit mode the save finishes the form, and the result intent carries the updated
        // product JSON.
        assertTrue(editor.isFinishing());
        JSONObject back = new JSONObject(shadowOf(editor).getResultIntent().getStringExtra(EXTRA_PRODUCT));
        assertEquals("Big Mug", back.getString(PRODUCT_NAME));
        // The new picture overwrites the same file instead of adding one. The folder holds one
        // file, it is now blue, and the stored URL is unchanged.
        assertEquals(1, file.getParentFile().list().length);
        assertEquals("128x128 blue", stored(file));
        assertEquals(mug.imageUrl, products("").get(0).imageUrl);
    }

    @Test
    public void editingProductsWithoutAPictureGivesEachItsOwnFileAndReturnsTheSavedRow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        long hats = insert(TABLE_CATEGORY, CATEGORY_NAME, "Hats");
        product("Cap", "K9", 0, 4, "-");
        product("Tote", "T1", 0, 2, "-");
        ProductActivity list = start(ProductActivity.class, null);
        TestSupport.settle();
        row(list, 0).performLongClick();
        menu(R.id.pop_edit);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();

        // a camera given no output file hands back only a thumbnail, with no URI
        ProductAddActivity cap = start(ProductAddActivity.class, started.intent);
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.RED);
        choosePicture(cap, R.id.actCam, new Intent().putExtra("data", thumbnail));
        ((Spinner) cap.findViewById(R.id.spCategory)).setSelection(1);
        click(cap, R.id.btnSave);
        shadowOf(list).receiveResult(started.intent, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
        TestSupport.settle();
        assertEquals("Hats", ((TextView) row(list, 0).findViewById(R.id.tv_category_name)).getText().toString());
        // The second product goes through its own edit form, started directly from the saved row.
        ProductAddActivity tote = start(ProductAddActivity.class, new Intent()
                .putExtra(EXTRA_EDIT_MODE, true).putExtra(EXTRA_PRODUCT, products("").get(1).toJSON().toString()));
        choosePicture(tote, R.id.actGal, picture("blue.png", Color.BLUE));
        click(tote, R.id.btnSave);

        ArrayList<Product> after = products("");
        // Neither product had a picture before, yet each ends up with a different file. The red
        // and blue files show that neither overwrote the other.
        assertNotEquals(after.get(0).imageUrl, after.get(1).imageUrl);
        assertEquals("128x128 red", stored(new File(Uri.parse(after.get(0).imageUrl).getPath())));
        assertEquals("128x128 blue", stored(new File(Uri.parse(after.get(1).imageUrl).getPath())));
        Product back = new Product();
        back.fromJSON(new JSONObject(shadowOf(cap).getResultIntent().getStringExtra(EXTRA_PRODUCT)));
        // The JSON handed back to the list matches the saved row exactly, including the category
        // id and name.
        assertEquals(after.get(0).toJSON().toString(), back.toJSON().toString());
        assertEquals(hats + " Hats", back.categoryId + " " + back.categoryName);
    }

    @Test
    public void aSecondProductListLoadsWhileTheFirstOnesLoaderIsStillQueued() {
        product("Cap", "K9", 0, 4, "-");
        start(ProductActivity.class, null);
        ProductActivity second = start(ProductActivity.class, null);
        TestSupport.settle();
        assertEquals(1, rows(second).getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReboundRowShowsItsOwnPriceAndNoLongerThePictureItShowedBefore() throws Exception {
        insert(TABLE_CATEGORY, CATEGORY_NAME, "Hats");
        product("Cap", "K9", 0, 4, picture("cap.png", Color.GREEN));
        ProductActivity a = start(ProductActivity.class, null);
        TestSupport.settle();
        ImageView picture = row(a, 0).findViewById(R.id.iv_product);
        for (int i = 0; i < 100 && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5) != Color.GREEN; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.GREEN, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));

        // Beret has no picture and no category, and its sell price is 19.99.
        insert(TABLE_PRODUCTS, PRODUCT_NAME, "Beret", PRODUCT_CODE, "B1", SELL_PRICE, "19.99", PRODUCT_STOCK, 1);
        click(a, R.id.tiBtnSearchProduct);
        assertEquals(1, search(a, "", "B1", 0));
        // The row reused for Beret shows its own price and the colour 0xFFBDBDBD instead of the
        // earlier green picture.
        assertEquals("$19.99", ((TextView) row(a, 0).findViewById(R.id.tv_price)).getText().toString());
        picture = row(a, 0).findViewById(R.id.iv_product);
        assertEquals(0xFFBDBDBD, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void productDetailShowsFieldsPictureAndOrdersWithItsMenu() throws Exception {
        long hats = insert(TABLE_CATEGORY, CATEGORY_NAME, "Hats");
        long cap = product("Cap", "K9", hats, 4, picture("cap.png", Color.GREEN));
        product("Beret", "B1", hats, 1, "-");
        long order = insert(TABLE_ORDERS, COLUMN_INVOICE, "INV-7");
        insert(TABLE_ORDER_ITEMS, COLUMN_ITEM_ORDER_ID, order, PRODUCT_ID, cap);
        // In this list Beret comes first and Cap second, so index 1 is Cap and index 0 is Beret.
        ArrayList<Product> all = products("");

        ProductDetailActivity a = start(ProductDetailActivity.class, new Intent()
                .putExtra(EXTRA_PRODUCT, all.get(1).toJSON().toString()));
        // Price 8 and stock 4 come from the product helper and the Cap insert.
        assertEquals("Cap K9 8 4 Hats", text(a, R.id.toolBarTitle) + " " + text(a, R.id.tvCode) + " "
                + text(a, R.id.tvPrice) + " " + text(a, R.id.tvStock) + " " + text(a, R.id.tvCategory));
        ImageView picture = a.findViewById(R.id.ivProduct);
        for (int i = 0; i < 100 && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5) != Color.GREEN; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.GREEN, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));
        // The order is linked to Cap through one order item, so the history shows one entry and
        // hides the no-history group.
        ListView orders = a.findViewById(R.id.lvOrderan);
        assertEquals(1, orders.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.groupNoHistory).getVisibility());
        shadowOf(orders).performItemClick(0);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The order id is passed as an int extra, and -1 would mean it was missing.
        assertEquals(order, opened.getIntExtra(EXTRA_ORDER_ID, -1));
        click(a, R.id.ibtnMenuRight);
        // The menu's edit entry starts the form in edit mode with Cap's JSON.
        menu(R.id.pop_edit);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra(EXTRA_EDIT_MODE, false));
        assertTrue(edit.getStringExtra(EXTRA_PRODUCT).contains("Cap"));

        ProductDetailActivity beret = start(ProductDetailActivity.class, new Intent()
                .putExtra(EXTRA_PRODUCT, all.get(0).toJSON().toString()));
        // Beret is in no order, so its empty-history group shows.
        assertEquals(View.VISIBLE, beret.findViewById(R.id.groupNoHistory).getVisibility());
        click(beret, R.id.ibtnMenuRight);
        menu(R.id.pop_delete);
        confirm();
        assertTrue(beret.isFinishing());
        // Deleting Beret from its menu finishes the detail screen. Only Cap is left with
        // IS_DELETED = 0.
        assertEquals(1, products(" WHERE a." + IS_DELETED + " = 0").size());
    }
}

/*
 * Shows a form that adds a product or, when the starting intent carries the edit-mode flag and a
 * product as JSON, edits that product. Categories come from the local database into a spinner
 * whose last entry lets the user type a new category. Tapping the image offers gallery or camera;
 * either picture is cropped square, shrunk to 128×128 and kept as JPEG bytes. On save, if such
 * bytes exist they are uploaded to Firebase Storage under the signed-in account's path first, and
 * only once the download URL arrives does saveProduct validate the form and write the product to
 * the local database. isUploading blocks the back key while that chain runs, and the result code
 * tells the caller whether anything changed.
 */
package bridetix.osmanager.pro;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.keys.FormValidator;
import bridetix.osmanager.pro.model.Category;
import bridetix.osmanager.pro.model.Product;
import bridetix.osmanager.pro.util.UiUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The upload chain, picker results and permission answers all arrive later as callbacks and pass
 * their data to each other only through the fields below.
 */
public class ProductAddActivity extends AppCompatActivity {
    private EditText nameField, codeField, buyPriceField, sellPriceField, stockField, newCategoryField;
    private Button cancelButton, saveButton;
    private Spinner categorySpinner;
    private LinearLayout newCategoryLayout;
    ImageView productImage;
    LinearLayout loadingLayout;
    private TextView toolbarTitle;
    /**
     * Set only when an upload finishes and read by saveProduct. They are null before any upload
     * and are reset to "-" after an add, so the next product does not reuse the previous image.
     */
    String productImageUrl, productImageName;
    /**
     * Set only in edit mode, by bindProduct; saveProduct copies the edited values into it and
     * sends it back as JSON.
     */
    Product product;
    boolean isEditMode = false;
    private DbRepository dbHelper;
    private JSONObject productJson;
    private FormValidator inputValidator;
    /**
     * Kept in step with the spinner by its listener, while saveProduct reads the spinner's
     * selected item directly.
     */
    private Category selectedCategory = new Category(0, "");
    /**
     * Set once at least one product has been added, so leaving with the back key reports
     * RESULT_OK.
     */
    private boolean resultChanged = false;
    /**
     * True from the start of an upload until it fails or saveProduct finishes; while set, the back
     * key is ignored.
     */
    boolean isUploading = false;
    /**
     * Distinct codes let onActivityResult and onRequestPermissionsResult tell the flows apart; the
     * crop step uses the library's own request code.
     */
    private final int requestStoragePermission = 301, requestCameraPermission = 302, requestPickImage = 303, requestCaptureImage = 304;

    FirebaseAuth auth;
    FirebaseFirestore firestore;
    FirebaseStorage storage;

    /**
     * JPEG bytes of the cropped 128×128 image. Null means no new image was chosen, so saving skips
     * the upload and writes no image columns.
     */
    byte[] imageBytes = null;

    @Override
    public void onBackPressed() {
        // Back does nothing while an upload runs. Otherwise it reports RESULT_OK if something was
        // added, which the cancel button never does.
        if (!isUploading) {
            if (resultChanged)
                setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        dbHelper = new DbRepository(this, AccountKeys.DATABASE_NAME);
        toolbarTitle = findViewById(R.id.toolBarTitle);
        toolbarTitle.setText(getString(R.string.add_product));
        nameField = findViewById(R.id.edProductName);
        codeField = findViewById(R.id.edProductCode);
        buyPriceField = findViewById(R.id.edBuyPrice);
        sellPriceField = findViewById(R.id.edSellPrice);
        stockField = findViewById(R.id.edStock);
        newCategoryField = findViewById(R.id.edNewCategory);
        categorySpinner = findViewById(R.id.spCategory);
        newCategoryLayout = findViewById(R.id.layoutNewCategory);
        productImage = findViewById(R.id.ivProduct);
        loadingLayout = findViewById(R.id.layoutLoading);
        cancelButton = findViewById(R.id.btnCancel);
        saveButton = findViewById(R.id.btnSave);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit and add both upload before saving when a new image exists; they differ only
                // in how the storage file name is chosen.
                if (isEditMode) {
                    if (imageBytes != null) {
                        // In edit mode the upload reuses the product's existing image name, so the
                        // new file overwrites the old object at the same storage path instead of
                        // creating a second one. A product without an image ("-") gets a name
                        // from its own id, so such products do not share one file.
                        final String imageName = (product.imageName.equalsIgnoreCase("-") ? "product" + product.id : product.imageName) + ".jpg";
                        final byte[] bytes = imageBytes;
                        // Shows the overlay and blocks the back key until the chain ends in
                        // saveProduct or in the failure listener.
                        loadingLayout.setVisibility(View.VISIBLE);
                        isUploading = true;
                        // The path is the account key, then "/product/", then the file name, for
                        // example ".../product/product42.jpg" for an imageless product with id 42.
                        final StorageReference imageRef = storage.getReference(AccountKeys.accountKey(auth.getUid())+ "/product/"+imageName);
                        final UploadTask uploadTask = imageRef.putBytes(bytes);
                        uploadTask.addOnProgressListener(ProductAddActivity.this, new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                long total = taskSnapshot.getTotalByteCount();
                                long current = taskSnapshot.getBytesTransferred();
                                // Example: 512 of 2048 bytes gives 25.0, shown as "Uploading
                                // 25.0%" because the float keeps its ".0". A total of zero gives
                                // NaN, which Math.round turns into 0.
                                float progress = (float) current/total*100;
                                progress = Math.round(progress);
                                TextView textProgress = findViewById(R.id.tvUploading);
                                textProgress.setText("Uploading "+String.valueOf(progress)+"%");
                            }
                        }).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                            @Override
                            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                                // Rethrowing fails the continuation task, so a failed upload skips
                                // the download-URL request and reaches the failure listener.
                                if (!task.isSuccessful()) {
                                    throw task.getException();
                                }
                                return imageRef.getDownloadUrl();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> task) {
                                // Only success saves. On failure this listener does nothing and
                                // the failure listener below hides the overlay.
                                if (task.isSuccessful()) {
                                    Uri downloadUri = task.getResult();
                                    productImageUrl = downloadUri.toString();
                                    // Keeps the part before the first dot, so "product42.jpg"
                                    // becomes "product42".
                                    productImageName = imageName.split("\\.")[0];
                                    saveProduct();
                                }
                            }
                        }).addOnFailureListener(ProductAddActivity.this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                isUploading = false;
                                loadingLayout.setVisibility(View.GONE);
                                Toast.makeText(ProductAddActivity.this, "Need Internet Connection to Upload Image.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else
                        saveProduct();
                } else if (imageBytes != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    isUploading = true;
                    Map<String, Object> galleryEntry = new HashMap<>();
                    // Whole seconds, since integer division drops the milliseconds; 5250 ms
                    // becomes 5.
                    galleryEntry.put("date_add", System.currentTimeMillis() / 1000L);
                    // The id of the new gallery document becomes the image's file name.
                    firestore.collection(AccountKeys.accountKey(auth.getUid()) + "/gallery").add(galleryEntry).addOnSuccessListener(ProductAddActivity.this, new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            // The document id makes each new product's file name distinct: an id
                            // "abc" gives "abc.jpg" and later the image name "abc".
                            final String imageName = documentReference.getId()+".jpg";
                            final byte[] bytes = imageBytes;
                            // isUploading is already true from before the Firestore call; the
                            // overlay is shown again from inside this later callback.
                            loadingLayout.setVisibility(View.VISIBLE);
                            final StorageReference imageRef = storage.getReference(AccountKeys.accountKey(auth.getUid())+ "/product/"+imageName);
                            final UploadTask uploadTask = imageRef.putBytes(bytes);
                            uploadTask.addOnProgressListener(ProductAddActivity.this, new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                    long total = taskSnapshot.getTotalByteCount();
                                    long current = taskSnapshot.getBytesTransferred();
                                    float progress = (float) current/total*100;
                                    progress = Math.round(progress);
                                    TextView textProgress = findViewById(R.id.tvUploading);
                                    textProgress.setText("Uploading "+String.valueOf(progress)+"%");
                                }
                            }).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                                @Override
                                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                                    if (!task.isSuccessful()) {
                                        throw task.getException();
                                    }
                                    return imageRef.getDownloadUrl();
                                }
                            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                                @Override
                                public void onComplete(@NonNull Task<Uri> task) {
                                    if (task.isSuccessful()) {
                                        Uri downloadUri = task.getResult();
                                        productImageUrl = downloadUri.toString();
                                        productImageName = imageName.split("\\.")[0];
                                        saveProduct();
                                    }
                                }
                            }).addOnFailureListener(ProductAddActivity.this, new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    isUploading = false;
                                    loadingLayout.setVisibility(View.GONE);
                                    Toast.makeText(ProductAddActivity.this, "Need Internet Connection to Upload Image.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).addOnFailureListener(ProductAddActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            isUploading = false;
                            loadingLayout.setVisibility(View.GONE);
                            Toast.makeText(ProductAddActivity.this, "Need Internet Connection to Upload Image.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else
                    saveProduct();
            }
        });
        // A tap opens the same context menu as a long press; its gallery and camera items are
        // handled in onContextItemSelected.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productImage.showContextMenu();
            }
        });
        registerForContextMenu(productImage);
        // Must run before the edit data is bound: bindProduct needs the spinner entries to select
        // the product's category, and saveProduct needs the validator built here.
        setupCategorySpinner();
        // Without the flag the form stays in add mode with empty fields.
        isEditMode = getIntent().getBooleanExtra(AccountKeys.EXTRA_EDIT_MODE, false);
        if (isEditMode) {
            toolbarTitle.setText(getString(R.string.edit_product));
            try {
                productJson = new JSONObject(getIntent().getStringExtra(AccountKeys.EXTRA_PRODUCT));
                bindProduct(productJson);
            } catch (Exception e) {
                finish();
            }
        }
    }

    /**
     * Fills the form from the product JSON and selects the matching category entry. The spinner
     * must already hold its entries, or no category is selected.
     */
    private void bindProduct(JSONObject productJson) {
        product = new Product();
        product.fromJSON(productJson);
        nameField.setText(product.name);
        codeField.setText(product.code);
        buyPriceField.setText(String.valueOf(product.buyPrice));
        sellPriceField.setText(String.valueOf(product.price));
        stockField.setText(String.valueOf(product.stock));
        int productCategoryId = product.categoryId;
        // Linear search by id. With duplicate ids the last match wins, and a category not in the
        // list, such as a deleted one, leaves the current selection.
        if (categorySpinner != null && categorySpinner.getCount() > 0) {
            for (int i = 0; i < categorySpinner.getCount(); i++) {
                Category option = (Category) categorySpinner.getItemAtPosition(i);
                if (option.id == productCategoryId)
                    categorySpinner.setSelection(i);
            }
        }
        // An image URL of "-" marks a product without an image, so the view keeps its layout
        // image.
        if (!product.imageUrl.equalsIgnoreCase("-"))
            ((AppRequestManager) Glide.with(ProductAddActivity.this)).load(product.imageUrl).defaultPlaceholder().into(productImage);
    }

    /**
     * Reloads the categories not marked deleted and appends a -1 entry for adding a new one. The
     * database is closed right after reading, so each call gets a fresh list. It also rebuilds the
     * validator around the same views.
     */
    private void setupCategorySpinner() {
        dbHelper.openDatabase();
        ArrayList<Category> categories = dbHelper.getCategories(" WHERE `is_deleted` = 0 ", getString(R.string.choose_category), true);
        categories.add(new Category(-1, getString(R.string.add_new_category)));
        dbHelper.database.close();
        ArrayAdapter<Category> categoryAdapter = new ArrayAdapter<>(this, R.layout.inc_spinner_style, categories);
        categoryAdapter.setDropDownViewResource(R.layout.inc_category_entry);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Category category = (Category) parent.getItemAtPosition(position);
                // Choosing the -1 entry reveals the new-category field; any other choice hides it.
                selectedCategory = category;
                if (category.id == -1)
                    newCategoryLayout.setVisibility(View.VISIBLE);
                else
                    newCategoryLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (categories.size() <= 0) {
            newCategoryLayout.setVisibility(View.VISIBLE);
            categorySpinner.setSelection(1);
        }
        inputValidator = new FormValidator(nameField, codeField, buyPriceField, sellPriceField, stockField, newCategoryField, categorySpinner);
    }

    /**
     * Called directly when there is no new image, or from the upload chain once the download URL
     * is known. If validation fails, nothing is written and only the overlay closes, so the user
     * can correct the form. A successful add clears the form for the next product; a successful
     * edit returns the updated product and closes.
     */
    final void saveProduct() {
        TextView textProgress = findViewById(R.id.tvUploading);
        textProgress.setText(getString(R.string.please_wait));
        if (inputValidator.validate()) {
            ContentValues productValues = new ContentValues();
            // Prices and stock are stored as the typed text; the edit branch below parses them
            // again, so they must be numeric by then, or BigDecimal or parseInt throws.
            productValues.put(AccountKeys.PRODUCT_NAME, nameField.getText().toString());
            productValues.put(AccountKeys.PRODUCT_CODE, codeField.getText().toString());
            productValues.put(AccountKeys.BUY_PRICE, buyPriceField.getText().toString());
            productValues.put(AccountKeys.SELL_PRICE, sellPriceField.getText().toString());
            productValues.put(AccountKeys.PRODUCT_STOCK, stockField.getText().toString());
            productValues.put(AccountKeys.IS_DELETED,0);
            // Image columns are written only after an upload from this screen. Null (no upload
            // yet) or "-" (reset after an add) keeps them out of the values, so an edit without a
            // new image sends none.
            if (productImageUrl!=null && !productImageUrl.equalsIgnoreCase("-")) {
                productValues.put(AccountKeys.PRODUCT_IMAGE_URL, productImageUrl);
                productValues.put(AccountKeys.PRODUCT_IMAGE_NAME, productImageName);
            }
            // The prompt entry (id 0) means no category, which has no name.
            String categoryName = ((Category) categorySpinner.getSelectedItem()).id > 0 ? ((Category) categorySpinner.getSelectedItem()).name : null;
            // The -1 entry first inserts the typed name as a new category and uses the returned
            // row id for the product; an insert returning 7 gives the product category id 7.
            if (((Category) categorySpinner.getSelectedItem()).id == -1) {
                ContentValues categoryValues = new ContentValues();
                categoryValues.put(AccountKeys.CATEGORY_NAME, newCategoryField.getText().toString());
                categoryName = newCategoryField.getText().toString();
                dbHelper.openDatabase();
                long categoryId = dbHelper.insert(AccountKeys.TABLE_CATEGORY, categoryValues);
                dbHelper.database.close();
                productValues.put(AccountKeys.PRODUCT_CATEGORY_ID, categoryId);
            } else {
                productValues.put(AccountKeys.PRODUCT_CATEGORY_ID, ((Category) categorySpinner.getSelectedItem()).id);
            }
            // One open covers the product write, and the database is closed after either branch.
            dbHelper.openDatabase();
            if (!isEditMode) {
                dbHelper.insert(AccountKeys.TABLE_PRODUCTS, productValues);
                // After an add the form is cleared. Clearing imageBytes and setting the image
                // fields to "-" keeps the next save from uploading or reusing this image.
                nameField.setText("");
                codeField.setText("");
                buyPriceField.setText("");
                sellPriceField.setText("");
                stockField.setText("");
                newCategoryField.setText("");
                newCategoryLayout.setVisibility(View.GONE);
                categorySpinner.setSelection(0);
                productImage.setImageResource(R.drawable.ic_product);
                imageBytes = null;
                productImageUrl = "-";
                productImageName = "-";
                // Reloads the list so that a category created by this save appears in it.
                setupCategorySpinner();
            } else {
                product.name = productValues.getAsString(AccountKeys.PRODUCT_NAME);
                product.code = productValues.getAsString(AccountKeys.PRODUCT_CODE);
                product.buyPrice = new BigDecimal(productValues.getAsString(AccountKeys.BUY_PRICE));
                product.price = new BigDecimal(productValues.getAsString(AccountKeys.SELL_PRICE));
                product.stock = Integer.parseInt(productValues.getAsString(AccountKeys.PRODUCT_STOCK));
                // getAsInteger narrows the stored number, whether it came from the spinner as an
                // int or from the insert as a long row id.
                product.categoryId = productValues.getAsInteger(AccountKeys.PRODUCT_CATEGORY_ID);
                product.categoryName = categoryName;
                // The image fields change only if this save included an uploaded image, matching
                // the values sent to the database.
                if (productValues.containsKey(AccountKeys.PRODUCT_IMAGE_URL)) {
                    product.imageUrl = productImageUrl;
                    product.imageName = productImageName;
                }
                dbHelper.updateProduct(productValues, product.id);
            }
            dbHelper.database.close();
            UiUtils.notifyDataChanged(ProductAddActivity.this);
            String message = isEditMode ? getString(R.string.success_edit_product) : getString(R.string.success_add_product);
            if (isEditMode) {
                Toast.makeText(ProductAddActivity.this, getString(R.string.success_edit_product), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Returns the updated product as JSON under the same key the activity was started
                // with, so the caller can refresh its copy.
                intent.putExtra(AccountKeys.EXTRA_PRODUCT, product.toJSON().toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Snackbar.make(saveButton, message, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // Remembered so the back key later reports RESULT_OK.
                resultChanged = true;
                setupCategorySpinner();
            }
        }
        // Runs on every path, including a failed validation, so the overlay closes and the back
        // key works again.
        loadingLayout.setVisibility(View.GONE);
        isUploading = false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handles the two items of the galorcam menu; returning false for any other item leaves it
        // to default handling.
        switch (item.getItemId()) {
            case R.id.actGal:
                openGallery();
                return true;
            case R.id.actCam:
                openCamera();
                return true;
            default:
                return false;
        }
    }

    /**
     * On API 23 and later the capture starts only once the camera permission is granted, either
     * here or when onRequestPermissionsResult calls back. On older versions it starts at once.
     */
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCameraPermission);
            else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, requestCaptureImage);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, requestCaptureImage);
        }
    }

    private void openGallery() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestStoragePermission);
            else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestPickImage);
            }
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestPickImage);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Inflates the gallery/camera menu; the product image is the only view registered for a
        // context menu here.
        getMenuInflater().inflate(R.menu.galorcam, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, camera or crop return another result code and change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestPickImage) {
                if (data != null) {
                    // The crop is locked to a 1:1 rectangle with the button label "Simpan"; its
                    // result returns under the library's request code, handled below.
                    CropImage.activity(data.getData())
                            .setFixAspectRatio(true)
                            .setAspectRatio(1, 1)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setCropMenuCropButtonTitle("Simpan")
                            .start(this);
                }
            } else if (requestCode == requestCaptureImage) {
                // Camera apps without an output file may return no data, in which case nothing is
                // cropped. Most return the photo as a thumbnail in the "data" extra and no URI; the
                // thumbnail is then saved to the cache and cropped from there.
                if (data != null) {
                    try {
                        Uri captured = data.getData();
                        if (captured == null) {
                            // A fixed cache file name means each capture replaces the previous
                            // one.
                            File thumbnail = new File(getCacheDir(), "capture.jpg");
                            FileOutputStream thumbnailOut = new FileOutputStream(thumbnail);
                            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, thumbnailOut);
                            thumbnailOut.close();
                            captured = Uri.fromFile(thumbnail);
                        }
                        CropImage.activity(captured)
                                .setFixAspectRatio(true)
                                .setAspectRatio(1, 1)
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setCropMenuCropButtonTitle("Simpan")
                                .start(this);
                    } catch (Exception e) {
                        // Any failure here, such as missing extras, is only logged, and no crop
                        // starts.
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                Bitmap bitmap = null;
                CropImage.ActivityResult result = null;
                if (data != null) {
                    // With no data, result stays null, and the call below throws into the outer
                    // catch, which only logs; imageBytes keeps its earlier value.
                    result = data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
                }
                try {
                    InputStream inputStream = getContentResolver().openInputStream(result.getUri());
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    productImage.setImageBitmap(bitmap);
                    // Scaling ignores the aspect ratio, which is fine because the crop is already
                    // square; false turns off bilinear filtering.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, false);
                    // The scaled copy is also written to img/mypropic.jpg in app storage at
                    // quality 80. The directory is created if missing, and any earlier file is
                    // replaced.
                    String imgDir = getFilesDir() + "/img/";
                    String path = imgDir + "mypropic.jpg";
                    FileOutputStream out = null;
                    try {
                        File newFile = new File(imgDir);
                        if (!newFile.exists())
                            newFile.mkdir();
                        File file = new File(path);
                        if (file.exists())
                            file.delete();
                        file.createNewFile();
                        out = new FileOutputStream(file, false);
                        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The bytes for upload use quality 100, separate from the quality 80 file
                        // copy.
                        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        imageBytes = baos.toByteArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if writing the file failed. The save button becomes clickable
                        // whenever image bytes exist, even ones left over from an earlier pick.
                        if (imageBytes != null)
                            saveButton.setClickable(true);
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted permission reopens the same picker, which now passes its check; a denial or an
        // empty result array does nothing.
        if (requestCode == requestStoragePermission) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        } else if (requestCode == requestCameraPermission) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }
    }
}

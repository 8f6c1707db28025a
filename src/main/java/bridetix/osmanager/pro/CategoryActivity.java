/*
 * Lists the non-deleted categories from the local database and lets the user add or rename them
 * through one shared popup form. Tapping or long-pressing a row opens the same product menu, whose
 * edit item fills the form with that category's name; the add button opens the form for a new
 * entry. The save button reads the mode field to choose between an insert and an update, opening
 * and closing the database around each call. In the free build a banner ad and an interstitial ad
 * are loaded, and the interstitial is shown on leaving if it has finished loading.
 */
package bridetix.osmanager.pro;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.model.Category;
import bridetix.osmanager.pro.util.AppConfig;
import bridetix.osmanager.pro.util.UiUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class CategoryActivity extends AppCompatActivity {

    private DbRepository database;
    private ListView categoryList;
    private ArrayList<Category> categories;
    private ArrayAdapter<Category> adapter;
    private Category selectedCategory;
    ConstraintLayout popupLayout;
    EditText nameInput;
    private Button saveButton;
    /**
     * 1 means the form adds a new category and 2 means it renames selectedCategory; any other
     * value makes save do nothing but hide the keyboard.
     */
    int mode = 1;
    /**
     * True while the form popup is visible, so the back key closes the form instead of leaving the
     * screen.
     */
    boolean editing = false;
    private AdView adBanner;
    private InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        if (editing) {
            popupLayout.setVisibility(View.GONE);
            editing = false;
        } else {
            // The isPro check comes first, so interstitialAd, which is only created in the free
            // build, is never touched when it is null.
            if (!AppConfig.isPro && interstitialAd.isLoaded())
                interstitialAd.show();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_category);

        categoryList = findViewById(R.id.lvCategory);

        // Admob Ad
        if (!AppConfig.isPro) {
            // Ads are requested only in the free build, before the category list is loaded.
            adBanner = findViewById(R.id.adBanner);
            AdRequest adBannerRequest = new AdRequest.Builder().build();
            adBanner.loadAd(adBannerRequest);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_inter));
            AdRequest adInterRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adInterRequest);
            // After each close the interstitial requests a fresh ad, so a later exit can show one
            // again.
            interstitialAd.setAdListener(new AdListener() {
                public final void onAdClosed() {
                    AdRequest adInterRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adInterRequest);
                }
            });
        }

        database = new DbRepository(this, AccountKeys.DATABASE_NAME);
        database.openDatabase();
        // Loaded once here; adds update this list directly, and edits recreate the activity to
        // reload it.
        categories = database.getCategories(" WHERE is_deleted = 0", "", false);
        database.database.close();
        adapter = new ArrayAdapter<>(this, R.layout.inc_category_entry, categories);
        categoryList.setAdapter(adapter);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = (Category) parent.getItemAtPosition(position);
                // Captured in a final local so the edit item fills the form with the row that was
                // tapped.
                final Category tempCategory = selectedCategory;
                PopupMenu popup = new PopupMenu(CategoryActivity.this, view);
                popup.getMenuInflater().inflate(R.menu.menu_product, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public final boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.pop_edit) {
                            mode = 2;
                            editing = true;
                            popupLayout.setVisibility(View.VISIBLE);
                            nameInput.setText(tempCategory.name);

                            return true;
                        }
                        return item.getItemId() == R.id.pop_delete;
                    }
                });
                popup.show();
            }
        });

        // A long press opens the same menu as a plain tap and returns true, so the press is
        // consumed.
        categoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = (Category) parent.getItemAtPosition(position);
                final Category tempCategory = selectedCategory;
                PopupMenu popup = new PopupMenu(CategoryActivity.this, view);
                popup.getMenuInflater().inflate(R.menu.menu_product, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public final boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.pop_edit) {
                            mode = 2;
                            editing = true;
                            popupLayout.setVisibility(View.VISIBLE);
                            nameInput.setText(tempCategory.name);

                            return true;
                        }
                        return item.getItemId() == R.id.pop_delete;
                    }
                });
                popup.show();
                return true;
            }
        });

        ImageButton addCategory = findViewById(R.id.tiBtnAddCategory);

        addCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opening the form for adding leaves nameInput as it is; both save paths clear it
                // after saving.
                popupLayout.setVisibility(View.VISIBLE);
                mode = 1;
                editing = true;
            }
        });

        // Category Info Popup
        popupLayout = findViewById(R.id.layoutPop);
        // The form views are looked up after the listeners are attached, which works because those
        // listeners only run after onCreate returns.
        nameInput = findViewById(R.id.edCat);
        saveButton = findViewById(R.id.btnSave);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                UiUtils.hideKeyboard(CategoryActivity.this);
                // Add Mode
                if (mode == 1) {
                    ContentValues values = new ContentValues();
                    values.put(AccountKeys.CATEGORY_NAME, nameInput.getText().toString());
                    database.openDatabase();
                    // insert returns the new row id, which is narrowed to int when the Category is
                    // built for the list.
                    long lastId = database.insert(AccountKeys.TABLE_CATEGORY, values);
                    database.database.close();
                    Toast.makeText(CategoryActivity.this, getString(R.string.success_add_category), Toast.LENGTH_SHORT).show();
                    editing = false;
                    popupLayout.setVisibility(View.GONE);
                    // Appending to the list and notifying the adapter shows the new row without
                    // reloading from the database; the name is read again before the input is
                    // cleared.
                    categories.add(new Category((int) lastId, nameInput.getText().toString()));
                    adapter.notifyDataSetChanged();
                    nameInput.setText("");
                }
                // Edit Mode
                else {
                    if (mode == 2) {
                        ContentValues values = new ContentValues();
                        values.put(AccountKeys.CATEGORY_NAME, nameInput.getText().toString());
                        database.openDatabase();
                        // Matches the row by the id of selectedCategory, the category last tapped
                        // or long-pressed.
                        database.database.update(AccountKeys.TABLE_CATEGORY, values, AccountKeys.CATEGORY_ID + "=?", new String[]{String.valueOf(selectedCategory.id)});
                        database.database.close();
                        Toast.makeText(CategoryActivity.this, getString(R.string.success_edit_category), Toast.LENGTH_SHORT).show();
                        editing = false;
                        popupLayout.setVisibility(View.GONE);
                        nameInput.setText("");
                        // Recreating reloads the list from the database so the renamed entry
                        // appears.
                        recreate();
                    }
                }

            }
        });
    }

}

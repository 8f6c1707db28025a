/*
 * Manages the list of couriers that are not deleted: it shows them in a list and lets the user add
 * a new courier or rename one through a shared popup with a name field and a save button. The mode
 * field tells the save button whether to insert (1) or update (2), and editing tracks whether the
 * popup is open so Back can close it first. A tap and a long press on a row open the same menu. A
 * new courier is added to the in-memory list, while a rename recreates the activity to reload from
 * the database.
 */
package bridetix.osmanager.pro;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.model.Courier;
import bridetix.osmanager.pro.util.UiUtils;
import bridetix.osmanager.pro.keys.AccountKeys;

import java.util.ArrayList;

public class CourrierActivity extends AppCompatActivity {
    /**
     * The popup and name field are package-private and are only assigned later in onCreate. The
     * listeners registered above that point read them when they fire, by which time they are set.
     */
    ConstraintLayout popupLayout;
    EditText nameInput;
    private Button saveButton;
    private ListView courierList;
    private DbRepository dbHelper;
    private ArrayList<Courier> couriers;
    private ArrayAdapter<Courier> couriersAdapter;
    private Courier selectedCourier;
    /**
     * 1 means save inserts a new courier; 2 means save renames selectedCourier.
     */
    int mode = 1;
    /**
     * True while the add or edit popup is open, so Back closes the popup instead of leaving the
     * screen.
     */
    boolean editing = false;
    @Override
    public void onBackPressed() {
        if(editing){
            popupLayout.setVisibility(View.GONE);
            editing = false;
        }else{
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courrier);
        courierList = findViewById(R.id.lvCategory);


        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.courier));

        dbHelper = new DbRepository(this, AccountKeys.DATABASE_NAME);
        dbHelper.openDatabase();
        // Couriers are read once, when the activity is created. The adapter below wraps this same
        // list, so changes to it reach the screen after notifyDataSetChanged.
        couriers = dbHelper.getCouriers(
                " WHERE is_deleted = 0", "", false
        );
        dbHelper.database.close();

        couriersAdapter = new ArrayAdapter<>(this, R.layout.inc_category_entry, couriers);
        courierList.setAdapter(couriersAdapter);

        courierList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                final Courier selected = (Courier) parent.getItemAtPosition(position);
                PopupMenu myPopup = new PopupMenu(CourrierActivity.this, viewClicked);
                MenuInflater myMenuInflater = myPopup.getMenuInflater();
                myMenuInflater.inflate(R.menu.menu_product, myPopup.getMenu());
                // The menu action captures the courier that was clicked; only its edit action makes
                // it the selectedCourier that the mode 2 save renames, so tapping another row in
                // between changes nothing.
                myPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(final MenuItem item) {
                        if (item.getItemId() == R.id.pop_edit) {
                            mode = 2;
                            editing = true;
                            selectedCourier = selected;
                            popupLayout.setVisibility(View.VISIBLE);
                            nameInput.setText(selected.name);
                            return true;
                        }
                        else if (item.getItemId() == R.id.pop_delete) {
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                });

                myPopup.show();
            }
        });

        // Offers the same edit and delete menu as a plain tap. Returning true consumes the long
        // press so the tap listener does not also fire.
        courierList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                final Courier selected = (Courier) parent.getItemAtPosition(position);
                PopupMenu myPopup = new PopupMenu(CourrierActivity.this, viewClicked);
                MenuInflater myMenuInflater = myPopup.getMenuInflater();
                myMenuInflater.inflate(R.menu.menu_product, myPopup.getMenu());

                myPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(final MenuItem item) {
                        if (item.getItemId() == R.id.pop_edit) {
                            mode = 2;
                            editing = true;
                            selectedCourier = selected;
                            popupLayout.setVisibility(View.VISIBLE);
                            nameInput.setText(selected.name);
                            return true;
                        }
                        else if (item.getItemId() == R.id.pop_delete) {
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                });

                myPopup.show();

                return true;
            }
        });


        ImageButton addition = findViewById(R.id.tiBtnAddCategory);
        addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the popup for an add does not clear the name field. It only starts empty
                // because each save clears it.
                popupLayout.setVisibility(View.VISIBLE);
                mode = 1;
                editing = true;
            }
        });

        popupLayout = findViewById(R.id.layoutPop);
        nameInput = findViewById(R.id.edCat);
        saveButton = findViewById(R.id.btnSave);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboard(CourrierActivity.this);
                // A mode 1 save inserts whatever name is in the field, including an empty one.
                if (mode == 1) {
                    ContentValues values = new ContentValues();
                    values.put(AccountKeys.COLUMN_COURIER_NAME, nameInput.getText().toString());
                    dbHelper.openDatabase();
                    // The row id that insert returns becomes the new Courier's id. Appending it to
                    // the in-memory list shows the new courier without another database read.
                    long id = dbHelper.insert(AccountKeys.TABLE_COURIER, values);
                    dbHelper.database.close();
                    Toast.makeText(CourrierActivity.this, getString(R.string.success_add_courier), Toast.LENGTH_SHORT).show();
                    editing = false;
                    popupLayout.setVisibility(View.GONE);

                    couriers.add(new Courier((int) id, nameInput.getText().toString()));
                    couriersAdapter.notifyDataSetChanged();
                    nameInput.setText("");
                }
                else if (mode == 2) {
                    ContentValues values = new ContentValues();
                    values.put(AccountKeys.COLUMN_COURIER_NAME, nameInput.getText().toString());
                    dbHelper.openDatabase();
                    int id = selectedCourier.id;
                    // Matches the row by its courier id, passed as a bound argument rather than
                    // written into the SQL.
                    dbHelper.database.update(AccountKeys.TABLE_COURIER, values, AccountKeys.COLUMN_COURIER_ID + "=?",new String[] {String.valueOf(id)});
                    dbHelper.database.close();
                    Toast.makeText(CourrierActivity.this, getString(R.string.success_edit_courier), Toast.LENGTH_SHORT).show();
                    editing = false;
                    popupLayout.setVisibility(View.GONE);
                    nameInput.setText("");
                    // recreate() rebuilds the activity, so onCreate reloads the couriers from the
                    // database and the renamed entry appears.
                    recreate();
                }
            }
        });

    }


}

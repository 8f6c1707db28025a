/*
 * Holds the public view references and simple state of an order-entry screen, including customer
 * fields, five rows, courier choice and totals, for direct access from other code.
 */
package bridetix.osmanager.pro.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public final class OrderAddViews {
    public TextView titleText;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText emailInput;
    public EditText addressInput;
    public EditText cityInput;
    public EditText zipInput;
    public Button saveButton;
    public Button deleteButton;
    public Button shareButton;

    public LinearLayout rowOne;
    public LinearLayout rowTwo;
    public LinearLayout rowThree;
    public LinearLayout rowFour;
    public LinearLayout rowFive;
    public Spinner typeSpinner;
    public EditText noteInput;
    public EditText amountInput;
    public ImageButton photoButton;
    public ImageView previewImage;

    /**
     * These ints and flags start at 0 and false, and nothing here changes them, so any paging,
     * edit or expanded state is set by code that uses this object.
     */
    public int pageIndex;
    public int pageCount;
    public boolean editMode;

    public View sectionCustomer;
    public View sectionItems;
    public View layoutUpDown;
    public LinearLayout orderItemContainer;
    public EditText edState;
    public View btnAddProduct;
    public View btnSearchCust;
    public View btnCancel;
    public boolean sectionExpanded;
    public ImageView ivUpDown;
    /**
     * upIcon and downIcon are 0 until assigned.
     */
    public int upIcon;
    public int downIcon;
    public EditText shippingInput;
    public TextView totalText;
    public View layoutNewCourier;
    public EditText edNewCourier;
    public Spinner spCourier;
}

/*
 * Holds the views of an item-choosing screen as public fields and shows or hides its status text
 * depending on whether items are listed.
 */
package bridetix.osmanager.pro.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

public final class ChooseItemViews {
    public ListView listView;
    public Spinner categorySpinner;
    public EditText searchInput;
    public LinearLayout emptyLayout;
    public TextView statusText;

    public EditText commentInput;
    public ImageButton photoButton;
    public Button submitButton;
    public ImageButton searchButton;
    public LinearLayout popupLayout;
    public EditText qtyInput;

    /**
     * Only listView is set here; statusText must be assigned before updateStatus is called.
     */
    public ChooseItemViews(ListView listView) {
        this.listView = listView;
    }

    /**
     * With no items, searchMode picks searchResults over defaultResults; when items exist, the
     * text is hidden and left unchanged.
     */
    public final void updateStatus(boolean itemsAvailable, boolean searchMode, String defaultResults, String searchResults) {
        if (itemsAvailable) {
            statusText.setVisibility(View.GONE);
        } else {
            if (searchMode) {
                statusText.setText(searchResults);
            } else {
                statusText.setText(defaultResults);
            }
            statusText.setVisibility(View.VISIBLE);
        }
    }
}

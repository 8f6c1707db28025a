/*
 * Groups one screen's list, search field, empty-state text and clear and search buttons as public
 * fields for direct access.
 */
package bridetix.osmanager.pro.views;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public final class ChooseCustViews {
    public ListView itemList;
    public EditText searchInput;
    public TextView emptyText;

    public ImageButton clearButton;
    public ImageButton searchButton;
}

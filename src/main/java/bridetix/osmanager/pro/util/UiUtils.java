package bridetix.osmanager.pro.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.listener.DateSelectListener;
import bridetix.osmanager.pro.ui.ConnectionCheckTask;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class UiUtils {

    /**
     * The internet check MainActivity runs; kept here so a new one replaces the last.
     */
    public static ConnectionCheckTask connectivityTask;

    public interface ResultCallback {
        void onResult(boolean isSuccess);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token stands for the whole window, so no focused view has to be found
        // first.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Slides the view down and hides it, the reverse of how the search panel is shown.
     */
    public static void hideView(View view) {
        // Moves 300 pixels down over 300 ms. The view is left at translationY 300, so showing it
        // again has to move it back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, 300);
        animator.setDuration(300);
        animator.addListener(new ViewUtils.HideOnEndListener(view));
        animator.start();
    }

    /**
     * Takes seconds: 1500000000 becomes 1500000000000 ms. A new formatter per call, as
     * SimpleDateFormat is not thread-safe; default zone and locale apply.
     */
    public static String formatDate(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    public static String formatCurrency(String currency, BigDecimal amount) {
        // Default locale grouping, at most three decimals: "USD" with 1234.5678 gives "USD
        // 1,234.568" in an English locale.
        return currency + " " + NumberFormat.getNumberInstance().format(amount);
    }

    /**
     * Asks a yes/no question; yes runs onYes, no runs onNo when there is one.
     */
    public static void showConfirmDialog(Context context, String title, String message, String yesLabel, String noLabel,
                                         final Runnable onYes, final Runnable onNo) {
        // onYes must not be null; only onNo is checked. Either button also closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onYes.run();
                    }
                })
                .setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNo != null) onNo.run();
                    }
                })
                .show();
    }

    /**
     * Opens a date picker on the selected date when there is one, otherwise on the given date. With
     * hasMinimum the days before minimum cannot be picked. The listener gets the picked day as text
     * and its start in seconds.
     */
    public static void showDatePicker(Context context, final DateSelectListener listener, Calendar current,
                                      boolean useSelected, Calendar selected, boolean hasMinimum, Calendar minimum) {
        // With useSelected, selected must be non-null.
        Calendar open = useSelected ? selected : current;
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // Midnight with milliseconds cleared, so the stamp is the start of the picked day
                // in the default zone; month is 0-based as the picker gives it.
                picked.set(year, month, dayOfMonth, 0, 0, 0);
                picked.set(Calendar.MILLISECOND, 0);
                // For 14 July 2017 in UTC this is 1499990400, shown as "14/07/2017".
                long seconds = picked.getTimeInMillis() / 1000;
                JSONObject result = new JSONObject();
                try {
                    result.put(AccountKeys.KEY_DATE_TEXT, formatDate(seconds, "dd/MM/yyyy"));
                    result.put(AccountKeys.KEY_TIMESTAMP, seconds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onDatePicked(result, picked);
            }
        }, open.get(Calendar.YEAR), open.get(Calendar.MONTH), open.get(Calendar.DAY_OF_MONTH));
        // minimum is read only with hasMinimum; setMinDate takes milliseconds.
        if (hasMinimum) {
            dialog.getDatePicker().setMinDate(minimum.getTimeInMillis());
        }
        dialog.show();
    }

    /**
     * Tells Android's backup service that the app's data changed.
     */
    public static void notifyDataChanged(Context context) {
        new BackupManager(context).dataChanged();
    }
}

/*
 * Activity sized like a dialog that takes one line of text for an order and returns it to the
 * caller. The order id and list position it was started with are echoed back with the text on
 * save, so the caller can tell which row to update. Cancel returns RESULT_CANCELED with no data.
 */
package bridetix.osmanager.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.keys.AccountKeys;

public class ResiDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resi_view);

        // Full width with height wrapping the content, so the window looks like a dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Intent intent = getIntent();
        // Missing extras fall back to 0 for both the order id and the position.
        int orderId = intent.getIntExtra(AccountKeys.EXTRA_ORDER_ID,0);
        int position = intent.getIntExtra(AccountKeys.EXTRA_POSITION,0);
        EditText resiText = findViewById(R.id.edResi);
        Button saveButton = findViewById(R.id.btnSave);
        Button cancelButton = findViewById(R.id.btnCancel);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText noResi = resiText;

                if (noResi != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(AccountKeys.EXTRA_ORDER_ID,orderId);
                    returnIntent.putExtra(AccountKeys.EXTRA_POSITION,position);
                    // The text is returned as typed, including an empty string.
                    returnIntent.putExtra(AccountKeys.EXTRA_RESI,noResi.getText().toString());
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }
}

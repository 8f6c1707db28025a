/*
 * Checks a product form's fields in one pass, marks each invalid field with an error message and
 * returns whether the whole form passed. Name and both prices are required, and prices must parse
 * as positive decimals. Stock must be a whole number, buy may not exceed sell, and a new category
 * needs a name. Blank or negative stock is corrected to 0 in place rather than flagged.
 */
package bridetix.osmanager.pro.keys;

import android.widget.EditText;
import android.widget.Spinner;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.model.Category;

/**
 * Validates the product form inputs and marks invalid fields with an error.
 */
public final class FormValidator {

    private String requiredMessage;
    private String invalidMessage;
    private String rangeMessage;

    private EditText nameInput;
    private EditText codeInput;

    private EditText buyPriceInput;
    private EditText sellPriceInput;
    private EditText stockInput;
    private EditText newCategoryInput;

    private Spinner categorySpinner;

    public FormValidator(EditText nameInput, EditText codeInput, EditText buyPriceInput,
                         EditText sellPriceInput, EditText stockInput, EditText newCategoryInput, Spinner categorySpinner) {
        super();

        this.nameInput = nameInput;
        this.codeInput = codeInput;

        this.buyPriceInput = buyPriceInput;
        this.sellPriceInput = sellPriceInput;
        this.stockInput = stockInput;
        this.newCategoryInput = newCategoryInput;

        this.categorySpinner = categorySpinner;

        // All three messages are read through nameInput's context, so nameInput must not be null
        // when the validator is built.
        requiredMessage = nameInput.getContext().getString(R.string.error_required);
        invalidMessage = nameInput.getContext().getString(R.string.error_positive_number);
        rangeMessage = nameInput.getContext().getString(R.string.error_buy_above_sell);
    }

    /**
     * Runs every check without stopping at the first failure, so all bad fields show their errors
     * together. A later setError replaces an earlier one: with buy 8 and sell 5, the sell field
     * ends up with the range message.
     */
    public final boolean validate() {
        boolean isFormValid = true;

        double num;

        //name is required
        if (nameInput.getText().toString().length() <= 0) {
            isFormValid = false;
            nameInput.setError(requiredMessage);

        }

        //buy price is required
        if (buyPriceInput.getText().toString().length() <= 0) {
            isFormValid = false;
            buyPriceInput.setError(requiredMessage);

        }

        //buy price must be positive, read as a decimal so fractions and large numbers are checked too
        try {
            // Double.valueOf throws NumberFormatException on an empty string, so a blank field
            // lands in the catch below.
            num = Double.valueOf(buyPriceInput.getText().toString());
            if (num <= 0) {
                isFormValid = false;
                buyPriceInput.setError(invalidMessage);

            }
        } catch (NumberFormatException e) {
            // an empty field already has its required error
            if (buyPriceInput.getText().toString().length() > 0) {
                isFormValid = false;
                buyPriceInput.setError(invalidMessage);
            }
        }

        //sell price is required
        if (sellPriceInput.getText().toString().length() <= 0) {
            isFormValid = false;
            sellPriceInput.setError(requiredMessage);

        }
        if (sellPriceInput.getText().toString().length() <= 0) {
            isFormValid = false;
            sellPriceInput.setError(requiredMessage);

        }

        //sell price must be positive
        try {
            num = Double.valueOf(sellPriceInput.getText().toString());
            if (num <= 0) {
                isFormValid = false;
                sellPriceInput.setError(invalidMessage);

            }
        } catch (NumberFormatException e) {
            if (sellPriceInput.getText().toString().length() > 0) {
                isFormValid = false;
                sellPriceInput.setError(invalidMessage);
            }
        }

        //stock as number
        if (stockInput.getText().toString().length() <= 0) {
            stockInput.setText("0");
        }
        try {
            // Integer.valueOf rejects fractions, so 2.5 is flagged invalid, while -3 parses and is
            // reset to 0 without an error.
            num = Integer.valueOf(stockInput.getText().toString());
            if (num < 0) {
                stockInput.setText("0");
            }
        } catch (NumberFormatException e) {
            isFormValid = false;
            stockInput.setError(invalidMessage);
        }

        //buy price may not exceed sell price
        try {
            // If either price fails to parse, the exception skips this comparison; that field
            // already carries its own error.
            if (Double.valueOf(buyPriceInput.getText().toString()) > Double.valueOf(sellPriceInput.getText().toString())) {
                sellPriceInput.setError(rangeMessage);
                isFormValid = false;
            }
        } catch (NumberFormatException e) {
        }

        //a new category needs its name
        if (((Category) categorySpinner.getSelectedItem()).id == -1) {
            if (newCategoryInput.getText().toString().length() <= 0) {
                isFormValid = false;
                newCategoryInput.setError(requiredMessage);

            }
        }

        return isFormValid;

    }

}

package bridetix.osmanager.pro.keys;

import android.widget.EditText;
import android.widget.Spinner;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.model.Category;

/**
 * Validates the order form inputs and marks invalid fields with an error.
 */
public final class FormValidator {

    private String requiredMessage;
    private String invalidMessage;
    private String rangeMessage;

    private EditText titleInput;
    private EditText descInput;

    private EditText pagesInput;
    private EditText copiesInput;
    private EditText discountInput;
    private EditText noteInput;

    private Spinner typeSpinner;

    public FormValidator(EditText titleInput, EditText descInput, EditText pagesInput,
                         EditText copiesInput, EditText discountInput, EditText noteInput, Spinner typeSpinner) {
        super();

        this.titleInput = titleInput;
        this.descInput = descInput;

        this.pagesInput = pagesInput;
        this.copiesInput = copiesInput;
        this.discountInput = discountInput;
        this.noteInput = noteInput;

        this.typeSpinner = typeSpinner;

        requiredMessage = titleInput.getContext().getString(R.string.error_required);
        invalidMessage = titleInput.getContext().getString(R.string.error_positive_number);
        rangeMessage = titleInput.getContext().getString(R.string.error_buy_above_sell);
    }

    public final boolean validate() {
        boolean isFormValid = true;

        FormValidator _this = this;
        double num;

        //title is required
        if (titleInput.getText().toString().length() <= 0) {
            isFormValid = false;
            titleInput.setError(_this.requiredMessage);

        }

        //pages is required
        if (pagesInput.getText().toString().length() <= 0) {
            isFormValid = false;
            pagesInput.setError(_this.requiredMessage);

        }

        //pages must be positive, read as a decimal so fractions and large numbers are checked too
        try {
            num = Double.valueOf(pagesInput.getText().toString());
            if (num <= 0) {
                isFormValid = false;
                pagesInput.setError(invalidMessage);

            }
        } catch (NumberFormatException e) {
            // an empty field already has its required error
            if (pagesInput.getText().toString().length() > 0) {
                isFormValid = false;
                pagesInput.setError(invalidMessage);
            }
        }

        //copies is required
        if (copiesInput.getText().toString().length() <= 0) {
            isFormValid = false;
            copiesInput.setError(_this.requiredMessage);

        }
        if (copiesInput.getText().toString().length() <= 0) {
            isFormValid = false;
            copiesInput.setError(_this.requiredMessage);

        }

        //copies must be positive
        try {
            num = Double.valueOf(copiesInput.getText().toString());
            if (num <= 0) {
                isFormValid = false;
                copiesInput.setError(invalidMessage);

            }
        } catch (NumberFormatException e) {
            if (copiesInput.getText().toString().length() > 0) {
                isFormValid = false;
                copiesInput.setError(invalidMessage);
            }
        }

        //discount as number
        if (discountInput.getText().toString().length() <= 0) {
            discountInput.setText("0");
        }
        try {
            num = Integer.valueOf(discountInput.getText().toString());
            if (num < 0) {
                discountInput.setText("0");
            }
        } catch (NumberFormatException e) {
            isFormValid = false;
            discountInput.setError(invalidMessage);
        }

        //pages may not exceed copies
        try {
            if (Double.valueOf(pagesInput.getText().toString()) > Double.valueOf(copiesInput.getText().toString())) {
                copiesInput.setError(rangeMessage);
                isFormValid = false;
            }
        } catch (NumberFormatException e) {
        }

        //if type is other, note is required
        if (((Category) typeSpinner.getSelectedItem()).id == -1) {
            if (noteInput.getText().toString().length() <= 0) {
                isFormValid = false;
                noteInput.setError(_this.requiredMessage);

            }
        }

        return isFormValid;

    }

}

package hu.gallerix.okoslotto.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a Hungarian bank account number while it is typed: digits only, at most 24, in blocks
 * of 8 joined by '-' (e.g. 12345678-12345678-12345678). Also checks the GIRO check digits.
 */
public class AccountNumberUtils implements TextWatcher {

    private static final int BLOCK = 8;
    private static final int MAX_DIGITS = 3 * BLOCK;
    private static final int[] WEIGHTS = {9, 7, 3, 1};

    private final EditText editText;
    private boolean formatting;

    public AccountNumberUtils(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Replacing the text calls this watcher again.
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % BLOCK == 0) {
                formatted.append('-');
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            editText.setSelection(s.length());
        }
    }

    /**
     * Whether the number (separators allowed) has 16 or 24 digits and passes the GIRO check: with
     * the weights 9, 7, 3, 1 repeated, the weighted digit sum of the first 8 digits and that of
     * the rest must each be divisible by 10.
     */
    public static boolean validateAccountNum(String accountNumber) {
        String digits = accountNumber.replaceAll("[\\s-]", "");
        if (!digits.matches("\\d{16}|\\d{24}")) {
            return false;
        }
        return isCheckSumValid(digits.substring(0, BLOCK)) && isCheckSumValid(digits.substring(BLOCK));
    }

    private static boolean isCheckSumValid(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            sum += (digits.charAt(i) - '0') * WEIGHTS[i % WEIGHTS.length];
        }
        return sum % 10 == 0;
    }
}

// Stand-in for CreditCardDesign's card entry screen (com.cooltechworks.creditcarddesign; not served by
// any registry here): only the class this app starts for a result. A plain form: holder name, card
// number, expiry "MM/YY" and CVV. "Done" returns RESULT_OK with the extras "card_holder_name",
// "card_number", "card_expiry" and "card_cvv" once the number is 12-19 digits, the expiry is MM/YY
// with a month of 01-12 and the CVV is 3-4 digits; Back returns RESULT_CANCELED. No card is checked
// or charged here: the app hands the card to Stripe, whose stand-in always answers unpaid.
package com.cooltechworks.creditcarddesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class CardEditActivity extends Activity {

    private EditText holderName;
    private EditText cardNumber;
    private EditText cardExpiry;
    private EditText cardCvv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        holderName = field(form, "Card holder name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        cardNumber = field(form, "Card number", InputType.TYPE_CLASS_NUMBER);
        cardExpiry = field(form, "Expiry (MM/YY)", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cardCvv = field(form, "CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(done);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        form.addView(editText);
        return editText;
    }

    private void submit() {
        String number = cardNumber.getText().toString().replaceAll("[\\s-]", "");
        String expiry = cardExpiry.getText().toString().trim();
        String cvv = cardCvv.getText().toString().trim();
        boolean valid = true;
        if (!number.matches("\\d{12,19}")) {
            cardNumber.setError("Enter the card number");
            valid = false;
        }
        if (!expiry.matches("(0[1-9]|1[0-2])/\\d{2}")) {
            cardExpiry.setError("Enter the expiry as MM/YY");
            valid = false;
        }
        if (!cvv.matches("\\d{3,4}")) {
            cardCvv.setError("Enter the 3 or 4 digit CVV");
            valid = false;
        }
        if (!valid) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("card_holder_name", holderName.getText().toString().trim());
        result.putExtra("card_number", number);
        result.putExtra("card_expiry", expiry);
        result.putExtra("card_cvv", cvv);
        setResult(RESULT_OK, result);
        finish();
    }
}

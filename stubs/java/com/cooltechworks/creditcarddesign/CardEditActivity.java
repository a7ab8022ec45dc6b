// Stand-in for CreditCardDesign's card entry screen (com.cooltechworks.creditcarddesign; not served by
// any registry here): only the class this app starts for a result. Card entry is part of billing, which
// always answers unpaid here: the screen only says so and returns RESULT_CANCELED, with no card extras.
package com.cooltechworks.creditcarddesign;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CardEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setPadding(48, 48, 48, 48);
        message.setText("Card payments are not available in this build. Go back to return.");
        setContentView(message);
    }
}

// Stand-in for the Umeng feedback SDK's screen (com.umeng.feedback.ConversationActivity), which no
// registry serves. A plain screen the app can open; with no feedback service it shows that there
// are no replies.
package com.umeng.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No replies");
        setContentView(text);
    }
}

/*
 * Dialog-style screen for editing only the nickname. It fills in the stored name or a hint based
 * on the manufacturer, and saves through AppPrefs. A name is accepted when it is not blank and has
 * no comma; otherwise the hint is tried under the same rules plus a placeholder check. Click
 * handling goes to small listener classes that receive this activity.
 */
package cn.renvovio.setname;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class NicknameActivity extends Activity {
    protected static final String TAG = null;
    EditText nameInput;
    TextView okText;
    TextView cancelText;
    RelativeLayout saveLayout;
    
    private TextWatcher watcher = new NicknameLengthWatcher(this);
    
    private void loadNickname() {
        String oldName = AppPrefs.getNickname(this);
        String model = android.os.Build.MANUFACTURER.replace(" ", "");
        if (TextUtils.isEmpty(model)) {
            model = "Sharely";
        }
        // The watcher is attached before the stored name is set, so it also sees the prefilled
        // text.
        nameInput.addTextChangedListener(watcher);
        if (!TextUtils.isEmpty(oldName)) {
            nameInput.setText(oldName);
            // Moves the cursor to the end of the prefilled name.
            nameInput.setSelection(nameInput.getText().length());
        } else if ("unknown".equalsIgnoreCase(model)) {
            String def = getResources().getString(R.string.default_nickname);
            nameInput.setHint(def);
        } else if (model.length() < 13){
            nameInput.setHint(model);
        } else {
            String def = getResources().getString(R.string.default_nickname_shortly);
            nameInput.setHint(def);
        }
    }
    
    /**
     * Example: "Ab,Cd" is rejected for its comma, so the hint is tried instead. If the hint equals
     * the nickname_edittext placeholder, is blank or contains a comma, an empty-name error is
     * shown and nothing is saved. A valid name equal to the stored one is accepted without a
     * toast.
     */
    final void saveNickname() {
        String newName = "" + nameInput.getText();
        
        String oldName = AppPrefs.getNickname(this);
        
        if(!TextUtils.isEmpty(newName.trim()) && !newName.contains(",")) {
            boolean needUpgrade = TextUtils.isEmpty(oldName) || !oldName.equals(newName);
            if (needUpgrade) {
                AppPrefs.saveNickname(this, newName);
                Toast.makeText(this, R.string.yourinfoupdated, Toast.LENGTH_SHORT).show();
            }
        } else {
            String hint = nameInput.getHint() +"";
            if(!(getResources().getString(R.string.nickname_edittext).equalsIgnoreCase(hint))
                    && !TextUtils.isEmpty(hint.trim()) && !hint.contains(",")){
                boolean needUpgrade = TextUtils.isEmpty(oldName) || !oldName.equals(hint);
                if (needUpgrade) {
                    AppPrefs.saveNickname(this, hint);
                    Toast.makeText(this, R.string.yourinfoupdated, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(NicknameActivity.this, R.string.emptyname, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nickname_edit_dialog);
        PushAgent.getInstance(this).onAppStart();//umengmessage
        nameInput = (EditText)findViewById(R.id.nickname_dialog_input);
        saveLayout = (RelativeLayout) findViewById(R.id.save_layout);
        cancelText = (TextView) findViewById(R.id.cancel);
        okText = (TextView) findViewById(R.id.ok);
        loadNickname();
        okText.setOnClickListener(new NicknameSaveListener(this));
        cancelText.setOnClickListener(new CloseClickListener(this));
        saveLayout.setOnClickListener(new BackClickListener(this));
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NicknameActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NicknameActivity"); 
        MobclickAgent.onResume(this);
    }
}

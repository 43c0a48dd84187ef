/*
 * Full-window dialog with seven option rows, each pairing a clickable row with a check box, plus a
 * select-all box, a confirm button and a cancel button. Tapping a row maps its view id to an index
 * from 0 to 6 in onClick, and toggleOption flips the matching box. Every box change reaches
 * onCheckedChanged, which keeps confirm enabled only while at least one of the seven boxes is
 * checked. Checking select-all checks the boxes and clearing it clears them. onCreate builds the
 * views and show puts a fresh timestamp string from the activity in the title, so the views exist
 * only after the first show.
 */
package cn.renvovio.messenger;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ConnectFriendOptionsDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The seven option boxes are package-visible. Index k in onClick and toggleOption always means
     * checkBoxK and rowK, though the layout ids they are looked up by do not follow the same
     * names: checkBoxOne is chk_two and checkBoxTwo is chk_seven.
     */
    CheckBox checkBoxFive;
    CheckBox checkBoxFour;
    CheckBox checkBoxOne;
    CheckBox checkBoxSix;
    CheckBox checkBoxThree;
    CheckBox checkBoxTwo;
    CheckBox checkBoxZero;
    private RelativeLayout rowZero;
    private RelativeLayout rowOne;
    private RelativeLayout rowTwo;
    private RelativeLayout rowThree;
    private RelativeLayout rowFour;
    private RelativeLayout rowFive;
    private RelativeLayout rowSix;
    private CheckBox selectAllBox;
    private TextView confirmButton;
    private TextView cancelButton;
    LinearLayout optionContainer;
    /**
     * Owning activity; it supplies the timestamp string that becomes the title.
     */
    final ConnectFriendFragmentActivity activity;
    /**
     * Set by the constructor and replaceable through setFriendIp.
     */
    String friendIp;
    /**
     * Last timestamp string taken from the activity; it is refreshed in onCreate and on each show.
     */
    String code;
    private TextView titleView;

    protected ConnectFriendOptionsDialog(ConnectFriendFragmentActivity activity, Context context, int defStyle, String friendIp) {
        super(context, defStyle);
        this.activity = activity;
        this.friendIp = friendIp;
    }

    /**
     * Flips box number index (0 to 6), then recomputes the confirm state. The setChecked call also
     * fires onCheckedChanged, which runs the same check, so both leave confirm in the same state.
     * An index outside 0 to 6 flips nothing and only recomputes. Example: index 3 with
     * checkBoxThree clear checks it, and since one box is now checked, confirm is enabled.
     */
    private void toggleOption(int index) {
        switch (index) {
            case 0:
                if (this.checkBoxZero.isChecked()) {
                    this.checkBoxZero.setChecked(false);
                    break;
                } else {
                    this.checkBoxZero.setChecked(true);
                    break;
                }
            case 1:
                if (this.checkBoxOne.isChecked()) {
                    this.checkBoxOne.setChecked(false);
                    break;
                } else {
                    this.checkBoxOne.setChecked(true);
                    break;
                }
            case 2:
                if (this.checkBoxTwo.isChecked()) {
                    this.checkBoxTwo.setChecked(false);
                    break;
                } else {
                    this.checkBoxTwo.setChecked(true);
                    break;
                }
            case 3:
                if (this.checkBoxThree.isChecked()) {
                    this.checkBoxThree.setChecked(false);
                    break;
                } else {
                    this.checkBoxThree.setChecked(true);
                    break;
                }
            case 4:
                if (this.checkBoxFour.isChecked()) {
                    this.checkBoxFour.setChecked(false);
                    break;
                } else {
                    this.checkBoxFour.setChecked(true);
                    break;
                }
            case 5:
                if (this.checkBoxFive.isChecked()) {
                    this.checkBoxFive.setChecked(false);
                    break;
                } else {
                    this.checkBoxFive.setChecked(true);
                    break;
                }
            case 6:
                if (this.checkBoxSix.isChecked()) {
                    this.checkBoxSix.setChecked(false);
                    break;
                } else {
                    this.checkBoxSix.setChecked(true);
                    break;
                }
        }
        if (this.checkBoxZero.isChecked() || this.checkBoxOne.isChecked() || this.checkBoxTwo.isChecked() || this.checkBoxThree.isChecked() || this.checkBoxFour.isChecked() || this.checkBoxFive.isChecked() || this.checkBoxSix.isChecked()) {
            this.confirmButton.setEnabled(true);
        } else {
            this.confirmButton.setEnabled(false);
        }
    }

    public void setFriendIp(String friendIp) {
        this.friendIp = friendIp;
    }

    /**
     * Registered on the seven option boxes and on select-all. The first block keeps confirm
     * enabled exactly while any option box is checked, and the state of select-all itself plays no
     * part. When select-all changes, each setChecked below that actually changes a box calls back
     * into this method, so the confirm state is recomputed after every box flips.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.checkBoxZero.isChecked() || this.checkBoxOne.isChecked() || this.checkBoxTwo.isChecked() || this.checkBoxThree.isChecked() || this.checkBoxFour.isChecked() || this.checkBoxFive.isChecked() || this.checkBoxSix.isChecked()) {
            this.confirmButton.setEnabled(true);
        } else {
            this.confirmButton.setEnabled(false);
        }
        if (buttonView == this.selectAllBox) {
            if (isChecked) {
                this.checkBoxZero.setChecked(true);
                // On KitKat and later rowOne is hidden in onCreate, so there select-all leaves
                // checkBoxOne as it is. Clearing select-all below still clears all seven boxes,
                // including checkBoxOne.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    this.checkBoxOne.setChecked(true);
                }
                this.checkBoxTwo.setChecked(true);
                this.checkBoxThree.setChecked(true);
                this.checkBoxFour.setChecked(true);
                this.checkBoxFive.setChecked(true);
                this.checkBoxSix.setChecked(true);
                return;
            }
            this.checkBoxZero.setChecked(false);
            this.checkBoxOne.setChecked(false);
            this.checkBoxTwo.setChecked(false);
            this.checkBoxThree.setChecked(false);
            this.checkBoxFour.setChecked(false);
            this.checkBoxFive.setChecked(false);
            this.checkBoxSix.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for any view not listed, so clicks from other views toggle nothing. Each row id
        // maps to the index of the row field it was assigned to in onCreate: row_one is 0, row_two
        // 1, row_seven 2, row_six 3, row_four 4, row_three 5 and row_five 6.
        int index = -1;
        switch (v.getId()) {
            case R.id.row_one:
                index = 0;
                break;
            case R.id.row_five:
                index = 6;
                break;
            case R.id.row_two:
                index = 1;
                break;
            case R.id.row_six:
                index = 3;
                break;
            case R.id.row_three:
                index = 5;
                break;
            case R.id.row_four:
                index = 4;
                break;
            case R.id.row_seven:
                index = 2;
                break;
        }
        if (index != -1) {
            toggleOption(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // code is taken before the views are built, and show takes a new one on each later
        // display.
        this.code = this.activity.currentTimestamp();
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.connect_options_dialog, null);
        setContentView(layout);
        // The dialog fills the window in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.confirmButton = (TextView) layout.findViewById(R.id.confirm_button);
        // Starts disabled because no option box is checked yet; the check-change listener enables
        // it once one is.
        this.confirmButton.setEnabled(false);
        this.cancelButton = (TextView) layout.findViewById(R.id.cancel_button);
        this.optionContainer = (LinearLayout) layout.findViewById(R.id.option_container);
        this.titleView = (TextView) layout.findViewById(R.id.dialog_title);
        this.selectAllBox = (CheckBox) layout.findViewById(R.id.chk_select_all);
        // Select-all is wired before the option boxes are looked up. Attaching a listener fires no
        // callback, so onCheckedChanged cannot run until the user acts, and by then all seven
        // boxes are assigned.
        this.selectAllBox.setOnCheckedChangeListener(this);
        this.rowZero = (RelativeLayout) layout.findViewById(R.id.row_one);
        this.rowOne = (RelativeLayout) layout.findViewById(R.id.row_two);
        this.rowTwo = (RelativeLayout) layout.findViewById(R.id.row_seven);
        this.rowThree = (RelativeLayout) layout.findViewById(R.id.row_six);
        this.rowFour = (RelativeLayout) layout.findViewById(R.id.row_four);
        this.rowFive = (RelativeLayout) layout.findViewById(R.id.row_three);
        this.rowSix = (RelativeLayout) layout.findViewById(R.id.row_five);
        // Index 1's row is hidden from KitKat on, which matches the select-all rule in
        // onCheckedChanged that skips checkBoxOne there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.rowOne.setVisibility(View.GONE);
        }
        // The rows, not the boxes, get the click listener; tapping a row goes through onClick to
        // toggleOption.
        this.rowZero.setOnClickListener(this);
        this.rowOne.setOnClickListener(this);
        this.rowTwo.setOnClickListener(this);
        this.rowThree.setOnClickListener(this);
        this.rowFour.setOnClickListener(this);
        this.rowFive.setOnClickListener(this);
        this.rowSix.setOnClickListener(this);
        this.checkBoxZero = (CheckBox) layout.findViewById(R.id.chk_zero);
        this.checkBoxZero.setOnCheckedChangeListener(this);
        this.checkBoxOne = (CheckBox) layout.findViewById(R.id.chk_two);
        this.checkBoxOne.setOnCheckedChangeListener(this);
        this.checkBoxTwo = (CheckBox) layout.findViewById(R.id.chk_seven);
        this.checkBoxTwo.setOnCheckedChangeListener(this);
        this.checkBoxThree = (CheckBox) layout.findViewById(R.id.chk_three);
        this.checkBoxThree.setOnCheckedChangeListener(this);
        this.checkBoxFour = (CheckBox) layout.findViewById(R.id.chk_four);
        this.checkBoxFour.setOnCheckedChangeListener(this);
        this.checkBoxFive = (CheckBox) layout.findViewById(R.id.chk_five);
        this.checkBoxFive.setOnCheckedChangeListener(this);
        this.checkBoxSix = (CheckBox) layout.findViewById(R.id.chk_six);
        this.checkBoxSix.setOnCheckedChangeListener(this);
        // The outer layout, the confirm button and the cancel button each get a listener object
        // that holds this dialog.
        RelativeLayout dialogLayout = (RelativeLayout) layout.findViewById(R.id.share_dialog_layout);
        this.confirmButton.setOnClickListener(new DialogConfirmClickListener(this));
        dialogLayout.setOnClickListener(new DialogCloseClickListener(this));
        this.cancelButton.setOnClickListener(new DialogDismissClickListener(this));
    }

    @Override
    public void show() {
        // super.show() goes first because on the first call it runs onCreate, which assigns the
        // views checked below. The null checks skip any view that has not been built.
        super.show();
        if (this.optionContainer != null) {
            this.optionContainer.setVisibility(View.VISIBLE);
        }
        if (this.confirmButton != null) {
            this.confirmButton.setVisibility(View.VISIBLE);
        }
        if (this.titleView != null) {
            // Each display takes a new timestamp from the activity and shows it as the title, so
            // code matches the visible title.
            this.code = this.activity.currentTimestamp();
            this.titleView.setText(this.code);
        }
    }
}

package cn.renvovio.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * The settings screen binds its views by id and type; its "clear history" sheet builds each
     * choice from layout 0x7f030027, which AndouDialog names by number and walks as TextView +
     * RadioButton.
     */
    @Test
    public void settingsScreenAndItsChoiceRowsFromTheNumberedLayout() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.settings_clear_button).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        List<RadioButton> radios = new ArrayList<RadioButton>();
        collectRadios(sheet.getWindow().getDecorView(), radios);
        assertEquals(2, radios.size());
        assertTrue(radios.get(0).isChecked());
        ViewGroup row = (ViewGroup) radios.get(0).getParent();
        assertEquals(activity.getString(R.string.media_only), ((TextView) row.getChildAt(0)).getText().toString());
        // The status text that ConnectHandler sets by number is the one ConnectFriendDialog compares by name.
        assertEquals(activity.getString(R.string.status_ap_enabled), activity.getString(0x7f0b00be));
    }

    private static void collectRadios(View view, List<RadioButton> out) {
        if (view instanceof RadioButton) {
            out.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectRadios(group.getChildAt(i), out);
            }
        }
    }
}

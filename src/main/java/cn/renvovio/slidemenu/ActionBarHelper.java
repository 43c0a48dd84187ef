package cn.renvovio.slidemenu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;

/**
 * A class that supports ActionBar across android versions
 * 
 */
public final class ActionBarHelper {
    /**
     * just used to hold the activity instance for creating the Delegate
     */
    private Activity activity;

    /**
     * A delegate to abstract the implementation of the actionbar functionality
     */
    private Object actionBarDelegate;

    /**
     * whether the current Activity supports action-bar, (a Sherlock actionbar)
     */
    private boolean hasSupportActionBar;

    public ActionBarHelper(final Activity activity) {
        this.activity = activity;

        // ActionBarSherlock's actionbar is only being used if we're on pre-ice-cream-sandwich
        // AND if the current activity offers getSupportActionBar

        try {
            activity.getClass().getMethod("getSupportActionBar");
            hasSupportActionBar = true;
        } catch (NoSuchMethodException e) {
            // this exception is expected if there is no Sherlock's action bar
        }

        actionBarDelegate = createDelegate();
    }

    /**
     * Creates the action bar delegate based on the current android version
     * and availability of action bar support
     * 
     * @return implementation, or null if neither is available
     */
    private Object createDelegate() {

        if (hasSupportActionBar && android.os.Build.VERSION.SDK_INT < VERSION_CODES.ICE_CREAM_SANDWICH) {
            return ActionBarCompatHelper.getActionBar(activity);
        } else if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
            return ActionBarHoneycombHelper.getActionBar(activity);
        } else {
            return null;
        }

    }

    /**
     * Gets the home icon drawable
     * 
     * @return null, if no home icon is found or couldn't be retrieved
     */
    public Drawable getHomeIcon() {
        Drawable icon = null;
        if (hasSupportActionBar && android.os.Build.VERSION.SDK_INT < VERSION_CODES.ICE_CREAM_SANDWICH) {

            icon = ActionBarCompatHelper.getHomeIcon(actionBarDelegate);
        } else if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {

            icon = ActionBarHoneycombHelper.getHomeIcon(actionBarDelegate, activity);
        }
        return icon;

    }

    /**
     * Sets the custom drawable icon for the home image
     * 
     * @param drawable
     * @param id
     *            - the id for the icon image view which to replace, as defined in the framework or custom.
     */
    public void setIconDrawable(final Drawable drawable, final int id) {

        if (hasSupportActionBar && android.os.Build.VERSION.SDK_INT < VERSION_CODES.ICE_CREAM_SANDWICH) {

            ActionBarCompatHelper.setIconDrawable(actionBarDelegate, activity, drawable, id);
        } else if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {

            ActionBarHoneycombHelper.setIconDrawable(actionBarDelegate, activity, drawable, id);
        }
    }

    /**
     * Sets the actionbar background
     * 
     * @param resId
     *            - resource from which the background should loaded.
     */
    public void setBackgroundResource(final int resId) {
        if (hasSupportActionBar && android.os.Build.VERSION.SDK_INT < VERSION_CODES.ICE_CREAM_SANDWICH) {

            ActionBarCompatHelper.setBackgroundResource(actionBarDelegate, activity, resId);
        } else if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {

            ActionBarHoneycombHelper.setBackgroundResource(actionBarDelegate, activity, resId);
        }

    }

    /**
     * Enables or disables the up action.
     * 
     * @param enabled
     *            - true to enable, false to disable.
     */
    public void setDisplayHomeAsUpEnabled(final boolean enabled) {
        if (hasSupportActionBar && android.os.Build.VERSION.SDK_INT < VERSION_CODES.ICE_CREAM_SANDWICH) {

            ActionBarCompatHelper.setDisplayHomeAsUpEnabled(actionBarDelegate, enabled);
        } else if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {

            ActionBarHoneycombHelper.setDisplayHomeAsUpEnabled(activity, enabled);
        }
    }

}

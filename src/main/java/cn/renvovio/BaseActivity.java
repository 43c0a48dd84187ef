package cn.renvovio;

import android.app.Activity;

/**
 * Common base of the app's plain screens. The screens do their own analytics and life-cycle
 * work, so nothing is added to Activity here.
 */
public class BaseActivity extends Activity
{
}

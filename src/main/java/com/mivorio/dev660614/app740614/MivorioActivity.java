package com.mivorio.dev660614.app740614;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: the theme, layout, title, licence and analytics hooks that each
 * screen overrides where it differs.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	public abstract String[] getActivityClasses();

	protected abstract void setContentLayout();

	/** Public, as the framework's own ContextThemeWrapper.getThemeResId that it overrides. */
	public int getThemeResId()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected String getScreenTitle()
	{
		return String.valueOf(getTitle());
	}

	/**
	 * Analytics uses the screen title as the page type unless a screen overrides it.
	 */
	protected String getPageType()
	{
		return getScreenTitle();
	}

	protected String getActivityTitle()
	{
		return String.valueOf(getTitle());
	}

	protected String getTitleText()
	{
		return getActivityTitle();
	}

	protected boolean isTitleVisible()
	{
		return true;
	}

	protected boolean checkLicense()
	{
		return true;
	}

	protected boolean isAdSupported()
	{
		return true;
	}

	/**
	 * Ads show wherever the screen supports them; AdLoader hides the slot otherwise.
	 */
	protected boolean shouldShowAds()
	{
		return isAdSupported();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate, which builds the window from it.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
	}

	/** Index screens: layout and title, then the licence check, which closes the screen on failure. */
	protected void setupActivity()
	{
		setContentLayout();
		setTitle(getActivityTitle());
		// Checked after the layout and title are set. On failure finish only marks the screen;
		// this method and its caller still return normally.
		if (!checkLicense())
		{
			finish();
		}
	}

	/** Detail screens: layout and title, the title shown only where the screen asks for it. */
	protected void initDetailView()
	{
		setContentLayout();
		setTitle(getTitleText());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			// A theme without an action bar leaves actionBar null, and the title flag is then
			// skipped.
			actionBar.setDisplayShowTitleEnabled(isTitleVisible());
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Starts a session only where none runs; the callback logs the launch.
		com.flurry.android.a.a(this, new AppLaunchCallback());
		// Logged on every start, so returning to a screen counts as another page view.
		FlurryTracker.logPageView(getPageType());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Leaving the app closes its task's root screen, which ends the analytics session.
		if (isFinishing() && isTaskRoot())
		{
			FlurryTracker.endSession();
		}
	}

	public static class AdSettings
	{
		/** Ads run only where a network other than "none" is named. */
		public boolean isAdEnabled(Context context, String network)
		{
			return network != null && !"none".equals(network);
		}
	}
}

/*
 * Gives every screen the same creation order and Up handling. onCreate first lets the subclass
 * build its views through setContentView(), then configures the support action bar from the hook
 * methods. A tap on Home either finishes a detail screen back to the one beneath it, or starts the
 * first parent class that loads, with CLEAR_TOP, and then finishes. ParentChecker caches whether
 * that parent lookup succeeds, so the class loading runs at most once per checker.
 */
package com.taltatec.onflyrics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the screen's content, shows its title in the action bar, and
 * handles Up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	/** Sets this screen's layout; called by onCreate, so the screens can look up their views. */
	protected abstract void setContentView();

	/** A detail screen goes Up by finishing back to the screen under it. */
	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isParentReachable() {
		return false;
	}

	/** Class names of the parent screen; Up opens the first one that loads. */
	public String[] getParentClassNamesArray() {
		return new String[0];
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	/** Called when a content ad may be loaded again. */
	public void onDelayedAdLoad() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the action bar is touched, so a subclass that calls super.onCreate first can
		// use the views its own setContentView built.
		setContentView();

		ActionBar actionBar = getSupportActionBar();
		// Both the bar and the toolbar flag must allow it; the Up arrow shows only when
		// isParentReachable returns true, which the base class never does.
		if (actionBar != null && isToolbarEnabled()) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Home/Up item is handled here; every other item goes to the superclass.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		// A non-detail screen looks up its parent by name; when no name loads, false reports the
		// item as unhandled and the screen stays open.
		if (!isDetailActivity()) {
			Class<?> parent = findParentClass();
			if (parent == null) {
				return false;
			}
			// CLEAR_TOP reuses the parent if it is already on the back stack and drops the screens
			// above it, instead of stacking a second copy.
			startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		// Reached on both paths: a detail screen only finishes, a non-detail one finishes after
		// starting its parent.
		finish();
		return true;
	}

	private Class<?> findParentClass() {
		// Tries the names in array order; a name whose class fails to load is skipped, and the
		// first that loads wins.
		for (String className : getParentClassNamesArray()) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
			}
		}
		return null;
	}

	/**
	 * Works out once whether the screen's parent class loads, and keeps the answer. Each screen
	 * holds one static instance.
	 */
	public static class ParentChecker {
		private Boolean reachable;

		public boolean isReachable(Activity activity, String navigationStyle) {
			// Null means not checked yet; the boxed Boolean lets a false answer be cached as well
			// as true. The activity passed must be an AndromoActivity, or the cast throws
			// ClassCastException.
			if (reachable == null) {
				reachable = ((AndromoActivity) activity).findParentClass() != null;
			}
			return reachable;
		}
	}
}

/*
 * Builds the launcher list in code. The adapter shows seven titles, and the tapped position picks
 * the action. The first five positions start the matching class in SCREENS. The two positions
 * after them run the runIntent of Market323996 and Market324020. The entries array must stay
 * aligned with SCREENS followed by those two labels.
 */
package com.taltatec.onflyrics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher: lists the app's sections and opens the tapped one. */
public class DashboardActivity extends AndromoActivity {
	/**
	 * Order must match the first five entries in onCreate, because a tap's position indexes this
	 * array directly.
	 */
	private static final Class<?>[] SCREENS = {
		Gallery210073.class, Html151339.class, Html151340.class, Html151366.class, Html151367.class
	};

	ListView listView;

	protected String getActivityTypeForAnalytics() {
		return "Dashboard";
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.app_name);
	}

	protected void setContentView() {
		// Built in code rather than inflated, and kept in a field so that onCreate and the tests
		// can reach it after super.onCreate has called this method.
		listView = new ListView(this);
		setContentView(listView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String[] entries = {
			getString(R.string.Gallery210073_activity_title),
			getString(R.string.Html151339_activity_title),
			getString(R.string.Html151340_activity_title),
			getString(R.string.Html151366_activity_title),
			getString(R.string.Html151367_activity_title),
			getString(R.string.Market323996_label),
			getString(R.string.Market324020_label)
		};
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 4 open screens. Position 5 equals SCREENS.length and runs
				// Market323996. Any larger position, here 6, runs Market324020.
				if (position < SCREENS.length) {
					ActivityLauncher.start(DashboardActivity.this, new Intent(DashboardActivity.this, SCREENS[position]));
				} else if (position == SCREENS.length) {
					new Market323996().runIntent(DashboardActivity.this);
				} else {
					new Market324020().runIntent(DashboardActivity.this);
				}
			}
		});
	}
}

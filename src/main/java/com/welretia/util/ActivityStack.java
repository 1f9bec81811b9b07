/*
 * Keeps one lazily created, shared list of activities so that all of them can be finished at once;
 * push adds entries and remove drops them.
 */
package com.welretia.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
	private List<Activity> activities;
	private static ActivityStack instance;

	private ActivityStack() {
		activities = new LinkedList<Activity>();
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}

		return instance;
	}

	public void push(Activity a) {
		activities.add(a);
	}

	public void finishAll() {
		for (Activity act : activities) {
			act.finish();
		}
	}

	public void remove(Activity a) {
		for (Activity act : activities) {
			if(act.equals(a)) {
				// Breaking right after the removal stops the for-each loop from stepping on the
				// changed list, and only the first equal entry is removed.
				activities.remove(act);
				break;
			}
		}
	}
}

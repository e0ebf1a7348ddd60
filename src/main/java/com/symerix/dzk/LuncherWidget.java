package com.symerix.dzk;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget whose button opens the main activity.
 */
public class LuncherWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager gm, int[] appWidgetIds) {
		final int N = appWidgetIds.length;

		// Update each requested appWidgetId
		RemoteViews view = buildUpdate(context, -1);

		for (int i = 0; i < N; i++) {
			gm.updateAppWidget(appWidgetIds[i], view);
		}
	}

	/**
	 * Build the {@link RemoteViews} for the widget with a launch click handler.
	 */
	static RemoteViews buildUpdate(Context context, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setOnClickPendingIntent(R.id.btn, getLaunchPendingIntent(context, appWidgetId));

		return views;
	}

	/**
	 * Creates PendingIntent that launches the game when the widget button is clicked.
	 */
	private static PendingIntent getLaunchPendingIntent(Context context, int appWidgetId) {
		// ACTION_MAIN with the launcher category matches how the launcher icon starts the app.
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setClass(context, BlockActivity.class);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Create a PendingIntent to start an Activity that appears in the
		// Launcher.

		return PendingIntent.getActivity(context, 0 /* no requestCode */, launchIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}
}

/*
 * Handles the home-screen widget's lifecycle broadcasts. Enabling and deleting each log an event
 * to AnalyticsTracker and Flurry inside a short Flurry session and set AppState.isLoadingData,
 * true on enable and false on delete. onUpdate gives the listed widgets a layout whose content
 * opens the Load activity, then starts SvConnService with those widget ids. onReceive only logs
 * the action before the base class dispatches to these callbacks.
 */
package quarodex.wallet.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.R;
import quarodex.wallet.activities.Load;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class WidgetProvider extends AppWidgetProvider {
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// The session opened here is ended at the bottom of this method, bracketing the logged
		// event.
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
		AppState.isLoadingData = false;
		
		AnalyticsTracker.sendEvent("widget", "delete", "", 0L);
		
		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("Action", "delete");
		FlurryAgent.logEvent("widget", flurryParams);
		
		FlurryAgent.onEndSession(context);
	}
	
	@Override
	public void onDisabled(Context context) {
		
	}
	
	@Override
	public void onEnabled(Context context) {
		// Mirrors onDeleted with the action "install" and the loading flag raised instead of
		// cleared.
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
		AppState.isLoadingData = true;
		
		AnalyticsTracker.sendEvent("widget", "install", "", 0L);
		
		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("Action", "install");
		FlurryAgent.logEvent("widget", flurryParams);
		
		FlurryAgent.onEndSession(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppState.logger.log("WidgetProvider", "Widget: Action = " + intent.getAction(), 1);
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			
		}
		// The base class turns the broadcast into the onUpdate, onDeleted, onEnabled or onDisabled
		// calls, so it must still run after the logging.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		AppState.logger.log("WidgetProvider", "onUpdate start", 0);

		// isConnected is raised only while isCanceled is false; otherwise it keeps its current
		// value.
		if (!AppState.isCanceled) {
			AppState.isConnected = true;
		}
		
		// FLAG_UPDATE_CURRENT makes a repeated call reuse the existing PendingIntent, replacing
		// its extras with this intent's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
									new Intent(context, Load.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		RemoteViews widgetView = new RemoteViews(context.getPackageName(),
									R.layout.widget_layout);
		widgetView.setOnClickPendingIntent(R.id.Widget_Content, pendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds, widgetView);
			
		// Passes the same widget ids to the service as EXTRA_APPWIDGET_IDS.
		Intent starterService = new Intent(context.getApplicationContext(), SvConnService.class);
		starterService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(starterService);
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		AppState.logger.log("WidgetProvider", "onUpdate stop", 0);
	}
}

package hr.obvaza.hrprognoza;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class HrVrijemeWidgetProvider extends AppWidgetProvider{

	private boolean clicked;
	
	/**
	 * Načini rada widgeta:
	 * <br> <ul>
	 * <li> 1. Kad se prvi puta doda na desktop
	 * <li> 2. Kad prođe interval osvježavanja iz postavki
	 * <li> 3. Kad se klikne na naziv grada na widgetu
	 * </ul>
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reset on every broadcast, so the value reflects only the current intent.
		clicked = false;
		if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
			Log.d(HrPrognozaActivity.DEBUG_TAG, "On receive ACTION_APPWIDGET_UPDATE");
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
				HrVrijemeWidgetProvider.class);
			// onUpdate receives ids read from AppWidgetManager, not the ids carried by the intent.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			
			if(intent.hasExtra(HrVrijemeUpdateWidgetService.CLICK_EXTRA)) {
				clicked = intent.getBooleanExtra(HrVrijemeUpdateWidgetService.CLICK_EXTRA, false);
				Log.d(HrPrognozaActivity.DEBUG_TAG, "On receive ACTION_APPWIDGET_UPDATE - CLICK_EXTRA: "+ clicked);
	        } 
			
			onUpdate(context, appWidgetManager, appWidgetIds);
			
	    }else if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)){
	    	Log.w(HrPrognozaActivity.DEBUG_TAG, "On receive ACTION_APPWIDGET_DISABLED");
	    	onDisabled(context);
	    }
	}
	
	
	/**
	 * Set repeatable AlarmManager to update widget <br> Preference "settings_interval" <br>
	 * Default 21 600 000 ms -> 6 hours = 4 times daily
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(HrPrognozaActivity.DEBUG_TAG, "onUpdate method called");
		ComponentName thisWidget = new ComponentName(context, HrVrijemeWidgetProvider.class);
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		
		/* Preference for update interval in milliseconds */
		String stringUpdateInterval = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("settings_interval", 
				"21600000");
		// The preference is stored as a string and parsed as a double, so "21600000.0" also works.
		// 21600000 ms is 6 hours.
		int updateInterval = (int) Double.parseDouble(stringUpdateInterval);
		
	    // registriramo Pending Intent za update na interval
	    AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    
	    // Truncated to the start of the current hour. For example, at 14:37 the first trigger is
	    // 14:00:00.000, which is already past, so the alarm fires right away and then every
	    // interval.
	    Calendar TIME = Calendar.getInstance();  
        TIME.set(Calendar.MINUTE, 0);  
        TIME.set(Calendar.SECOND, 0);  
        TIME.set(Calendar.MILLISECOND, 0);  

	    // ako je u postavkama 0 min, onda ne stavljati u scheduled interval nego se update pokrece iz activity ili widget
	    if(updateInterval!=0){
		    Log.d(HrPrognozaActivity.DEBUG_TAG, "set repeating normal, interval:"+updateInterval);
		    // Periodički interval osvježavanja
		    m.setRepeating(AlarmManager.RTC_WAKEUP, TIME.getTime().getTime(),  
		    		updateInterval, createUpdateIntent(context, allWidgetIds));  
		    
		    
	    }else{	// ako je 0, odmah pokrenemo update i ponistimo zakazani alarm
	    	Log.d(HrPrognozaActivity.DEBUG_TAG, "set repeating ručno, interval:"+updateInterval);
	    	startUpdateWidgetService(context, allWidgetIds);
	    	// PendingIntent matching ignores extras, so this cancels the repeating alarm set in
	    	// the other branch.
	    	m.cancel(createUpdateIntent(context, allWidgetIds));
	    }
	}
	  
	
	@Override
	public void onDisabled(Context context) {
		Log.d(HrPrognozaActivity.DEBUG_TAG, "on Disabled");
		 // Cancel the alarm
        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Matching ignores extras, so the overload without ids still cancels the alarm registered
        // by onUpdate.
        m.cancel(createUpdateIntent(context));
	}
	
	private void startUpdateWidgetService(Context context, int[] allWidgetIds){
		// Start the widget update service
	    Intent intent = new Intent(context.getApplicationContext(), HrVrijemeUpdateWidgetService.class);
	    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
	    context.startService(intent); 
	}
	
	 private PendingIntent createUpdateIntent(Context context, int[] allWidgetIds) {  
         Intent intent = new Intent(context, HrVrijemeUpdateWidgetService.class);
         intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
         PendingIntent pendingIntent = PendingIntent.getService(context,   
        		 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
         return pendingIntent;  
    }
	 
	 private PendingIntent createUpdateIntent(Context context) {  
         Intent intent = new Intent(context, HrVrijemeUpdateWidgetService.class);
         PendingIntent pendingIntent = PendingIntent.getService(context,   
        		 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
         return pendingIntent;  
    }
}

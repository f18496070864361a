package hr.obvaza.hrprognoza;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Domaćin widgeta kao AppWidgetService: pamti RemoteViews svakog widgeta, djelomično ažuriranje
 * spaja u zapamćeni (prvo ga postavi), a pogled se gradi iz zapamćenog, kao nakon ponovnog
 * pokretanja launchera (setAlwaysRecreateViewsDuringUpdate).
 */
@Implements(AppWidgetManager.class)
public class DomacinWidgeta extends ShadowAppWidgetManager {

	private final Map<Integer, RemoteViews> zapamceni = new HashMap<>();

	@Implementation
	protected void updateAppWidget(int appWidgetId, RemoteViews views) {
		zapamceni.put(appWidgetId, views);
		super.updateAppWidget(appWidgetId, views);
	}

	@Implementation
	protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
		RemoteViews zapamcen = zapamceni.get(appWidgetId);
		if (zapamcen == null) {
			updateAppWidget(appWidgetId, views);
		} else {
			zapamcen.mergeRemoteViews(views);
			super.updateAppWidget(appWidgetId, zapamcen);
		}
	}
}

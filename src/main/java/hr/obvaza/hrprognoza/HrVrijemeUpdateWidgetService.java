package hr.obvaza.hrprognoza;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import hr.obvaza.hrprognoza.model.Grad;
import hr.obvaza.hrprognoza.model.MjestaHelper;

import java.util.Calendar;

public class HrVrijemeUpdateWidgetService extends Service {
	
	private AppWidgetManager appWidgetManager;
	private int[] allWidgetIds;
	private int currentWidgetId; 
	private int odabraniGrad;
	private int brojZadataka; // RefeshData taskovi koji jos nisu zavrsili
	private SharedPreferences prefs;
	public final static String CLICK_EXTRA = "click_extra";
	
	/* Metoda koja se odvi po pokretanju serivisa updeta i widgeta */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(HrPrognozaActivity.DEBUG_TAG, "Started Widget Update Service");
		appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		// The starting intent must carry EXTRA_APPWIDGET_IDS, because the loop below iterates the
		// array outside its try block.
		allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		/* dohvatimo zadnje postavke (zapamcen zadnji odabrani grad) */
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// KOD_ZAGREB_GRIČ is used only when no city has been stored yet.
		odabraniGrad = prefs.getInt(HrPrognozaActivity.PREFS_ODABRANI_GRAD_KOD, HrPrognozaActivity.KOD_ZAGREB_GRIČ);
		
		for (int widgetId : allWidgetIds) {
			try{
				currentWidgetId = widgetId;
				
				/* registrira eventlistenere za on click widgeta */
				registrirajOnClickListenere();
				
				
				/* provjera konekcije na internet, ako postoji onda dohvati prognozu */
				if (isNetworkAvailable()){
					// The service stops when the last task has finished. Each result is drawn on
					// the widget it was started for.
					new RefeshData(widgetId).execute();
					brojZadataka++;
				}//if is net
				
				
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		super.onStart(intent, startId);
		if (brojZadataka == 0) {
			stopSelf();
		}
	}//onStart

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Upisuje spremljen grad u glavni prefernce file. (primjenjuje na widget)
	 */
	private boolean writePrefsGrad(Grad grad){
		SharedPreferences.Editor prefsEditor;
		SharedPreferences wPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		try{
			int mjesec;
			String termin;
			
			// Calendar.MONTH is zero-based. For example, day 5, month index 2, hour 14 gives
			// "5.3.<year>-14".
			mjesec = grad.getZadnjeOsvjezavanje().get(Calendar.MONTH) + 1;
			termin = grad.getZadnjeOsvjezavanje().get(Calendar.DAY_OF_MONTH) + "." + mjesec + "." + grad.getZadnjeOsvjezavanje().get(Calendar.YEAR) + "-"
					+ grad.getZadnjeOsvjezavanje().get(Calendar.HOUR_OF_DAY);
			
			prefsEditor = wPrefs.edit();
			prefsEditor.putString(HrPrognozaActivity.PREFS_ODABRANI_GRAD_NAZIV, grad.getNaziv());
			prefsEditor.putString(HrPrognozaActivity.PREFS_TERMIN, termin);
			prefsEditor.putBoolean(HrPrognozaActivity.PREFS_PROGNOZA_SAMO_ALADIN, grad.isSamoAladin());
			
			//ako postoje ispravni podaci od ECMWF
			if(!grad.isSamoAladin()){
				// This branch needs getPrognoza() to hold at least 7 entries and
				// getPrognozaAladin3() at least 9. A shorter array throws before commit(), so
				// nothing is saved and false is returned.
				for(int i = 0; i < 7; i++){
					
					mjesec = grad.getPrognoza()[i].getDan().get(Calendar.MONTH) + 1;
					termin = grad.getPrognoza()[i].getDan().get(Calendar.DAY_OF_MONTH) + "." + mjesec + "." + grad.getPrognoza()[i].getDan().get(Calendar.YEAR) + ".";
					
					prefsEditor.putString(HrPrognozaActivity.PREFS_PROGNOZA_DAN+i, termin);
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_STANJE+i, grad.getPrognoza()[i].getStanje());
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_TMIN+i, grad.getPrognoza()[i].gettMin());
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_TMAX+i, grad.getPrognoza()[i].gettMax());
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_VJETAR_IKONA+i, grad.getPrognoza()[i].getVjetar());
				}
				
				for(int i = 0; i < 9; i++){
					
					mjesec = grad.getPrognozaAladin3()[i].getDan().get(Calendar.MONTH) + 1;
					termin = grad.getPrognozaAladin3()[i].getDan().get(Calendar.DAY_OF_MONTH) + "." + mjesec + "." + grad.getPrognozaAladin3()[i].getDan().get(Calendar.YEAR) + ".";
					
					prefsEditor.putString(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_DAN+i, termin);
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_STANJE+i, grad.getPrognozaAladin3()[i].getStanje());
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_TMIN+i, grad.getPrognozaAladin3()[i].gettMin());
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_TMAX+i, grad.getPrognozaAladin3()[i].gettMax());
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_VJETAR_IKONA+i, grad.getPrognozaAladin3()[i].getVjetar());
				}
				
			}else{ //ako postoji samo aladin3
				// The first three Aladin 3 entries supply prognoza_dan0..2. The prognoza_stanje,
				// tmin, tmax and vjetar_ikona keys are not written here and keep their previous
				// values.
				for(int i = 0; i < 3; i++){
					
					mjesec = grad.getPrognozaAladin3()[i].getDan().get(Calendar.MONTH) + 1;
					termin = grad.getPrognozaAladin3()[i].getDan().get(Calendar.DAY_OF_MONTH) + "." + mjesec + "." + grad.getPrognozaAladin3()[i].getDan().get(Calendar.YEAR) + ".";
					
					prefsEditor.putString(HrPrognozaActivity.PREFS_PROGNOZA_DAN+i, termin);
					// Reads gettMinMaxAladin3(), which setTMinMaxAladin3 fills in doInBackground.
					prefsEditor.putString(HrPrognozaActivity.PREFS_MIN_MAX_ALADIN+i, grad.gettMinMaxAladin3()[i]);
				}
				
				for(int i = 0; i < 9; i++){
					
					mjesec = grad.getPrognozaAladin3()[i].getDan().get(Calendar.MONTH) + 1;
					termin = grad.getPrognozaAladin3()[i].getDan().get(Calendar.DAY_OF_MONTH) + "." + mjesec + "." + grad.getPrognozaAladin3()[i].getDan().get(Calendar.YEAR) + ".";
					
					prefsEditor.putString(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_DAN+i, termin);
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_STANJE+i, grad.getPrognozaAladin3()[i].getStanje());
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_TMIN+i, grad.getPrognozaAladin3()[i].gettMin());
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_TMAX+i, grad.getPrognozaAladin3()[i].gettMax());
					prefsEditor.putInt(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_VJETAR_IKONA+i, grad.getPrognozaAladin3()[i].getVjetar());
				}
			}
			// Reached only if every entry was read. A null grad throws at the first getter, and
			// this method then returns false without saving.
			prefsEditor.commit();
			
			return true;
		}catch(Exception e){
			Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - writePrefsGrad");
			e.printStackTrace();
		}
		return false;
	}
	
	
	/** MAX temperaturu i MIN temperaturu za danas, sutra i prekosutra u grad.getPrognoza() 
	 * izjednačiti s Aladinovim
	 *  */
	public Grad setECMWFMinMaxToAladinMinMax(Grad grad){
		try{
			// -1000 and 1000 are sentinels that any real reading replaces. For example, tMax 12,
			// 15 and 9 give 15.
			int max = -1000;
			int min = 1000;
			int trenutniMax;
			int trenutniMin;
			
			for(int i = 0; i < 3; i++){
				trenutniMax = grad.getPrognozaAladin3()[i].gettMax();
				trenutniMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if(trenutniMax > max){
					max = trenutniMax;
				}
				if(trenutniMin < min){
					min = trenutniMin;
				}
			}
			grad.getPrognoza()[0].settMax(max);
			grad.getPrognoza()[0].settMin(min);
			
			max = -1000;
			min = 1000;
			
			for(int i = 3; i < 6; i++){
				trenutniMax = grad.getPrognozaAladin3()[i].gettMax();
				trenutniMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if(trenutniMax > max){
					max = trenutniMax;
				}
				if(trenutniMin < min){
					min = trenutniMin;
				}
			}
			
			grad.getPrognoza()[1].settMax(max);
			grad.getPrognoza()[1].settMin(min);
			
			max = -1000;
			min = 1000;
			
			for(int i = 6; i < 9; i++){
				trenutniMax = grad.getPrognozaAladin3()[i].gettMax();
				trenutniMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if(trenutniMax > max){
					max = trenutniMax;
				}
				if(trenutniMin < min){
					min = trenutniMin;
				}
			}
			
			grad.getPrognoza()[2].settMax(max);
			grad.getPrognoza()[2].settMin(min);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return grad;
	}
	
	/** ako je moguce dohvatiti prognozu samo s Aladina 3
	 * pripremaju se temperature min/max u obliku String array[3] , TODAY (0) TOMORROW (1) DAT AFTER TOMORROW (2)
	 *  */
	public Grad setTMinMaxAladin3(Grad grad){
		String[] tmpMinMax = new String[3];
		int max = -1000;
		int min = 1000;
		int trenutniMax;
		int trenutniMin;
		
		for(int i = 0; i < 3; i++){
			tmpMinMax[i] = "";
		}
		
		try{
			
			//-------- TMax iznad / TMin ispod --------
			for(int i = 0; i < 3; i++){
				trenutniMax = grad.getPrognozaAladin3()[i].gettMax();
				trenutniMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if(trenutniMax > max){
					max = trenutniMax;
				}
				if(trenutniMin < min){
					min = trenutniMin;
				}
			}
			tmpMinMax[0] = max + "\n" + min;
			
			max = -1000;
			min = 1000;
			
			for(int i = 3; i < 6; i++){
				trenutniMax = grad.getPrognozaAladin3()[i].gettMax();
				trenutniMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if(trenutniMax > max){
					max = trenutniMax;
				}
				if(trenutniMin < min){
					min = trenutniMin;
				}
			}
			tmpMinMax[1] = max + "\n" + min;
			
			max = -1000;
			min = 1000;
			for(int i = 6; i < 9; i++){
				trenutniMax = grad.getPrognozaAladin3()[i].gettMax();
				trenutniMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if(trenutniMax > max){
					max = trenutniMax;
				}
				if(trenutniMin < min){
					min = trenutniMin;
				}
			}
			tmpMinMax[2] = max + "\n" + min;
			
			// Called only when all three days were computed. After an exception, grad keeps its
			// previous tMinMaxAladin3.
			grad.settMinMaxAladin3(tmpMinMax);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return grad;
	}
	
	/**
	 * Provjerava ima li povezanosti na mobilni (3G) ili WiFi internet
	 * @return boolean
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	
	    // if no network is available networkInfo will be null, otherwise check if we are connected
	    if (networkInfo != null && networkInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	/** 
	 * Metoda za prikaz <br> na remote view <br> nakon dohvata podataka
	 
	 */
	private void prikaziPodatkeNaWidgetu(Grad grad, int widgetId){
		RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget);
		// A null grad adds nothing, so the widget keeps what it showed.
		if(grad!=null){
			try{
				remoteViews.setTextViewText(R.id.tvWNaziv, grad.getNaziv());
				
				//ako je bilo ispravno dohvaceno od ECMWF
				if(!grad.isSamoAladin()){ 
					remoteViews.setTextViewText(R.id.tvWTminmaxDanas, grad.getPrognoza()[0].gettMax() + "\n" + grad.getPrognoza()[0].gettMin());
					remoteViews.setTextViewText(R.id.tvWTminmaxSutra, grad.getPrognoza()[1].gettMax() + "\n" + grad.getPrognoza()[1].gettMin());
					remoteViews.setTextViewText(R.id.tvWTminmaxPrekosutra, grad.getPrognoza()[2].gettMax() + "\n" + grad.getPrognoza()[2].gettMin());
					
					remoteViews.setTextViewText(R.id.tvWDanDanas, "DANAS");
					remoteViews.setTextViewText(R.id.tvWDanSutra, grad.getPrognoza()[1].getHrNazivDanaUTjednuSkraceno());
					remoteViews.setTextViewText(R.id.tvWDanPrekosutra, grad.getPrognoza()[2].getHrNazivDanaUTjednuSkraceno());
					
					remoteViews.setImageViewResource(R.id.ivWStanjeDanas, grad.getPrognoza()[0].getIconResourceId());
					remoteViews.setImageViewResource(R.id.ivWStanjeSutra, grad.getPrognoza()[1].getIconResourceId());
					remoteViews.setImageViewResource(R.id.ivWStanjePrekosutra, grad.getPrognoza()[2].getIconResourceId());
				}else{
					remoteViews.setTextViewText(R.id.tvWTminmaxDanas, grad.gettMinMaxAladin3()[0]);
					remoteViews.setTextViewText(R.id.tvWTminmaxSutra, grad.gettMinMaxAladin3()[1]);
					remoteViews.setTextViewText(R.id.tvWTminmaxPrekosutra, grad.gettMinMaxAladin3()[2]);
					
					remoteViews.setTextViewText(R.id.tvWDanDanas, "DANAS");
					// Index 4 is the middle entry of tomorrow's group (3-5), and index 7 is the
					// middle entry of the day after's group (6-8).
					remoteViews.setTextViewText(R.id.tvWDanSutra, grad.getPrognozaAladin3()[4].getHrNazivDanaUTjednuSkraceno());
					remoteViews.setTextViewText(R.id.tvWDanPrekosutra, grad.getPrognozaAladin3()[7].getHrNazivDanaUTjednuSkraceno());
					
					remoteViews.setImageViewResource(R.id.ivWStanjeDanas, grad.getPrognozaAladin3()[0].getIconResourceId());
					remoteViews.setImageViewResource(R.id.ivWStanjeSutra, grad.getPrognozaAladin3()[4].getIconResourceId());
					remoteViews.setImageViewResource(R.id.ivWStanjePrekosutra, grad.getPrognozaAladin3()[7].getIconResourceId());
				}
				
			}catch(Exception e){
				Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - HrVrijemeUpdateWidgetService onStart() - Prikaz podataka widget");
				Toast.makeText(this, "Greška kod dohvaćanja podataka!", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}//if grad
		//partiallyUpdateAppWidget request mora bit do kraja, izvan ovog try{}
		appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);	
	}
	
	/** 
	 * Metoda registrira događaje kliktanja
	 */
	private void registrirajOnClickListenere(){
		// Built separately from the data views. Both this method and prikaziPodatkeNaWidgetu merge
		// their RemoteViews into the widget (partial update), so neither drops what the other set.
		RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget);
		Intent clickIntent;
		PendingIntent pendingIntent;
		
		/* Click na update tv widget */
		clickIntent = new Intent(getApplicationContext(), HrVrijemeWidgetProvider.class);
		// Tapping the city name sends ACTION_APPWIDGET_UPDATE with CLICK_EXTRA to the provider,
		// which triggers a new update cycle.
		clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		clickIntent.putExtra(CLICK_EXTRA, true);
		
		// With request code 0 and FLAG_UPDATE_CURRENT, a single PendingIntent is reused and its
		// extras are replaced with the current id list.
		pendingIntent = PendingIntent.getBroadcast (getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.tvWNaziv, pendingIntent);
		
		/* Klik na ikonu za sutra ili prekosutra otvara aplikaciju (splash activity) */
		clickIntent = new Intent(getApplicationContext(), HrVrijemeSplash.class);
		pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
				clickIntent, 0);
		
		remoteViews.setOnClickPendingIntent(R.id.ivWStanjeSutra, pendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.ivWStanjePrekosutra, pendingIntent);
		
		
		appWidgetManager.partiallyUpdateAppWidget(currentWidgetId, remoteViews);	
	}
	
	/**
	 * AsyncTask za dohvat prognoze u pozadinskoj <br> dretvi
	 *
	 */
	private class RefeshData extends AsyncTask<Void, Void, Grad>{
		
		private final int widgetId;
		
		RefeshData(int widgetId){
			this.widgetId = widgetId;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Grad doInBackground(Void... params){
			Grad gradPrognoza = null;
			Grad gradPrognozaAladin3;
			Grad grad = null;
			boolean gp = false;
			boolean gpa = false;
			
			try{
				grad = new Grad();
				grad.setZadnjeOsvjezavanje(Calendar.getInstance());
				
				/* Parsiranje ECMWF prognoze */
				if(MjestaHelper.ECMWFpostoji(odabraniGrad)){
					gradPrognoza = HtmlPrognozaParser.osvjeziPrognozu(odabraniGrad);
				}
				
				
				/* Parsiranje Aladin 3 prognoze */
				gradPrognozaAladin3 = HtmlPrognozaParserAladin3.osvjeziPrognozu(odabraniGrad);
				
				if(gradPrognoza != null) { //nema errora od HrVrijeme
					grad.setPrognoza(gradPrognoza.getPrognoza());
					grad.setNaziv(gradPrognoza.getNaziv());
					
					gp = true;
				}
				
				if(gradPrognozaAladin3 == null) { //ima errora
					publishProgress();
				}else{ //nema errora od HrVrijeme
					grad.setPrognozaAladin3(gradPrognozaAladin3.getPrognozaAladin3());
					// When both sources succeed, the Aladin 3 name overwrites the ECMWF name.
					grad.setNaziv(gradPrognozaAladin3.getNaziv());
					
					gpa = true;
				}
				
				// If only Aladin 3 failed, samoAladin keeps whatever Grad sets by default and no
				// min/max values are derived. If both failed, grad is null.
				if(gpa && gp){ // ako postoji i ECMWF i Aladin 3
					grad = setECMWFMinMaxToAladinMinMax(grad);
					grad.setSamoAladin(false);
				}else if(!gp && gpa){ // ako len postoji Aladin 3
					grad.setSamoAladin(true);
					grad = setTMinMaxAladin3(grad);
				}else if(!gp){ // nema nijedne prognoze
					grad = null;
				}
				
			}catch(Exception e){
				Log.e(HrPrognozaActivity.DEBUG_TAG, "ERROR - doInBackground");
				e.printStackTrace();
				grad = null;
			}
			return grad;
		}

		@Override
		protected void onProgressUpdate(Void... unused) {
			Toast.makeText(HrVrijemeUpdateWidgetService.this, "Greška kod dohvaćanja trodnevne prognoze!", Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPostExecute(Grad grad) {
			prikaziPodatkeNaWidgetu(grad, widgetId);
			/* Spremanje podataka u preferences file */
			writePrefsGrad(grad);
			Log.i(HrPrognozaActivity.DEBUG_TAG, "Finished Widget Update Service");
			if (--brojZadataka == 0) {
				stopSelf();
			}
		}
	}
	
}//HrVrijemeUpdateWidgetService

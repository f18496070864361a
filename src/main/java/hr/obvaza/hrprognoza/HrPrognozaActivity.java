/*
 * Shows a weather forecast for one chosen place and keeps it cached between launches. onCreate
 * binds the views, draws the forecast last stored in the default SharedPreferences through
 * readPrefsGrad and prikaziGrad, and starts UcitajAktualnePodatke when isRefreshNeeded and a live
 * network allow it; the refresh menu item and the OK button of the place dialog start the same
 * task. The task fetches two forecasts for the code in odabraniGrad off the UI thread and merges
 * them into one Grad. Back on the UI thread it draws that Grad, saves it with writePrefsGrad and
 * broadcasts a widget update. Two layouts share the views: a seven-day table whose first three
 * days open into three-part detail rows, or, when only the Aladin data arrived, those three days
 * alone.
 */
package hr.obvaza.hrprognoza;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import hr.obvaza.hrprognoza.model.Grad;
import hr.obvaza.hrprognoza.model.MjestaHelper;
import hr.obvaza.hrprognoza.model.Prognoza;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Main screen; holds the last shown Grad and the selected place code, and writes both the forecast
 * cache and the dialog's spinner positions to the default preferences.
 */
public class HrPrognozaActivity extends Activity {

	/**
	 * Tag for every error logged in this class.
	 */
	public static final String DEBUG_TAG = "hrVrijemeTag";
	
	/**
	 * Place code sent to both parsers; loaded from preferences in onCreate with KOD_ZAGREB_GRIČ as
	 * the default, replaced by the dialog's OK button, and read by the background task, so it must
	 * be set before the task starts.
	 */
	private int odabraniGrad;
	
	private SharedPreferences prefs;
	
	private AdView adView;
	
	private Button btChange;
	
	private ImageView ivShareButton;
	
	/**
	 * Weather icons for the seven day rows; in Aladin-only mode just the first three are filled.
	 */
	private ImageView ivStanje[];
	
	/**
	 * Nine detail icons, three per day for the first three days; index is day*3 + part, so the
	 * layout ids ivStanje2_1..2_3 are slots 3 to 5.
	 */
	private ImageView ivStanjeAladin[];
	
	private ImageView ivVjetar[];
	
	private ImageView ivVjetarAladin[];
	
	/**
	 * Min/max text of the seven day rows; in Aladin-only mode slots 0 to 2 take the prebuilt
	 * "max\nmin" strings.
	 */
	private TextView tvTempMinMax[];
	
	/**
	 * Min/max text of the nine detail cells, ordered like ivStanjeAladin.
	 */
	private TextView tvTempMinMaxAladin[];
	
	private TextView tvDan[];
	
	/**
	 * Grad last shown; prikaziGrad draws only while this field is non-null, so onCreate gives it
	 * an empty Grad and a failed fetch sets it to null.
	 */
	private Grad trazeniGrad;
	
	/**
	 * Rows for days 1 to 7 (layout ids tableRow7 to tableRow13); the first three toggle their
	 * detail rows when tapped, and rows 4 to 7 are hidden in Aladin-only mode.
	 */
	private TableRow trDanas;
	private TableRow trSutra;
	private TableRow trPrekosutra;
	private TableRow trDan4;
	private TableRow trDan5;
	private TableRow trDan6;
	private TableRow trDan7;
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_IZABERI_MJESTO = 11;
	
	/**
	 * Key of the last fetch time, written as day.month.year-hour without zero padding, for example
	 * "5.3.<year>-14", and parsed back with the pattern dd.MM.yyyy-HH, which still accepts
	 * one-digit fields when parsing.
	 */
	public static final String PREFS_TERMIN = "termin_odabrani_grad";
	
	/**
	 * Key prefix for the three "max\nmin" strings of Aladin-only mode; the day index 0 to 2 is
	 * appended.
	 */
	public static final String PREFS_MIN_MAX_ALADIN = "prognoza_min_max_aladin";
	
	/**
	 * Key of the layout flag; readPrefsGrad defaults it to true, so with nothing stored the
	 * Aladin-only branch is read.
	 */
	public static final String PREFS_PROGNOZA_SAMO_ALADIN = "samo_aladin_odabrani_grad";

	/**
	 * Per-day key prefixes of the seven-day table; the index 0 to 6 is appended, giving for
	 * example "prognoza_tmin3" for the fourth day.
	 */
	public static final String PREFS_PROGNOZA_DAN = "prognoza_dan";
	public static final String PREFS_PROGNOZA_STANJE = "prognoza_stanje";
	public static final String PREFS_PROGNOZA_VJETAR_IKONA = "prognoza_vjetar_ikona";
	public static final String PREFS_PROGNOZA_TMIN = "prognoza_tmin";
	public static final String PREFS_PROGNOZA_TMAX = "prognoza_tmax";

	/**
	 * Key prefixes for the nine Aladin slots; the slot index 0 to 8 is appended.
	 */
	public static final String PREFS_PROGNOZA_ALADIN_DAN = "prognoza_aladin_dan";
	public static final String PREFS_PROGNOZA_ALADIN_STANJE = "prognoza_aladin_stanje";
	public static final String PREFS_PROGNOZA_ALADIN_VJETAR_IKONA = "prognoza_aladin_vjetar_ikona";
	public static final String PREFS_PROGNOZA_ALADIN_TMIN = "prognoza_aladin_tmin";
	public static final String PREFS_PROGNOZA_ALADIN_TMAX = "prognoza_aladin_tmax";
	
	/**
	 * Spinner positions saved by the OK button and restored when the dialog is built.
	 */
	public static final String PREFS_SPINNER_POZICIJA_ZUPANIJA = "spinner_odabrana_zupanija";
	public static final String PREFS_SPINNER_POZICIJA_MJESTO = "spinner_odabrano_mjesto";

	/**
	 * Selected place code, read in onCreate and written by the OK button, and the place name from
	 * the last saved forecast.
	 */
	public static final String PREFS_ODABRANI_GRAD_KOD = "odabrani_grad";
	public static final String PREFS_ODABRANI_GRAD_NAZIV = "naziv_odabrani_grad";
	
	/**
	 * Place codes; KOD_ZAGREB_GRIČ is the selection used when none is stored.
	 */
	public static final int KOD_SIBENIK = 14438;
	public static final int KOD_KNIN = 14442;
	public static final int KOD_SPLIT = 14445;
	public static final int KOD_MAKARSKA = 14454;
	public static final int KOD_PLOCE = 14462;
	public static final int KOD_DUBROVNIK = 14472;
	public static final int KOD_OSIJEK = 14279;
	public static final int KOD_KRIZEVCI = 14248;
	public static final int KOD_VARAZDIN = 14246;
	public static final int KOD_KRAPINA = 14234;
	public static final int KOD_ZAGREB_GRIČ = 14240;
	public static final int KOD_ZAGREB_MAKSIMIR = 55555;
	public static final int KOD_SISAK = 14244;
	public static final int KOD_KARLOVAC = 14232;
	public static final int KOD_GRADISTE_ZUPANJA = 14382;
	public static final int KOD_SLAVNOSKI_BROD = 14370;
	public static final int KOD_BJELOVAR = 14253;
	public static final int KOD_BILOGORA = 14256;
	public static final int KOD_DARUVAR = 14258;
	public static final int KOD_RIJEKA = 14317;
	public static final int KOD_PAZIN = 14308;
	public static final int KOD_KRK_MALINSKA = 14006;
	public static final int KOD_OGULIN = 14328;
	public static final int KOD_GOSPIC = 14330;
	public static final int KOD_ZADAR = 14428;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
                
        adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored place code decides what the first fetch asks for.
        odabraniGrad = prefs.getInt(PREFS_ODABRANI_GRAD_KOD, KOD_ZAGREB_GRIČ);
        
        ivShareButton = (ImageView)findViewById(R.id.ivShareButton);
        ivShareButton.setOnClickListener(new OnClickListener(){

        	public void onClick(View v) {
        		share();
        	}
        	
        });

        btChange = (Button)findViewById(R.id.btChange);
        btChange.setOnClickListener(new OnClickListener() {         

        	public void onClick(View v) {
        		// Through showDialog the framework builds the dialog with onCreateDialog on first
        		// use and reuses that same dialog afterwards.
        		showDialog(DIALOG_IZABERI_MJESTO);

        	}
        });
        
        // Seven day slots, index 0 being today, the same order as the Grad's seven-day array.
        tvDan = new TextView[7];
        tvDan[0] = (TextView)findViewById(R.id.tvDan1);
        tvDan[1] = (TextView)findViewById(R.id.tvDan2);
        tvDan[2] = (TextView)findViewById(R.id.tvDan3);
        tvDan[3] = (TextView)findViewById(R.id.tvDan4);
        tvDan[4] = (TextView)findViewById(R.id.tvDan5);
        tvDan[5] = (TextView)findViewById(R.id.tvDan6);
        tvDan[6] = (TextView)findViewById(R.id.tvDan7);

        tvTempMinMax = new TextView[7];
        tvTempMinMax[0] = (TextView)findViewById(R.id.tvTempMinMax1);
        tvTempMinMax[1] = (TextView)findViewById(R.id.tvTempMinMax2);
        tvTempMinMax[2] = (TextView)findViewById(R.id.tvTempMinMax3);
        tvTempMinMax[3] = (TextView)findViewById(R.id.tvTempMinMax4);
        tvTempMinMax[4] = (TextView)findViewById(R.id.tvTempMinMax5);
        tvTempMinMax[5] = (TextView)findViewById(R.id.tvTempMinMax6);
        tvTempMinMax[6] = (TextView)findViewById(R.id.tvTempMinMax7);
 
        // Three detail slots for each of the first three days, in the order of the Grad's nine
        // Aladin entries.
        tvTempMinMaxAladin = new TextView[9];
        tvTempMinMaxAladin[0] = (TextView)findViewById(R.id.tvTempMinMax1_1);
        tvTempMinMaxAladin[1] = (TextView)findViewById(R.id.tvTempMinMax1_2);
        tvTempMinMaxAladin[2] = (TextView)findViewById(R.id.tvTempMinMax1_3);
        tvTempMinMaxAladin[3] = (TextView)findViewById(R.id.tvTempMinMax2_1);
        tvTempMinMaxAladin[4] = (TextView)findViewById(R.id.tvTempMinMax2_2);
        tvTempMinMaxAladin[5] = (TextView)findViewById(R.id.tvTempMinMax2_3);
        tvTempMinMaxAladin[6] = (TextView)findViewById(R.id.tvTempMinMax3_1);
        tvTempMinMaxAladin[7] = (TextView)findViewById(R.id.tvTempMinMax3_2);
        tvTempMinMaxAladin[8] = (TextView)findViewById(R.id.tvTempMinMax3_3);
        
        ivStanje = new ImageView[7];
        ivStanje[0] = (ImageView)findViewById(R.id.ivStanje1);
        ivStanje[1] = (ImageView)findViewById(R.id.ivStanje2);
        ivStanje[2] = (ImageView)findViewById(R.id.ivStanje3);
        ivStanje[3] = (ImageView)findViewById(R.id.ivStanje4);
        ivStanje[4] = (ImageView)findViewById(R.id.ivStanje5);
        ivStanje[5] = (ImageView)findViewById(R.id.ivStanje6);
        ivStanje[6] = (ImageView)findViewById(R.id.ivStanje7);
        
        ivStanjeAladin = new ImageView[9];
        ivStanjeAladin[0] = (ImageView)findViewById(R.id.ivStanje1_1);
        ivStanjeAladin[1] = (ImageView)findViewById(R.id.ivStanje1_2);
        ivStanjeAladin[2] = (ImageView)findViewById(R.id.ivStanje1_3);
        ivStanjeAladin[3] = (ImageView)findViewById(R.id.ivStanje2_1);
        ivStanjeAladin[4] = (ImageView)findViewById(R.id.ivStanje2_2);
        ivStanjeAladin[5] = (ImageView)findViewById(R.id.ivStanje2_3);
        ivStanjeAladin[6] = (ImageView)findViewById(R.id.ivStanje3_1);
        ivStanjeAladin[7] = (ImageView)findViewById(R.id.ivStanje3_2);
        ivStanjeAladin[8] = (ImageView)findViewById(R.id.ivStanje3_3);
        
        ivVjetar = new ImageView[7];
        ivVjetar[0] = (ImageView)findViewById(R.id.ivVjetar1);
        ivVjetar[1] = (ImageView)findViewById(R.id.ivVjetar2);
        ivVjetar[2] = (ImageView)findViewById(R.id.ivVjetar3);
        ivVjetar[3] = (ImageView)findViewById(R.id.ivVjetar4);
        ivVjetar[4] = (ImageView)findViewById(R.id.ivVjetar5);
        ivVjetar[5] = (ImageView)findViewById(R.id.ivVjetar6);
        ivVjetar[6] = (ImageView)findViewById(R.id.ivVjetar7);
        
        ivVjetarAladin = new ImageView[9];
        ivVjetarAladin[0] = (ImageView)findViewById(R.id.ivVjetar1_1);
        ivVjetarAladin[1] = (ImageView)findViewById(R.id.ivVjetar1_2);
        ivVjetarAladin[2] = (ImageView)findViewById(R.id.ivVjetar1_3);
        ivVjetarAladin[3] = (ImageView)findViewById(R.id.ivVjetar2_1);
        ivVjetarAladin[4] = (ImageView)findViewById(R.id.ivVjetar2_2);
        ivVjetarAladin[5] = (ImageView)findViewById(R.id.ivVjetar2_3);
        ivVjetarAladin[6] = (ImageView)findViewById(R.id.ivVjetar3_1);
        ivVjetarAladin[7] = (ImageView)findViewById(R.id.ivVjetar3_2);
        ivVjetarAladin[8] = (ImageView)findViewById(R.id.ivVjetar3_3);
        
        // Day rows are looked up by layout id; these four-to-thirteen ids must stay in step with
        // the layout file.
        trDanas = (TableRow)findViewById(R.id.tableRow7);
        trSutra = (TableRow)findViewById(R.id.tableRow8);
        trPrekosutra = (TableRow)findViewById(R.id.tableRow9);        
        trDan4 = (TableRow)findViewById(R.id.tableRow10);
        trDan5 = (TableRow)findViewById(R.id.tableRow11);
        trDan6 = (TableRow)findViewById(R.id.tableRow12);
        trDan7 = (TableRow)findViewById(R.id.tableRow13);
                        
        // Opens or closes the three detail rows of day one; only the first row's visibility is
        // read, so the three rows always change together.
        trDanas.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				TableRow trDanas1;
				TableRow trDanas2;
				TableRow trDanas3;
				
				trDanas1 = (TableRow)findViewById(R.id.tableRow7_1);
				trDanas2 = (TableRow)findViewById(R.id.tableRow7_2);
				trDanas3 = (TableRow)findViewById(R.id.tableRow7_3);
				
				if (trDanas1.getVisibility() == View.GONE) {
					trDanas1.setVisibility(View.VISIBLE);
					trDanas2.setVisibility(View.VISIBLE);
					trDanas3.setVisibility(View.VISIBLE);

				} else {
					trDanas1.setVisibility(View.GONE);
					trDanas2.setVisibility(View.GONE);
					trDanas3.setVisibility(View.GONE);
				}
			}
		});
        
        // Same toggle for the detail rows of day two.
        trSutra.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				TableRow trSutra1;
				TableRow trSutra2;
				TableRow trSutra3;
				
				trSutra1 = (TableRow)findViewById(R.id.tableRow8_1);
				trSutra2 = (TableRow)findViewById(R.id.tableRow8_2);
				trSutra3 = (TableRow)findViewById(R.id.tableRow8_3);
				
				if (trSutra1.getVisibility() == View.GONE) {
					trSutra1.setVisibility(View.VISIBLE);
					trSutra2.setVisibility(View.VISIBLE);
					trSutra3.setVisibility(View.VISIBLE);

				} else {
					trSutra1.setVisibility(View.GONE);
					trSutra2.setVisibility(View.GONE);
					trSutra3.setVisibility(View.GONE);
				}
			}
		});
        
        // Same toggle for the detail rows of day three.
        trPrekosutra.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				TableRow trPreksutra1;
				TableRow trPreksutra2;
				TableRow trPreksutra3;
				
				trPreksutra1 = (TableRow)findViewById(R.id.tableRow9_1);
				trPreksutra2 = (TableRow)findViewById(R.id.tableRow9_2);
				trPreksutra3 = (TableRow)findViewById(R.id.tableRow9_3);
				
				if (trPreksutra1.getVisibility() == View.GONE) {
					trPreksutra1.setVisibility(View.VISIBLE);
					trPreksutra2.setVisibility(View.VISIBLE);
					trPreksutra3.setVisibility(View.VISIBLE);

				} else {
					trPreksutra1.setVisibility(View.GONE);
					trPreksutra2.setVisibility(View.GONE);
					trPreksutra3.setVisibility(View.GONE);
				}
			}
		});
                
        // Must be non-null before the next call or prikaziGrad draws nothing.
        trazeniGrad = new Grad();
        
        prikaziGrad(readPrefsGrad());

        // A fetch starts here only when automatic refresh is on, the stored fetch time is old
        // enough and a connected network exists; otherwise the cached data stays on screen.
        if (isRefreshNeeded()) {
	        if (isNetworkAvailable()) {		        	
	        	new UcitajAktualnePodatke().execute();
	        } else {
	        	Toast.makeText(this, "Nemoguće je dohvatiti nove podatke - internet je nedostupan.", Toast.LENGTH_LONG).show();
	        }
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.appmenu,menu);
		
        return true;
	}

	/**
	 * Opens a chooser for any app that accepts plain text, carrying a fixed message with the store
	 * link.
	 */
	public void share(){
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String shareMessage = "HR Vrijeme - https://play.google.com/store/apps/details?id=hr.obvaza.hrprognoza";
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
		startActivity(Intent.createChooser(shareIntent, "Podijeli preko:"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
        case R.id.menu_item_refresh:
	        if (isNetworkAvailable()) {				
				new UcitajAktualnePodatke().execute();
	        } else {
	        	Toast.makeText(this, "Nemoguće je dohvatiti podatke - internet je nedostupan.", Toast.LENGTH_LONG).show();
	        }
        	break;
        case R.id.menu_item_settings:
        	startActivity(new Intent(this, HrVrijemeSettingsActivity.class));
        	break;
        case R.id.menu_item_info:
            startActivity(new Intent(this, HrPrognozaInfo.class));
        	break;
        case R.id.menu_item_opis_simbola:
            startActivity(new Intent(this, HrVrijemeOpisSimbola.class));
        	break;
        case R.id.menu_item_share:
        	share();
        	break;
        default:
            result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
    /**
     * True only when an active network exists and reports itself connected; a null NetworkInfo, as
     * with no active network, gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
                return true;
        }
        return false;
	}
    
    /**
     * Saves a Grad into the default preferences under the indexed keys above, returning true on
     * success. All puts go into one editor committed at the end, so any exception, such as a null
     * grad after a failed fetch, leaves the stored cache untouched and returns false.
     */
    private boolean writePrefsGrad(Grad grad){
    	boolean result = true;
    	
    	SharedPreferences wPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	
		try {
			String termin;
			String terminPrognoza;
			int mjesec;
			int mjesecPrognoza;
			
			// Calendar months start at zero, hence the +1 before the month is written.
			mjesec = grad.getZadnjeOsvjezavanje().get(Calendar.MONTH)+1;
			// Only the hour is kept, so isRefreshNeeded later counts elapsed time from the start
			// of that hour.
			termin = grad.getZadnjeOsvjezavanje().get(Calendar.DATE)+"."+mjesec+"."+grad.getZadnjeOsvjezavanje().get(Calendar.YEAR)+"-"+grad.getZadnjeOsvjezavanje().get(Calendar.HOUR_OF_DAY);

			SharedPreferences.Editor prefsEditor = wPrefs.edit();
			
			prefsEditor.putString(PREFS_ODABRANI_GRAD_NAZIV, grad.getNaziv());
	    	
			prefsEditor.putString(PREFS_TERMIN, termin);
			prefsEditor.putBoolean(PREFS_PROGNOZA_SAMO_ALADIN, grad.isSamoAladin());
	    	
			int i;
			// Full mode saves seven day entries and nine Aladin slots; Aladin-only mode saves
			// three day strings with their min/max text plus the nine slots, matching what
			// readPrefsGrad expects for each flag value.
			if (!grad.isSamoAladin()) {
		    	for (i=0; i<7; i++) {
					mjesecPrognoza = grad.getPrognoza()[i].getDan().get(Calendar.MONTH)+1;
					// The trailing dot matches the dd.MM.yyyy. pattern used when reading the day
					// back.
					terminPrognoza = grad.getPrognoza()[i].getDan().get(Calendar.DATE)+"."+mjesecPrognoza+"."+grad.getPrognoza()[i].getDan().get(Calendar.YEAR)+".";
			    	prefsEditor.putString(PREFS_PROGNOZA_DAN+i, terminPrognoza);
			    	prefsEditor.putInt(PREFS_PROGNOZA_STANJE+i, grad.getPrognoza()[i].getStanje());
			    	prefsEditor.putInt(PREFS_PROGNOZA_TMIN+i, grad.getPrognoza()[i].gettMin());
			    	prefsEditor.putInt(PREFS_PROGNOZA_TMAX+i, grad.getPrognoza()[i].gettMax());
			    	prefsEditor.putInt(PREFS_PROGNOZA_VJETAR_IKONA+i, grad.getPrognoza()[i].getVjetar());
		    	}
		    	for (i=0; i<9; i++) {
					mjesecPrognoza = grad.getPrognozaAladin3()[i].getDan().get(Calendar.MONTH)+1;
					terminPrognoza = grad.getPrognozaAladin3()[i].getDan().get(Calendar.DATE)+"."+mjesecPrognoza+"."+grad.getPrognozaAladin3()[i].getDan().get(Calendar.YEAR)+".";
			    	prefsEditor.putString(PREFS_PROGNOZA_ALADIN_DAN+i, terminPrognoza);
			    	prefsEditor.putInt(PREFS_PROGNOZA_ALADIN_STANJE+i, grad.getPrognozaAladin3()[i].getStanje());
			    	prefsEditor.putInt(PREFS_PROGNOZA_ALADIN_TMIN+i, grad.getPrognozaAladin3()[i].gettMin());
			    	prefsEditor.putInt(PREFS_PROGNOZA_ALADIN_TMAX+i, grad.getPrognozaAladin3()[i].gettMax());
			    	prefsEditor.putInt(PREFS_PROGNOZA_ALADIN_VJETAR_IKONA+i, grad.getPrognozaAladin3()[i].getVjetar());
		    	}
			} else {
		    	// Day strings here come from Aladin slots 0 to 2 and the min/max text from the
		    	// prebuilt three-entry array, which must already exist.
		    	for (i=0; i<3; i++) {
					mjesecPrognoza = grad.getPrognozaAladin3()[i].getDan().get(Calendar.MONTH)+1;
					terminPrognoza = grad.getPrognozaAladin3()[i].getDan().get(Calendar.DATE)+"."+mjesecPrognoza+"."+grad.getPrognozaAladin3()[i].getDan().get(Calendar.YEAR)+".";
			    	prefsEditor.putString(PREFS_PROGNOZA_DAN+i, terminPrognoza);
			    	prefsEditor.putString(PREFS_MIN_MAX_ALADIN+i, grad.gettMinMaxAladin3()[i]);
		    	}
		    	for (i=0; i<9; i++) {
					mjesecPrognoza = grad.getPrognozaAladin3()[i].getDan().get(Calendar.MONTH)+1;
					terminPrognoza = grad.getPrognozaAladin3()[i].getDan().get(Calendar.DATE)+"."+mjesecPrognoza+"."+grad.getPrognozaAladin3()[i].getDan().get(Calendar.YEAR)+".";
			    	prefsEditor.putString(PREFS_PROGNOZA_ALADIN_DAN+i, terminPrognoza);
			    	prefsEditor.putInt(PREFS_PROGNOZA_ALADIN_STANJE+i, grad.getPrognozaAladin3()[i].getStanje());
			    	prefsEditor.putInt(PREFS_PROGNOZA_ALADIN_TMIN+i, grad.getPrognozaAladin3()[i].gettMin());
			    	prefsEditor.putInt(PREFS_PROGNOZA_ALADIN_TMAX+i, grad.getPrognozaAladin3()[i].gettMax());
			    	prefsEditor.putInt(PREFS_PROGNOZA_ALADIN_VJETAR_IKONA+i, grad.getPrognozaAladin3()[i].getVjetar());
		    	}
			}
	    	
	    	// commit writes synchronously, so the data is stored before the widget update
	    	// broadcast that follows in onPostExecute.
	    	prefsEditor.commit();
	    	
   	
		} catch (Exception e) {
			Log.e(DEBUG_TAG,"ERROR - writePrefsGrad");
			e.printStackTrace();
			result = false;
		}

		return result;		
    }
    
    /**
     * Rebuilds a Grad from the cached keys; every Prognoza and string is created first, so missing
     * keys become zeros, defaults or empty text. The forecast arrays are attached only after a
     * whole branch finishes, so on an exception the returned Grad keeps only the setters that
     * already ran.
     */
    private Grad readPrefsGrad() {
    	String naziv;
    	Calendar c, dan, d;
    	int tMin, tMax, i;
    	int stanje;
    	int vjetar;     	
    	Grad g = new Grad();
    	Prognoza p[] = new Prognoza[7];
    	Prognoza pALadin[] = new Prognoza[9];
    	String minMaxAladin[] = new String[3];
    	    	
    	for (i=0;i<7;i++) {
    		p[i] = new Prognoza();
    	}  
    	for (i=0;i<9;i++) {
    		pALadin[i] = new Prognoza();
    	}
    	for (i=0;i<3;i++) {
    		minMaxAladin[i] = "";
    	}   	
    	   
		try {			
	    	SharedPreferences rPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			DateFormat dfm = new SimpleDateFormat("dd.MM.yyyy-HH");
	    	c = Calendar.getInstance();
			// With nothing stored, the default fetch time is far in the past.
			c.setTime(dfm.parse(rPrefs.getString(PREFS_TERMIN, "01.01.2000-00")));	    	
	    	naziv = rPrefs.getString(PREFS_ODABRANI_GRAD_NAZIV, "-");

	    	g.setNaziv(naziv);
	    	g.setZadnjeOsvjezavanje(c);
	    	
			DateFormat dfmDan = new SimpleDateFormat("dd.MM.yyyy.");
			dan = Calendar.getInstance();

	    	// The stored layout flag picks which key set is read, so it must agree with the branch
	    	// writePrefsGrad used.
	    	if (!rPrefs.getBoolean(PREFS_PROGNOZA_SAMO_ALADIN, true)) {
	    	
		    	for (i=0; i<7; i++) {
		    		
		    		dan.setTime(dfmDan.parse(rPrefs.getString(PREFS_PROGNOZA_DAN+i, "01.01.2000.")));
		    		// dan is reused on every pass; cloning gives each Prognoza its own Calendar,
		    		// or all of them would end up with the last date parsed.
		    		d = (Calendar)dan.clone();
			    	p[i].setDan(d);
					
			    	stanje = rPrefs.getInt(PREFS_PROGNOZA_STANJE+i,0);
			    	p[i].setStanje(stanje);
	
			    	tMin = rPrefs.getInt(PREFS_PROGNOZA_TMIN+i,0);
			    	p[i].settMin(tMin);
	
			    	tMax = rPrefs.getInt(PREFS_PROGNOZA_TMAX+i,0);
			    	p[i].settMax(tMax);
	
			    	vjetar = rPrefs.getInt(PREFS_PROGNOZA_VJETAR_IKONA+i,0);
			    	p[i].setVjetar(vjetar);
		    	}
		    	for (i=0; i<9; i++) {
		    		dan.setTime(dfmDan.parse(rPrefs.getString(PREFS_PROGNOZA_ALADIN_DAN+i, "01.01.2000.")));
		    		d = (Calendar)dan.clone();
		    		pALadin[i].setDan(d);
					
			    	stanje = rPrefs.getInt(PREFS_PROGNOZA_ALADIN_STANJE+i,0);
			    	pALadin[i].setStanje(stanje);
	
			    	tMin = rPrefs.getInt(PREFS_PROGNOZA_ALADIN_TMIN+i,0);
			    	pALadin[i].settMin(tMin);
	
			    	tMax = rPrefs.getInt(PREFS_PROGNOZA_ALADIN_TMAX+i,0);
			    	pALadin[i].settMax(tMax);
	
			    	vjetar = rPrefs.getInt(PREFS_PROGNOZA_ALADIN_VJETAR_IKONA+i,0);
			    	pALadin[i].setVjetar(vjetar);
		    	}
	
		    	g.setPrognoza(p);
		    	g.setPrognozaAladin3(pALadin);
		    	g.setSamoAladin(false);

	    	} else {
	    			    	
		    	// Each stored day string must still parse or the exception ends the read; a
		    	// missing min/max entry shows as "x\nx", an x over an x.
		    	for (i=0; i<3; i++) {
		    	    dan.setTime(dfmDan.parse(rPrefs.getString(PREFS_PROGNOZA_DAN+i, "01.01.2000.")));
		    	    d = (Calendar)dan.clone();
		    	    minMaxAladin[i] = rPrefs.getString(PREFS_MIN_MAX_ALADIN+i, "x\nx");
		    	}
		    	for (i=0; i<9; i++) {
		    		dan.setTime(dfmDan.parse(rPrefs.getString(PREFS_PROGNOZA_ALADIN_DAN+i, "01.01.2000.")));
		    		d = (Calendar)dan.clone();
		    		pALadin[i].setDan(d);
					
			    	stanje = rPrefs.getInt(PREFS_PROGNOZA_ALADIN_STANJE+i,0);
			    	pALadin[i].setStanje(stanje);
	
			    	tMin = rPrefs.getInt(PREFS_PROGNOZA_ALADIN_TMIN+i,0);
			    	pALadin[i].settMin(tMin);
	
			    	tMax = rPrefs.getInt(PREFS_PROGNOZA_ALADIN_TMAX+i,0);
			    	pALadin[i].settMax(tMax);
	
			    	vjetar = rPrefs.getInt(PREFS_PROGNOZA_ALADIN_VJETAR_IKONA+i,0);
			    	pALadin[i].setVjetar(vjetar);
		    	}
		    	g.setPrognozaAladin3(pALadin);
		    	g.settMinMaxAladin3(minMaxAladin);
		    	g.setSamoAladin(true);

	    	}
	    	
		} catch (Exception e) {
			Log.e(DEBUG_TAG,"ERROR - readPrefsGrad");
			e.printStackTrace();
		}	
		
		return g;
	}
    
    /**
     * Draws a Grad into the views, but only while the trazeniGrad field is non-null, which is the
     * only case where onPostExecute hands in a real result. Any exception is logged and stops
     * drawing, leaving what was already set on screen.
     */
    private void prikaziGrad(Grad g) {
    	
		try {
			int i;
			
	    	if (trazeniGrad != null) {
	    		btChange.setText(g.getNaziv());

	    			// Full mode: day one is labelled "Danas" and the others by weekday name, all
	    			// seven rows filled and rows 4 to 7 shown.
	    			if (!g.isSamoAladin()) {
	    			
			    		tvDan[0].setText("Danas\n"+g.getPrognoza()[0].dateToString());
			            for(i=1;i<7;i++) {   
			                tvDan[i].setText(g.getPrognoza()[i].getHrNazivDanaUTjednu()+"\n"+g.getPrognoza()[i].dateToString());  
			            }
			            for(i=0;i<7;i++) {
			            	tvTempMinMax[i].setText(g.getPrognoza()[i].tempMinMaxToString());
			            	ivStanje[i].setImageResource(g.getPrognoza()[i].getIconResourceId());
			            	// The stored wind value is used directly as a drawable resource id.
			            	ivVjetar[i].setImageResource(g.getPrognoza()[i].getVjetar());
			            }
			            trDan4.setVisibility(View.VISIBLE);
			            trDan5.setVisibility(View.VISIBLE);
			            trDan6.setVisibility(View.VISIBLE);
			            trDan7.setVisibility(View.VISIBLE);
	    		
	    			} else {
	    				// Aladin-only mode takes dates from the first slot of each day (0, 3, 6)
	    				// and icons and wind from the middle slot (1, 4, 7); rows 4 to 7 are
	    				// hidden.
	    				tvDan[0].setText("Danas\n"+g.getPrognozaAladin3()[0].dateToString());
	    				tvDan[1].setText(g.getPrognozaAladin3()[3].getHrNazivDanaUTjednu()+"\n"+g.getPrognozaAladin3()[3].dateToString());
	    				tvDan[2].setText(g.getPrognozaAladin3()[6].getHrNazivDanaUTjednu()+"\n"+g.getPrognozaAladin3()[6].dateToString());

	    				tvTempMinMax[0].setText(g.gettMinMaxAladin3()[0]);
	    				tvTempMinMax[1].setText(g.gettMinMaxAladin3()[1]);
	    				tvTempMinMax[2].setText(g.gettMinMaxAladin3()[2]);
	    				
	    				ivStanje[0].setImageResource(g.getPrognozaAladin3()[1].getIconResourceId());
	    				ivStanje[1].setImageResource(g.getPrognozaAladin3()[4].getIconResourceId());
	    				ivStanje[2].setImageResource(g.getPrognozaAladin3()[7].getIconResourceId());

	    				ivVjetar[0].setImageResource(g.getPrognozaAladin3()[1].getVjetar());
	    				ivVjetar[1].setImageResource(g.getPrognozaAladin3()[4].getVjetar());
	    				ivVjetar[2].setImageResource(g.getPrognozaAladin3()[7].getVjetar());
	    				
	    				trDan4.setVisibility(View.GONE);
	    				trDan5.setVisibility(View.GONE);
	    				trDan6.setVisibility(View.GONE);
	    				trDan7.setVisibility(View.GONE);
	    			}
    			
	            // The nine detail cells are filled in both modes, so the Aladin array must hold
	            // nine entries either way.
	            for(i=0;i<9;i++) {
	            	// every third slot of a day is the night forecast
	            	if ((i+1) % 3 == 0) {
	            		ivStanjeAladin[i].setImageResource(g.getPrognozaAladin3()[i].getIconResourceIdNight());
	            	} else {
		            	ivStanjeAladin[i].setImageResource(g.getPrognozaAladin3()[i].getIconResourceId());	            		
	            	}
	            	ivVjetarAladin[i].setImageResource(g.getPrognozaAladin3()[i].getVjetar());
	            	tvTempMinMaxAladin[i].setText(g.getPrognozaAladin3()[i].tempMinMaxToString());
	            }

	    	}

		} catch (Exception e) {
			Log.e(DEBUG_TAG,"ERROR - onPostExecute - Prikaz podataka aplikacija");
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Overwrites tMax and tMin of days 0 to 2 in the seven-day array with the extremes of each
	 * group of three Aladin slots; -1000 and 1000 only seed the search. Example: slot maxima 18,
	 * 24, 15 and minima 12, 16, 10 give day 0 a max of 24 and a min of 10. The same Grad is
	 * changed and returned; on an exception the days already done keep their new values.
	 */
	public Grad setECMWFMinMaxToAladinMinMax(Grad grad) {
		int tmpMax, tmpMin, i;
		int max = -1000;
		int min = 1000;

		try {		
			for (i = 0; i < 3; i++) {
				tmpMax = grad.getPrognozaAladin3()[i].gettMax();
				tmpMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if (tmpMax > max) {
					max = tmpMax;
				}
				if (tmpMin < min) {
					min = tmpMin;
				}
			}
			grad.getPrognoza()[0].settMax(max);
			grad.getPrognoza()[0].settMin(min);
			max = -1000;
			min = 1000;

			for (i = 3; i < 6; i++) {
				tmpMax = grad.getPrognozaAladin3()[i].gettMax();
				tmpMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if (tmpMax > max) {
					max = tmpMax;
				}
				if (tmpMin < min) {
					min = tmpMin;
				}
			}
			grad.getPrognoza()[1].settMax(max);
			grad.getPrognoza()[1].settMin(min);
			max = -1000;
			min = 1000;

			for (i = 6; i < 9; i++) {
				tmpMax = grad.getPrognozaAladin3()[i].gettMax();
				tmpMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if (tmpMax > max) {
					max = tmpMax;
				}
				if (tmpMin < min) {
					min = tmpMin;
				}
			}
			grad.getPrognoza()[2].settMax(max);
			grad.getPrognoza()[2].settMin(min);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return grad;
	}
	
	/**
	 * Builds one "max\nmin" string per day from the same three-slot groups, for example "24\n10",
	 * shown in tvTempMinMax in Aladin-only mode. The array is stored only after all three days
	 * succeed, so an exception leaves the Grad's previous strings.
	 */
	public Grad setTMinMaxAladin3(Grad grad) {
		int tmpMax, tmpMin, i;
		String[] tmpMinMax = new String[3];
		for (i=0;i<3;i++) {
			tmpMinMax[i] = "";
		}
		try {
			int max = -1000;
			int min = 1000;
			
			for (i = 0; i < 3; i++) {
				tmpMax = grad.getPrognozaAladin3()[i].gettMax();
				tmpMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if (tmpMax > max) {
					max = tmpMax;
				}
				if (tmpMin < min) {
					min = tmpMin;
				}
			}
			
			tmpMinMax[0] = max+"\n"+min;
			max = -1000;
			min = 1000;

			for (i = 3; i < 6; i++) {
				tmpMax = grad.getPrognozaAladin3()[i].gettMax();
				tmpMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if (tmpMax > max) {
					max = tmpMax;
				}
				if (tmpMin < min) {
					min = tmpMin;
				}
			}
			
			tmpMinMax[1] = max+"\n"+min;
			max = -1000;
			min = 1000;

			for (i = 6; i < 9; i++) {
				tmpMax = grad.getPrognozaAladin3()[i].gettMax();
				tmpMin = grad.getPrognozaAladin3()[i].gettMin();
				
				if (tmpMax > max) {
					max = tmpMax;
				}
				if (tmpMin < min) {
					min = tmpMin;
				}
			}
			
			tmpMinMax[2] = max+"\n"+min;
			grad.settMinMaxAladin3(tmpMinMax);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return grad;
	}
    
    /**
     * Says whether onCreate should fetch: false when the automatic refresh setting (default on) is
     * off, otherwise true only when at least 13,000,000 ms, about 3 h 37 min, have passed since
     * the stored fetch hour.
     */
    private boolean isRefreshNeeded() {
		long elapsed, minRefreshInterval;
    	boolean refresh = true;
		Calendar termin = Calendar.getInstance();
    	Date now = new Date();
    	SharedPreferences rPrefs = PreferenceManager.getDefaultSharedPreferences(this);

    	if (!rPrefs.getBoolean("settings_automatic_refresh", true)) {
    		refresh = false;
    	} else {
			try {
				DateFormat dfm = new SimpleDateFormat("dd.MM.yyyy-HH");
				// If parsing fails, termin keeps the current time, elapsed is about zero and no
				// refresh happens.
				termin.setTime(dfm.parse(rPrefs.getString(PREFS_TERMIN, "01.01.2000-00")));
			} catch (ParseException e) {
	    		Log.e(DEBUG_TAG,"ERROR - onPostExecute - isRefreshNeeded");
				e.printStackTrace();
			}
	    	
	    	// Example: stored hour 8 and now 11:30 give 12,600,000 ms elapsed, below the limit, so
	    	// no fetch; at 11:40 the 13,200,000 ms exceed it and a fetch starts.
	    	minRefreshInterval = 13000000;
	    	elapsed = now.getTime() - termin.getTimeInMillis();

	    	if (elapsed < minRefreshInterval) {
	    		refresh = false;
	    	}
    	}
    	
    	return refresh;
    }
    
	/**
	 * Sends the update action straight to the widget provider class so it redraws after new data
	 * is committed.
	 */
	public void refreshWidget() {
		Intent i = new Intent(getApplicationContext(),HrVrijemeWidgetProvider.class);
		i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		sendBroadcast(i);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch(id) {
		case(DIALOG_IZABERI_MJESTO):
			dialog = createSelectionDialog();
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}

	/**
	 * Builds the place dialog: a county spinner, a place spinner filled for the chosen county, and
	 * OK and Cancel buttons. Saved positions, default 1, are applied only when in range.
	 */
	private Dialog createSelectionDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_selection_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // transparent background
		Button btOk = (Button) dialog.findViewById(R.id.btOK);
		Button btCancel = (Button) dialog.findViewById(R.id.btCancel);
		final Spinner spinnerZupanija = (Spinner)dialog.findViewById(R.id.spinnerZupanija);
		final Spinner spinnerMjesto = (Spinner)dialog.findViewById(R.id.spinnerMjesto);
				
		ArrayAdapter<CharSequence> adapterZupanija = new ArrayAdapter<CharSequence>(getApplicationContext(), android.R.layout.simple_spinner_item, MjestaHelper.naziviZupanija);
		adapterZupanija.setDropDownViewResource(R.layout.spinner_item);
		spinnerZupanija.setAdapter(adapterZupanija);
		
		// Position 1 is used when nothing is stored or reading fails.
		int spinnerPozicijaZup=1, spinnerPozicijaMjesto=1;
		
		try {
		   	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    	spinnerPozicijaZup = prefs.getInt(PREFS_SPINNER_POZICIJA_ZUPANIJA, 1);
	    	spinnerPozicijaMjesto = prefs.getInt(PREFS_SPINNER_POZICIJA_MJESTO, 1);
		} catch (Exception e) {
			Log.e(DEBUG_TAG,"ERROR - createSelectionDialog");
			e.printStackTrace();
		}
		
		if (spinnerZupanija.getCount() > spinnerPozicijaZup) {
			spinnerZupanija.setSelection(spinnerPozicijaZup);
		}
		
		if (spinnerMjesto.getCount() > spinnerPozicijaMjesto) {
			spinnerMjesto.setSelection(spinnerPozicijaMjesto);
		}	
		// Final copies so the county listener can restore the stored place when the stored county
		// is selected.
		final int spremljenaZup = spinnerPozicijaZup, spremljenoMjesto = spinnerPozicijaMjesto;
		
		spinnerZupanija.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// The place list is rebuilt from the county's name each time a county is picked,
				// replacing the previous list and its selection.
				TextView tvZupanija = (TextView)view;
				String zupanija = tvZupanija.getText().toString();

				ArrayAdapter<CharSequence> adapterMjesto = new ArrayAdapter<CharSequence>(getApplicationContext(), android.R.layout.simple_spinner_item, MjestaHelper.mjestaUZupaniji(MjestaHelper.zupanijaPoNazivuZupanije(zupanija)));
				adapterMjesto.setDropDownViewResource(R.layout.spinner_item);
				spinnerMjesto.setAdapter(adapterMjesto);
				// The place list exists only now, so the stored place is selected here, in the
				// stored county.
				if (pos == spremljenaZup && adapterMjesto.getCount() > spremljenoMjesto) {
					spinnerMjesto.setSelection(spremljenoMjesto);
				}
				// The place listener is set again with every new adapter; it only recolours the
				// shown item.
				spinnerMjesto.setOnItemSelectedListener(new MjestoOnItemSelectedListener());

				// The spinner's shown item is its first child, recoloured black.
				TextView selectedTextView = (TextView) parent.getChildAt(0);
				selectedTextView.setTextColor(Color.BLACK);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
			
		});
		
		btOk.setOnClickListener(new OnClickListener(){
			// The place code comes from the text of the selected place; it and both spinner
			// positions are saved, and the code is assigned to odabraniGrad before the task starts
			// because the task reads that field.
			public void onClick(View v) {
				TextView tvMjesto = (TextView)spinnerMjesto.getSelectedView();
				String mjesto = (String) tvMjesto.getText();
				odabraniGrad = MjestaHelper.nazivMjestaUKod(mjesto);	
				
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putInt(PREFS_ODABRANI_GRAD_KOD, odabraniGrad);	
				prefsEditor.putInt(PREFS_SPINNER_POZICIJA_MJESTO, spinnerMjesto.getSelectedItemPosition());
				prefsEditor.putInt(PREFS_SPINNER_POZICIJA_ZUPANIJA, spinnerZupanija.getSelectedItemPosition());
				prefsEditor.commit();
				
				new UcitajAktualnePodatke().execute();				
				dialog.dismiss();
			}
		});	
		
		btCancel.setOnClickListener(new OnClickListener(){
			// Closes without saving or fetching.
			public void onClick(View v) {		
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	/**
	 * Recolours the place spinner's shown item black whenever a place is picked.
	 */
	public class MjestoOnItemSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			TextView selectedTextView = (TextView) parent.getChildAt(0);
			selectedTextView.setTextColor(Color.BLACK);
		}

		public void onNothingSelected(AdapterView parent) {
		}
	}

    /**
     * Fetches and merges both forecasts; its progress dialog is created when the task is
     * constructed, so it must be built on the UI thread, as each call site here does. gp and gpa
     * record which source returned data.
     */
    private class UcitajAktualnePodatke extends AsyncTask<Void, Void, Grad> {

		ProgressDialog pd = new ProgressDialog(HrPrognozaActivity.this);
        Grad gradPrognoza = null;
        Grad gradPrognozaAladin3 = null;
        Grad grad;
        Calendar c;
        boolean gp = false;
        boolean gpa = false;
    	
    	@Override
    	protected void onPreExecute() {
    		pd.setMessage("Dohvaćam podatke...");
    		pd.setCancelable(false);
    		pd.show();    		
    	}

    	@Override
		protected Grad doInBackground(Void... unused) {	
			try {
				grad = new Grad();
        		
				c = Calendar.getInstance();
				grad.setZadnjeOsvjezavanje(c);
				// The seven-day source is asked only for codes MjestaHelper accepts; otherwise
				// gradPrognoza stays null and gp stays false.
				if (MjestaHelper.ECMWFpostoji(odabraniGrad)) {
					gradPrognoza = HtmlPrognozaParser.osvjeziPrognozu(odabraniGrad);
				}
				gradPrognozaAladin3 = HtmlPrognozaParserAladin3.osvjeziPrognozu(odabraniGrad);			
				
				// The seven-day name is set first and replaced by the Aladin name when that fetch
				// succeeds.
				if (gradPrognoza != null) {
					grad.setPrognoza(gradPrognoza.getPrognoza());
					grad.setNaziv(gradPrognoza.getNaziv());
					gp = true;
				}

				// A failed Aladin fetch triggers onProgressUpdate, which shows the error toast on
				// the UI thread while work continues.
				if (gradPrognozaAladin3 == null) {
					publishProgress();
				} else {
					grad.setPrognozaAladin3(gradPrognozaAladin3.getPrognozaAladin3());
					grad.setNaziv(gradPrognozaAladin3.getNaziv());
					gpa = true;
				}

				// Both sources: the seven-day table with the first three days' extremes taken from
				// Aladin. Aladin only: the three-day layout with string min/max. ECMWF only leaves
				// the mode flag as the new Grad has it; neither gives null, as a failed fetch does.
				if (gpa && gp) {
					grad = setECMWFMinMaxToAladinMinMax(grad);
					grad.setSamoAladin(false);
				} else if (!gp && gpa) {
					grad.setSamoAladin(true);
					grad = setTMinMaxAladin3(grad);
				} else if (!gp) {
					grad = null;
				}

			} catch (Exception e) {
        		Log.e(DEBUG_TAG,"ERROR - doInBackground");
				e.printStackTrace();        		
        		grad = null;
        	}
           	
			return grad;
		}
    	
		@Override
		protected void onProgressUpdate(Void... unused) {
			Toast.makeText(HrPrognozaActivity.this, "Greška kod dohvaćanja trodnevne prognoze!", Toast.LENGTH_LONG).show();
		}

		@Override
        protected void onPostExecute(Grad grad) { 
			trazeniGrad = grad;
			
			prikaziGrad(trazeniGrad);
					
			// The Handler is bound to the UI thread's looper, so the ad reloads there 30 s later.
			Handler handler = new Handler(); 
		    handler.postDelayed(new Runnable() { 
		         public void run() { 
		        	 adView.loadAd(new AdRequest());
		         } 
		    }, 30000);
		    
    		pd.dismiss();
	    	
	        writePrefsGrad(trazeniGrad);
	        
	    	refreshWidget();
	    	
		}
    	
    }
}

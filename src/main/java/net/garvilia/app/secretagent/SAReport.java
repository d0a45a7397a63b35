/*
 * Shows a list of report and help entries in the app's custom font, above an adaptive banner ad. A
 * row click finds the clicked label in menuItems and compares it with each stored label. Depending
 * on the match, it opens SAManual or SASCode, shows the report dialog, opens store pages, or shows
 * the privacy options. The banner is built in onCreate, and a request is made on each resume once
 * consent allows; pause and destroy are passed on to it.
 */
package net.garvilia.app.secretagent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.graphics.Insets;

import app.base.ReportDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import consent.ConsentChecker;

public class SAReport extends AppCompatActivity {

  public final int requestCode = 1234;

  public ListView listView;
  /**
   * Labels in row order. The click handler indexes this array with the clicked position, so it
   * must stay in the same order as the list handed to the adapter.
   */
  public String[] menuItems = null;
  public String manuLabel, rateLabel, proLabel, eggLabel, abaLabel, privacyLabel, moreLabel;
  public ArrayAdapter adapter;

  public ReportDialog dialog;

  public AdView adView = null;
  public FrameLayout adContainer = null;
  public Context appContext = null;

  private AdSize createAdSize(){
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    // Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
    // density 2.625 gives 411 dp after truncation.
    int adWidth = (int)(widthPixels / density);

    // The ads library picks the banner height for this width in the current orientation.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  @Override
  //Called when the activity is first created
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    // Must run before setContentView, or the framework throws because the content is already set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.sareportlay);

    RelativeLayout repContainer = (RelativeLayout) findViewById( R.id.sareport_container );
    // Edge-to-edge lets content draw under the system bars and display cutout, so the container is
    // padded by their insets. Returning CONSUMED keeps child views from applying them again.
    ViewCompat.setOnApplyWindowInsetsListener( repContainer, (v, oldInsets) -> {
      Insets insets = oldInsets.getInsets(  WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() );
      v.setPadding( insets.left, insets.top, insets.right, insets.bottom );
      return WindowInsetsCompat.CONSUMED;
    } );

    adContainer = (FrameLayout) findViewById(R.id.adViewContainer);
    // The banner is created in code and added to the container; loadAd later depends on adView
    // being set here.
    adView = new AdView(this);
    AdSize adSize = createAdSize();
    adView.setAdSize(adSize);
    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    adContainer.addView(adView);

    listView = (ListView) findViewById(R.id.mainListView);
    manuLabel = this.getString(R.string.repo_manu);
    rateLabel = this.getString(R.string.repo_rate);
    proLabel  = this.getString(R.string.repo_pro);
    eggLabel  = this.getString(R.string.repo_egg);
    abaLabel  = this.getString(R.string.repo_aba);
    moreLabel = this.getString(R.string.repo_more);
    // Unlike the other labels, this one is a fixed string rather than a localized resource;
    // matching below is case-insensitive.
    privacyLabel = "Privacy";
    menuItems = new String[]{ manuLabel, rateLabel, moreLabel, abaLabel, privacyLabel };

    ArrayList<String> menuList = new ArrayList<String>();
    menuList.addAll(Arrays.asList(menuItems));

    // Loads the shared typeface before any row is drawn, since getView reads
    // SAActivity.fontTypeface.
    SAActivity.loadFont(this);

    // Each row view is cast to TextView, so the reportrow layout must have a TextView as its root.
    adapter = new ArrayAdapter(this, R.layout.reportrow, menuList) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ((TextView)v).setTypeface(SAActivity.fontTypeface);
      return v;
    }
    };

    appContext = getApplicationContext();

    listView.setAdapter(adapter);
  
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The clicked label is compared with every stored label. Apart from the privacy entry,
        // which returns early, checks do not stop at the first match, so labels that resolve to
        // the same text would trigger several actions.
        if (position<menuItems.length) {
          if(menuItems[position].equalsIgnoreCase(privacyLabel)) {
            showPrivacyForm();
            return;
          }
          
          if(menuItems[position].equalsIgnoreCase(manuLabel)) {
            Intent myIntent = new Intent(SAReport.this, SAManual.class);
            startActivity(myIntent);
          }

          if(menuItems[position].equalsIgnoreCase(abaLabel)) {
            // dialog is assigned at the end of onCreate, which finishes before any click can be
            // delivered.
            dialog.show();
          }

          if(menuItems[position].equalsIgnoreCase(eggLabel)) {
            Intent myIntent = new Intent(SAReport.this, SASCode.class);
            startActivity(myIntent);
          }

          if(menuItems[position].equalsIgnoreCase(proLabel)) {
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.examplemaker.app.secretagentpro"));
           startActivity(intent);
          }

          if(menuItems[position].equalsIgnoreCase(rateLabel)) {
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.examplemaker.app.secretagent"));
           startActivity(intent);
          }

          if(menuItems[position].equalsIgnoreCase(moreLabel)) { 
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleMaker"));
           startActivity(intent);
         }

        }
  		}
	  });

    dialog = new ReportDialog(this);
    dialog.setTitle(abaLabel);
   
 }

 /**
  * Releases the banner before the activity itself is torn down.
  */
 public void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  public void onPause() {
      super.onPause();
      if (adView != null) {
          adView.pause();
      }
  }

  @Override
  public void onResume() {
      super.onResume();
      if (adView != null) {
          adView.resume();
          loadAdIfAllowed();
      }
  }

  @Override
	public void onStart() {
		super.onStart();
  }

  @Override
	public void onStop() {
    super.onStop();
  }

  public void loadAdIfAllowed(){
    ConsentChecker consentChecker = ConsentChecker.getInstance( this );
    
    if( consentChecker.canRequestAds() ){
      loadAd();
    }

  }

  public void showPrivacyForm(){
      ConsentChecker consentChecker = ConsentChecker.getInstance( this );
      // When the consent checker says privacy options are required, its form is shown; otherwise
      // the static policy page opens in a browser.
      if( consentChecker.isPrivacyOptionsRequired() ) {
	    ConsentChecker.getInstance(this).showPrivacyForm( this, ( formError ) -> {
		  if( formError != null ) {
			showToast( formError.getMessage() );
		  }
		  // The consent status may have changed.
		  if( ConsentChecker.getInstance( this ).canRequestAds() ) {
			loadAd();
		  }
		} );
      } else {
  	    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplemaker.example/SAPolicies/privacyeng.html"));
  	    startActivity(myIntent);
      }	  
    }

  public void loadAd(){

      List<String> testDevices = new ArrayList<>();
      testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
      testDevices.add("364EB9C0B351F09D918191CB8FE6975F");
      testDevices.add("CB6B13B945E24D81BF4A84F09AE106C0");
      testDevices.add("364EB9C0B351F09D918191CB8FE6975F");
      testDevices.add("C3135B127FC0A1C961134118FBA288B1");
      testDevices.add("7A49AE12FA7DB59A756EB68108643DCD");
      testDevices.add("3CB3146874E40E60AE64EAC3C23E8891");
      testDevices.add("B76117E7F235EF38AD619519CCE1686F");

      // The test device list is written into the process-wide MobileAds configuration, so it
      // applies to every later request, including those from other screens.
      MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration()
        .toBuilder().setTestDeviceIds(testDevices).build());

      AdRequest adRequest = new AdRequest.Builder()
          .build();

      adView.loadAd(adRequest);    

    }

  public void showToast(final  String message ){
	  // Posts to the UI thread so the toast can be shown from a callback on any thread.
	  runOnUiThread( new Runnable() {
		@Override public void run() {
			Toast toast = Toast.makeText( SAReport.this, message, Toast.LENGTH_SHORT );
			toast.show();
		}
	  });
  }  
    
}

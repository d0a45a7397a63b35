/*
 * Shows a full-screen, edge-to-edge torch layout that keeps the screen on, hosts an anchored
 * adaptive banner ad and fixes its orientation to whatever the display shows at creation. onCreate
 * builds the AdView and adds it to its container, but no ad is requested there. Each onResume
 * resumes the AdView and loads an ad only when the consent check allows. onPause and onDestroy act
 * on the same AdView, so it must exist from onCreate on.
 */
package net.garvilia.app.secretagent;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import consent.ConsentChecker;

import java.util.ArrayList;
import java.util.List;

public class SAAltTorch extends AppCompatActivity {

    public AdView adView = null;
    public FrameLayout adViewContainer = null;

    /**
     * Converts the display width from pixels to density-independent pixels, the unit the adaptive
     * size expects; for example 1080 px at density 2.625 gives (int)411.43 = 411 dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void loadAdsIfConsented() {
        ConsentChecker consentChecker = ConsentChecker.getInstance(this);
        if (consentChecker.canRequestAds()) {
            loadTestAd();
        }
    }

    /**
     * Merges the test device list into the global MobileAds request configuration, keeping other
     * settings through toBuilder. It runs on every consented resume, so each resume issues a new
     * ad request.
     */
    public void loadTestAd() {
        // Register test devices
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("364EB9C0B351F09D918191CB8FE6975F");
        testDeviceIds.add("CB6B13B945E24D81BF4A84F09AE106C0");
        testDeviceIds.add("364EB9C0B351F09D918191CB8FE6975F");
        testDeviceIds.add("C3135B127FC0A1C961134118FBA288B1");
        testDeviceIds.add("7A49AE12FA7DB59A756EB68108643DCD");
        testDeviceIds.add("3CB3146874E40E60AE64EAC3C23E8891");
        testDeviceIds.add("B76117E7F235EF38AD619519CCE1686F");
        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.saalttorchlay);

        // edge to edge
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.saalttoch_container), (v, windowInsets) -> {
            // Cutouts are combined with the system bars so the container's padding also clears a
            // notch.
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());

            // Apply the insets paddings to the view. Here setting the paddings to the view as we have
            // excluded the Systems Bar from the inset. This will position the view within the boundary
            // of visible area on the screen
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

            // Return CONSUMED if we don't want the window insets to keep being passed down
            // to descendant views.
            return WindowInsetsCompat.CONSUMED;
        });
        // edge to edge

        // Now configure the AdView
        adViewContainer = findViewById(R.id.adViewContainer);
        adView = new AdView(this);
        adView.setAdSize(createAdSize());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewContainer.addView(adView);

        // Keeps the display awake for as long as this window is visible.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        //detect device orientation
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();

        // A square display, with width equal to height, falls to the landscape branch. The
        // requested orientation then stays fixed instead of following the sensor.
        if(d.getWidth() < d.getHeight())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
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

    @Override
    public void onDestroy() {
        // Releases the banner before the activity itself is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consent is rechecked on every resume, so ads start loading once consent becomes
        // available.
        if (adView != null) {
            adView.resume();
            loadAdsIfConsented();
        }
    }
}

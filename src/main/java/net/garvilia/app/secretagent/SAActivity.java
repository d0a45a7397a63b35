/*
 * Shows the tool grid, asks once for the camera, audio and location permissions that the tools
 * use, and maps a tapped grid position to the activity it starts. The font loader is a static
 * cache that other screens share, such as the report dialog.
 */
package net.garvilia.app.secretagent;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.base.GridMenuAdapter;

/**
 * The main menu: a grid of the tools. A tap opens the tool's screen.
 */
public class SAActivity extends AppCompatActivity {

    public static Typeface fontTypeface = null;

    /** The runtime permissions that the screens need, asked for once at the start. */
    public static final String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

    /** Loads the app's font from assets, once. */
    public static void loadFont(Context context) {
        // The typeface is kept in a static field, so the font file is read once per process and
        // every later caller gets the same instance.
        if (fontTypeface == null)
            fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salay);
        GridView grid = (GridView) findViewById(R.id.gridview);
        grid.setAdapter(new GridMenuAdapter(this));
        grid.setOnItemClickListener((parent, v, position, id) -> openTool(position));
        // A saved state means the activity is being recreated, for example after rotation, so the
        // request is not repeated.
        if (savedInstanceState == null)
            askPermissions();
    }

    public void askPermissions() {
        List<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS)
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED)
                missing.add(p);
        // Only permissions not yet granted are requested, all in one call; when every one is
        // already granted, no request is made.
        if (!missing.isEmpty())
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
    }

    /** Opens the screen at a menu position, in GridMenuAdapter's order. */
    public void openTool(int position) {
        Class<?> screen;
        switch (position) {
            case 0: screen = SADiagNew.class; break;
            case 1: screen = SALocationNew.class; break;
            // This entry's class comes from SAWidgetProvider, not from a constant.
            case 2: screen = new SAWidgetProvider().torchActivity(this); break;
            case 3: screen = SAIRCam2.class; break;
            case 4: screen = SASImage.class; break;
            case 5: screen = SAAudio.class; break;
            case 6: screen = SASensorsNew.class; break;
            case 7: screen = SASpectrum.class; break;
            case 8: screen = SAReport.class; break;
            // Positions outside 0 to 8 start nothing.
            default: return;
        }
        startActivity(new Intent(this, screen));
    }
}

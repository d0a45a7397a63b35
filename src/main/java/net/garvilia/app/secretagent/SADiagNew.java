/*
 * Uses a TabHost for the two tab indicators, while the visible content is a container that showTab
 * fills with a new fragment on each tab change. The GL tab gets a GlInfoDisplay and any other tag
 * gets the nested Wi-Fi list. The Wi-Fi fragment starts a scan each time it resumes and refills
 * its list from every scan-results broadcast.
 */
package net.garvilia.app.secretagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.base.EmptyFragment;
import app.base.TabViewFactory;
import app.base.WifiListAdapter;
import gl.GlInfoDisplay;

/**
 * Diagnostics: the Wi-Fi networks in range and the device's OpenGL ES information, one tab each.
 */
public class SADiagNew extends AppCompatActivity {

    public static final String TAB_WIFI = "wifi";
    public static final String TAB_GL = "gl";

    public TabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sadiag);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        TabViewFactory factory = new TabViewFactory(this);
        // The factory's views fill the TabHost's own content area; what the user sees is the
        // fragment in diagcontainer.
        tabHost.addTab(tabHost.newTabSpec(TAB_WIFI).setIndicator(getString(R.string.diag_tab_wifi)).setContent(factory));
        tabHost.addTab(tabHost.newTabSpec(TAB_GL).setIndicator(getString(R.string.diag_tab_gl)).setContent(factory));
        tabHost.setOnTabChangedListener(this::showTab);
        // After recreation the fragment manager restores the last shown fragment itself, so the
        // Wi-Fi tab is shown explicitly only on a fresh start.
        if (savedInstanceState == null)
            showTab(TAB_WIFI);
    }

    public void showTab(String tag) {
        // A new instance is made on every switch, so a tab's state is not kept across switches.
        Fragment fragment = TAB_GL.equals(tag) ? new GlInfoDisplay() : new WifiFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.diagcontainer, fragment).commit();
    }

    /** The Wi-Fi networks in range, refreshed whenever new scan results arrive. */
    public static class WifiFragment extends EmptyFragment {
        public WifiManager wifiManager;
        /**
         * The adapter holds this same list, which showResults changes in place before notifying
         * it.
         */
        public ArrayList<ScanResult> results = new ArrayList<>();
        public WifiListAdapter adapter;

        public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showResults();
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView list = new ListView(getContext());
            adapter = new WifiListAdapter(inflater, getContext(), R.layout.list_row_wifi, results);
            list.setAdapter(adapter);
            wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // This is called after the adapter exists, because showResults notifies it, and it
            // shows any results the system already holds.
            showResults();
            return list;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The receiver is registered on resume and unregistered on pause, so broadcasts only
            // update a visible list; the results of startScan arrive through it.
            requireContext().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifiManager.startScan();
        }

        @Override
        public void onPause() {
            requireContext().unregisterReceiver(scanReceiver);
            super.onPause();
        }

        public void showResults() {
            // Older systems give null when there are no results yet.
            List<ScanResult> found = wifiManager.getScanResults();
            results.clear();
            if (found != null)
                results.addAll(found);
            adapter.notifyDataSetChanged();
        }
    }
}

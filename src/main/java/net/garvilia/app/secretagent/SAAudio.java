/*
 * Controls a background recording service, SAAudioServiceV2, and shows its progress. The start
 * button starts and binds the service when none is running, or unbinds and stops it when one is.
 * onCreate rebinds to a service that is already running. Messengers carry the traffic: what 1
 * registers this client, 2 unregisters it and 3 requests a status update, whose reply the handler
 * reads as elapsed time and bytes written. While the activity is resumed, a ServiceStatusPoller
 * thread sends a request every 50 ms, and ServiceMessageHandler refreshes the time, size and
 * free-space texts on each reply.
 */
package net.garvilia.app.secretagent;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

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

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SAAudio extends AppCompatActivity  implements View.OnClickListener {

    /**
     * Creates a silent channel whose id and name are both the app name, with no lights, vibration
     * or sound. Channels exist only from Android O, so older versions return at once. Creating a
     * channel with an existing id adds no duplicate.
     */
    public final void ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(getApplicationContext().getString(R.string.app_name),
                getApplicationContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

        channel.enableLights(false);

        channel.enableVibration(false);

        channel.setSound(null, null);

        NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Stays null until onServiceConnected and becomes null again after onServiceDisconnected, so
     * every sender checks it first.
     */
    public Messenger serviceMessenger = null;
    /**
     * Its handler is created during activity construction on the main thread, so replies are
     * handled there and may update views.
     */
    public final Messenger replyMessenger = new Messenger(new SAAudio.ServiceMessageHandler());
    public boolean serviceBound;

    /**
     * serviceBound is set at once, before the connection arrives, so unbindRecordingService still
     * unbinds if onServiceConnected has not run yet.
     */
    public void bindRecordingService() {
        Intent serviceIntent = new Intent(this, SAAudioServiceV2.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    public void unbindRecordingService() {
        // Guarded by serviceBound, so a second call does nothing, such as the one from onDestroy
        // after the stop button.
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    // unregister this client
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {}
            }
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    public class ServiceMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                // status update: arg1 = elapsed time in ms, arg2 = bytes written
                case 3:
                    int time = msg.arg1;
                    int recWritten = msg.arg2;

                    // Example: time 3,725,000 ms gives sec 3725 % 60 = 5, min 62 % 60 = 2 and h 1,
                    // shown as 01:02:05; hours wrap at 24.
                    int sec = (time / 1000) % 60;
                    int min = (time / 60000) % 60;
                    int h = (time / 3600000) % 24;

                    NumberFormat formatter = new DecimalFormat("00");
                    timeText.setText(formatter.format(h) + ":" + formatter.format(min)  + ":" + formatter.format(sec));

                    recordSizeText.setText(getString(R.string.aud_recsize) + " " + Formatter.formatFileSize(SAAudio.this, recWritten));

                    File internalStorage = Environment.getExternalStorageDirectory();
                    StatFs internalFs = new StatFs(internalStorage.getPath());
                    // Both factors are widened to long before multiplying, since 4096-byte blocks
                    // times 1,000,000 blocks is 4,096,000,000, which would overflow an int. Free
                    // space is read again on every reply, so the figure drops as the recording
                    // grows.
                    long internalFree = (long) internalFs.getBlockSize() * (long) internalFs.getAvailableBlocks();

                    availableBytes = internalFree;

                    availableSizeText.setText(getString(R.string.aud_avail) + " " + Formatter.formatFileSize(SAAudio.this, availableBytes));

                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the service's binder so messages can be sent to it.
            serviceMessenger = new Messenger(service);
            try {
                // register this client
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);

                // request a status update
                msg = Message.obtain(null, 3, hashCode(), 0);
                serviceMessenger.send(msg);
            }
            catch (RemoteException e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the connection to the service is lost; the poller then sends nothing
            // until a new connection sets the messenger again.
            serviceMessenger = null;
        }
    };

    /**
     * Background thread that asks the bound service for status every 50 ms until stopPolling is
     * called. Both flags are volatile because one thread writes them and another reads them.
     */
    public class ServiceStatusPoller extends Thread {

        public ServiceStatusPoller() {

        }

        public volatile boolean stopRequested = false;
        public volatile boolean running = true;

        /**
         * Blocks the caller until run has left its loop: the interrupt cuts the 50 ms sleep short,
         * and this loop spins until running turns false. Call it only after start, since running
         * becomes false only at the end of run.
         */
        public void stopPolling() {
            stopRequested = true;

            while (running) {
                this.interrupt();	//just in case
                Thread.yield();
            }
        }

        public void run() {
            Message msg;

            while (!stopRequested) {
                // While not bound, nothing is sent, but the loop keeps sleeping, so polling
                // resumes once a binding exists.
                if (serviceBound) {
                    // request a status update
                    msg = Message.obtain(null, 3, this.hashCode(), 0);
                    msg.replyTo = replyMessenger;
                    // Read once: the main thread clears it when the service disconnects.
                    Messenger messenger = serviceMessenger;
                    try {
                        if (messenger != null) {
                            messenger.send(msg);
                        }
                    } catch (RemoteException e) { }
                }

                try {
                    // About 20 requests per second. An interrupt from stopPolling ends the sleep
                    // early, and the loop then sees stopRequested.
                    Thread.sleep(50);
                } catch (InterruptedException e) { }
            }

            running = false;
        }
    }

    public TextView statusText;
    public ImageButton startButton;
    public TextView timeText;
    public TextView recordSizeText;
    public TextView availableSizeText;
    public TextView totalSizeText;
    public TextView targetText;

    /**
     * Created in each onResume and stopped and cleared in onPause.
     */
    public ServiceStatusPoller pollerThread = null;

    /**
     * Byte counts from StatFs; the external pair is -1 when external storage cannot be read.
     */
    public long availableBytes = 0;
    public long externalAvailableBytes = 0;
    public long totalBytes = 0;
    public long externalTotalBytes = 0;
    public boolean externalStorageWritable;
    public boolean externalStorageReadable;

    public AdView adView = null;
    public FrameLayout adViewContainer = null;

    /**
     * Banner width in dp: pixel width divided by density, truncated.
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
     * Scans the running services for one whose class name matches SAAudioServiceV2 and returns
     * true at the first match. This result, not serviceBound, decides what the start button does.
     */
    public final boolean isServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (SAAudioServiceV2.class.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Merges the test device list into the global MobileAds configuration before the request;
     * other settings carry over through toBuilder.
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
        // Load an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.SAAStartButton:
            {
                // Starting before binding keeps the service alive after this activity unbinds, so
                // recording continues when the activity goes away.
                if(!isServiceRunning())
                {
                    Intent recordIntent = new Intent(this, SAAudioServiceV2.class);
                    startService(recordIntent);
                    bindRecordingService();
                    startButton.setSelected(true);
                    statusText.setText(getString(R.string.aud_recording));
                }
                else
                {
                    // Unbinding first sends the unregister message while the connection still
                    // exists; the service is then stopped.
                    unbindRecordingService();
                    Intent stopIntent = new Intent(this, SAAudioServiceV2.class);
                    stopService(stopIntent);

                    startButton.setSelected(false);
                    statusText.setText(getString(R.string.aud_stopped));
                }
                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        ensureNotificationChannel();
        // Requested before setContentView, after which window features can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.saaudiolay);

        // edge to edge
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.saaudio_container), (v, windowInsets) -> {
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

        SAActivity.loadFont(this);
        startButton = findViewById(R.id.SAAStartButton);
        startButton.setOnClickListener(this);

        statusText = (TextView) findViewById(R.id.apps_text_dummy2aud);
        statusText.setTypeface(SAActivity.fontTypeface);

        timeText = (TextView) findViewById(R.id.audtext_time);
        timeText.setTypeface(SAActivity.fontTypeface);

        recordSizeText = (TextView) findViewById(R.id.audtext_recsize);
        recordSizeText.setTypeface(SAActivity.fontTypeface, Typeface.BOLD);

        availableSizeText = (TextView) findViewById(R.id.audtext_avail_size);
        availableSizeText.setTypeface(SAActivity.fontTypeface, Typeface.BOLD);

        totalSizeText = (TextView) findViewById(R.id.audtext_tot_size);
        totalSizeText.setTypeface(SAActivity.fontTypeface, Typeface.BOLD);

        targetText = (TextView) findViewById(R.id.audtext_target);
        targetText.setTypeface(SAActivity.fontTypeface, Typeface.BOLD);

        // Total and free bytes of the storage root: each block count is multiplied by the block
        // size as a long.
        File internalStorage = Environment.getExternalStorageDirectory();
        StatFs internalFs = new StatFs(internalStorage.getPath());
        long internalTotal;
        long internalFree;

        internalTotal = (long) internalFs.getBlockSize() * (long) internalFs.getBlockCount();
        internalFree = (long) internalFs.getBlockSize() * (long) internalFs.getAvailableBlocks();

        totalBytes = internalTotal;
        availableBytes = internalFree;

        externalStorageWritable = false;
        externalStorageReadable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageWritable = true;
            externalStorageReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageWritable = false;
            externalStorageReadable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            externalStorageWritable = false;
            externalStorageReadable = false;
        }

        // Readable storage gets its real sizes; otherwise both external figures are -1.
        if (externalStorageReadable) {
            File externalStorage = Environment.getExternalStorageDirectory();
            StatFs externalFs = new StatFs(externalStorage.getPath());
            long externalTotal;
            long externalFree;

            externalTotal = (long) externalFs.getBlockSize() * (long) externalFs.getBlockCount();
            externalFree = (long) externalFs.getBlockSize() * (long) externalFs.getAvailableBlocks();

            externalTotalBytes = externalTotal;
            externalAvailableBytes = externalFree;
        } else {
            externalTotalBytes = -1;
            externalAvailableBytes = -1;
        }

        totalSizeText.setText(getString(R.string.aud_total) + " " + Formatter.formatFileSize(this, totalBytes));
        availableSizeText.setText(getString(R.string.aud_avail) + " " + Formatter.formatFileSize(this, availableBytes));

        // A service left running, for example from before the activity was recreated, is rebound
        // so status updates resume and the button shows the recording state.
        if(isServiceRunning())
        {
            startButton.setSelected(true);
            statusText.setText(getString(R.string.aud_recording));
            bindRecordingService();
        }
        else
        {
            startButton.setSelected(false);
            statusText.setText(getString(R.string.aud_stopped));
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

        if (pollerThread == null) return;
        pollerThread.stop();
        pollerThread = null;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Ends the binding, unregistering first if connected; nothing happens when not bound.
        unbindRecordingService();
        super.onDestroy();
    }

    @Override
    public void onPause() {
    if (adView != null) {
        adView.pause();
    }
    super.onPause();

        if (pollerThread == null) return;
            // Blocks until the poller has left its loop, so no status request is sent after the
            // pause.
            pollerThread.stopPolling();
            pollerThread = null;
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
            // Consent is rechecked on every resume, and each consented resume issues a new ad
            // request.
            loadAdsIfConsented();
        }
        super.onResume();

        // A new poller for each resume; it sends nothing until serviceBound is true.
        pollerThread = new ServiceStatusPoller();
        pollerThread.start();
    }
}

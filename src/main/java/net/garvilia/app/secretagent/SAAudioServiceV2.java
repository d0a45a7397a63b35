/*
 * Records microphone audio into a new time-stamped WAV file for as long as the service lives.
 * Creation puts the service in the foreground and starts recording; a worker thread then copies
 * samples into the file after a 44-byte placeholder. Destruction stops that thread and fills in
 * the header from the byte count. Status answers are built from the start time and the shared byte
 * counter, which the worker updates and the handler reads.
 */
package net.garvilia.app.secretagent;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Foreground service that records the microphone (16-bit mono PCM) into a WAV file in the app's
 * storage while it runs. SAAudio talks to it through Messengers: what=1 registers msg.replyTo as a
 * client, what=2 unregisters it, what=3 asks for status, answered to the clients and to replyTo
 * with what=3, arg1 = elapsed milliseconds, arg2 = bytes written.
 */
public class SAAudioServiceV2 extends Service {

    public static final int SAMPLE_RATE = 44100;
    public static final int HEADER_SIZE = 44;

    public final List<Messenger> clients = new ArrayList<>();
    /**
     * The no-argument Handler is bound to the thread that creates the service, so the clients list
     * is only changed from that thread.
     */
    public final Messenger messenger = new Messenger(new SAAudioServiceV2.IncomingHandler());

    public AudioRecord audioRecord = null;
    public RecordThread recordThread = null;
    public RandomAccessFile output = null;
    public File outputFile = null;
    public long startTime;
    /**
     * It is volatile because the record thread writes it while the handler and writeWavHeader read
     * it. It counts sample bytes only, not the header.
     */
    public volatile int bytesWritten = 0;

    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    clients.add(msg.replyTo);
                    break;
                case 2:
                    clients.remove(msg.replyTo);
                    break;
                case 3:
                    int elapsed = (int) (SystemClock.elapsedRealtime() - startTime);
                    // The loop runs over a copy, so removing a dead client inside it does not
                    // disturb the iteration. replyTo is added when it is absent, so a caller that
                    // never registered still gets one answer.
                    List<Messenger> targets = new ArrayList<>(clients);
                    if (msg.replyTo != null && !targets.contains(msg.replyTo)) {
                        targets.add(msg.replyTo);
                    }
                    for (Messenger target : targets) {
                        try {
                            target.send(Message.obtain(null, 3, elapsed, bytesWritten));
                        } catch (RemoteException e) {
                            // the client is gone
                            clients.remove(target);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Reads the microphone and appends the samples to the file until stopped.
     */
    public class RecordThread extends Thread {
        public volatile boolean running = true;
        public final byte[] buffer;

        public RecordThread(int bufferSize) {
            buffer = new byte[bufferSize];
        }

        public void run() {
            while (running) {
                // This blocks until samples arrive; the stop() call in stopRecording lets it
                // return so the loop can see that running is false.
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative count is an AudioRecord error code, and it ends the recording.
                if (read < 0) {
                    break;
                }
                try {
                    output.write(buffer, 0, read);
                } catch (IOException e) {
                    break;
                }
                // The count grows only after a write succeeds, so the header later matches the
                // bytes actually in the file.
                bytesWritten += read;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is created by SAAudio and named by app_name.
        Notification notification = new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setSmallIcon(R.drawable.headphones)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.aud_recording))
                .setOngoing(true)
                .build();
        startForeground(1, notification);
        startRecording();
    }

    public void startRecording() {
        // The minimum buffer for 44.1 kHz mono 16-bit serves both as the AudioRecord buffer and as
        // the size of each read.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Uses the app's external storage when it is available, else its internal storage.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        outputFile = new File(dir, "rec_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav");
        try {
            output = new RandomAccessFile(outputFile, "rw");
            // Truncates any earlier content at this path, so the header and data start from empty.
            output.setLength(0);
            // room for the header, written when the recording stops
            output.write(new byte[HEADER_SIZE]);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            // Any failure while setting up the file or the microphone ends the service, and
            // onDestroy then releases what was opened.
            stopSelf();
            return;
        }
        // The timestamp is set only after capture has started, so elapsed time covers recorded
        // time.
        startTime = SystemClock.elapsedRealtime();
        recordThread = new RecordThread(bufferSize);
        recordThread.start();
    }

    public void stopRecording() {
        // The order matters: flag the thread, stop the AudioRecord so a blocked read returns, then
        // join so the last write finishes before the header is written and the file closed.
        if (recordThread != null) {
            recordThread.running = false;
            audioRecord.stop();
            try {
                recordThread.join();
            } catch (InterruptedException e) { }
            recordThread = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (output != null) {
            try {
                writeWavHeader();
                output.close();
            } catch (IOException e) { }
            output = null;
        }
    }

    /** Writes the RIFF/WAVE header for the bytes written so far at the start of the file. */
    public void writeWavHeader() throws IOException {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // For one second of audio, 44100 two-byte samples give a bytesWritten of 88200. The RIFF
        // size is then 88236 (the file minus the 8-byte RIFF tag and size), the byte rate 88200
        // and the data size 88200.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + bytesWritten)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1)                // PCM
                .putShort((short) 1)                // mono
                .putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2)            // byte rate
                .putShort((short) 2)                // block align
                .putShort((short) 16)               // bits per sample
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(bytesWritten);
        // This overwrites the zero placeholder written in startRecording.
        output.seek(0);
        output.write(header.array());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get this Messenger and send their what codes through it.
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        stopRecording();
        super.onDestroy();
    }
}

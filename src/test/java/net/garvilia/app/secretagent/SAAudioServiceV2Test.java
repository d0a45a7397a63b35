/*
 * Drives SAAudioServiceV2 over its Messenger interface while a fake microphone supplies a byte
 * ramp. The test registers a client with what 1 and asks for status with what 3 twice, about two
 * simulated seconds apart. In the replies, arg1 acts as elapsed milliseconds and arg2 as bytes
 * written. After destroy, it reads the output file and checks the 44-byte WAV header against the
 * file length and the data bytes against the ramp in order.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SAAudioServiceV2Test {

    /** A microphone whose byte n is (byte) n. */
    static class Ramp implements ShadowAudioRecord.AudioRecordSource {
        int n = 0;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // The 5 ms pause per read keeps the fake source from producing data as fast as the
            // recording loop can spin.
            try { Thread.sleep(5); } catch (InterruptedException e) { }
            // n keeps counting across calls, so each read continues the sequence where the last
            // stopped, wrapping every 256 bytes.
            for (int i = 0; i < size; i++) data[offset + i] = (byte) n++;
            return size;
        }
    }

    @Test
    public void recordsTheSourceIntoAWavFileAndReportsGrowingStatus() throws Exception {
        ShadowAudioRecord.setSource(new Ramp());
        ServiceController<SAAudioServiceV2> controller = Robolectric.buildService(SAAudioServiceV2.class).create();
        SAAudioServiceV2 service = controller.get();
        // Creating the service must already post a foreground notification, on a channel whose id
        // is the app name.
        assertEquals(service.getString(R.string.app_name), shadowOf(service).getLastForegroundNotification().getChannelId());

        Messenger server = new Messenger(service.onBind(new Intent()));
        List<Message> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) { replies.add(Message.obtain(msg)); }
        });
        // The service replies through the messenger in replyTo, which the main-looper Handler
        // collects into replies.
        Message register = Message.obtain(null, 1);
        register.replyTo = client;
        server.send(register);
        server.send(Message.obtain(null, 3));
        shadowOf(getMainLooper()).idle();
        int firstBytes = replies.get(0).arg2;
        // Waits up to 5 s of real time (500 × 10 ms) for the recording thread to write past the
        // first reported count; that thread is not driven by the looper.
        for (int i = 0; i < 500 && service.bytesWritten <= firstBytes; i++) Thread.sleep(10);
        // idleFor moves the looper's simulated clock 2 s ahead, which is why the second reported
        // time must be at least 2000 larger.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.send(Message.obtain(null, 3));
        shadowOf(getMainLooper()).idle();
        // Exactly two replies: one for each status request, with none added by the registration.
        assertEquals(2, replies.size());
        assertEquals(3, replies.get(1).what);
        assertTrue(replies.get(1).arg1 >= replies.get(0).arg1 + 2000);
        assertTrue(replies.get(1).arg2 > firstBytes);

        // The file is read only after destroy, and by then both size fields in the header must
        // match its final length.
        controller.destroy();
        ShadowAudioRecord.clearSource();
        byte[] wav = Files.readAllBytes(service.outputFile.toPath());
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size at offset 4 leaves out the 8 bytes of the "RIFF" tag and the size field
        // itself.
        assertEquals(wav.length - 8, h.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        // Offsets 20, 22, 24 and 34 hold PCM format 1, one channel, 44100 Hz and 16 bits per
        // sample.
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(44100, h.getInt(24));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        // The data chunk size at offset 40 counts every byte after the 44-byte header.
        assertEquals(wav.length - 44, h.getInt(40));
        // File byte i must equal (byte) (i - 44), so recording starts at the ramp's first byte
        // with nothing lost or reordered.
        for (int i = 44; i < wav.length; i++) assertEquals((byte) (i - 44), wav[i]);
    }
}

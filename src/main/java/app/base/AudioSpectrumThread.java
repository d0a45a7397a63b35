/*
 * Captures mono 16-bit microphone audio at 44100 Hz in frames of frameSize samples and feeds each
 * full frame, with the window, to the shared KissFFT. Each frequency bin is turned into a clamped
 * decibel level, scaled to 0..1 against the frame's peak, and written into the view's magnitudes
 * array, which the view then draws on a locked canvas. The loop runs on this thread until
 * setRecording(false) is called or a read fails, then stops and releases the recorder. The
 * constructor sizes the view's arrays, so it must run before the first draw.
 */
package app.base;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import net.garvilia.app.secretagent.KissFFT;
import net.garvilia.app.secretagent.SASpectSurfaceView;

// audio spectrum thread
public class AudioSpectrumThread extends Thread {
   public Context       context;
   public KissFFT       fft;              // kiss fft instance
   public float[]       window;           // analysis window applied before the FFT
   public SASpectSurfaceView spectView;   // spectrum view that gets drawn
   public int           sampleRate;       // audio sample rate
   public int           frameSize;        // audio frame size
   public volatile boolean recording;     // is audio being recorded?
   
   public AudioRecord   recorder;         // android audio recorder

   public AudioSpectrumThread(int fSize, KissFFT kissfft, 
                              float [] win,
                              SASpectSurfaceView view) {
      
      // The sample rate is fixed here and used both to open the recorder and to generate the sine.
      sampleRate = 44100;       
      frameSize = fSize;      
      fft = kissfft;
      window = win;
      spectView = view;
      recording = true;   // set before start, so a setRecording(false) before run is not undone
      // A frame of N real samples gives N/2 + 1 bins, for example 513 for N = 1024. The loop below
      // fills only indices 0 to N/2 - 1.
      spectView.magnitudes = new float[frameSize / 2 + 1];
      spectView.pixels = new int[frameSize / 2 + 1];
   }
   
   /**
    * Fills count samples of a full-scale sine with the angle advancing by a fixed step. For
    * example, 440 Hz at 44100 Hz gives a step of about 0.0627 radians per sample.
    */
   public static short[] generateSine(int sampleRate, int frequency, int count) {
      short[] data = new short[count];
      float   twoPi = 2 * (float) Math.PI;
      float   step = twoPi * (float) frequency / (float) sampleRate;
      float   angle = 0;
      
      for (int i = 0; i < count; i++) {
         data[i] = (short) (Math.sin(angle) * 32767.0);
         angle += step;
      }
      
      return data;
   }
   
   public void stopDrawing() {
      if (spectView != null) spectView.clearPending = true;
   }

   public void setRecording(boolean rec) {recording = rec;}
   
   @Override
   public void run() {
      int channel_config = AudioFormat.CHANNEL_IN_MONO;        // mono
      int audio_format   = AudioFormat.ENCODING_PCM_16BIT;  // 16 bit
      // The buffer is sized to the platform minimum for this rate and format and is passed
      // straight to the recorder.
      int buffer_size    = AudioRecord.getMinBufferSize(sampleRate,channel_config, audio_format); 
      recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel_config, 
                                 audio_format, buffer_size);
      // local temporary buffer
      short[] audioData = new short[frameSize];
      short[] sine = generateSine(sampleRate, 440, frameSize);
      // Capture must be started before the first read.
      recorder.startRecording();
      short[] fftRealOut = new short[frameSize];
      short[] fftImagOut = new short[frameSize];
      
      while (recording) {  
         int count = 0;
         do
         {
            // A read may return fewer samples than asked, so reads repeat until the frame is full;
            // a negative error code from read ends the recording.
            int read = recorder.read(audioData, count, frameSize - count);
            if (read < 0) recording = false; else count += read;
         }
         while (count < frameSize && recording);
         
         if (recording) {   // recording may have stopped while we were waiting
      
            // The transform reads the frame and window; the real and imaginary outputs are then
            // copied into the two short arrays.
            fft.transform(audioData, window);
            fft.getRealPart(fftRealOut);
            fft.getImagPart(fftImagOut);
            
            float maxDB = Float.MIN_VALUE, minDB = Float.MAX_VALUE;
            for(int i = 0; i < frameSize / 2; ++i) {
               float realPow, imagPow;
               // Positive parts are divided by 32768 and negative ones by 32767, so both end up in
               // roughly the -1 to 1 range.
               if (fftRealOut[i] >= 0)
                  realPow = (float)fftRealOut[i] / 32768.0f;
               else
                  realPow = (float)fftRealOut[i] / 32767.0f;
               if (fftImagOut[i] >= 0)
                  imagPow = (float)fftImagOut[i] / 32768.0f;
               else
                  imagPow = (float)fftImagOut[i] / 32767.0f;
               // The squared magnitude is kept, so a zero result can be caught below before the
               // log of zero gives negative infinity.
               float totalPow = (realPow * realPow + imagPow * imagPow);
               spectView.magnitudes[i] = (float) Math.sqrt(totalPow);
               spectView.magnitudes[i] = Math.abs(spectView.magnitudes[i] / 513.0f);
               spectView.magnitudes[i] = 20 * (float) Math.log10(spectView.magnitudes[i]);
               // Zero power would give -infinity from the log, so it is set straight to the -145
               // dB floor.
               if (totalPow == 0) {spectView.magnitudes[i] = -145.0f;}
               if (spectView.magnitudes[i] > 0) spectView.magnitudes[i] = 0;
               if (spectView.magnitudes[i] < -145.0f) spectView.magnitudes[i] = -145.0f;
               // The clamp keeps values in -145 to 0 dB, and the shift moves that range to 0 to
               // 145. For example, -60 dB becomes 85.
               spectView.magnitudes[i] += 145.0f;
               if (spectView.magnitudes[i] > maxDB) maxDB = spectView.magnitudes[i];
               if (spectView.magnitudes[i] < minDB) minDB = spectView.magnitudes[i];
            }
            // scaled dB relative to max. level
            if (maxDB < 30.0f) maxDB = 30.0f;   // limit minimum scale size 
            for(int i = 0; i < frameSize / 2; ++i) {
               // After this step each bin is a fraction of the frame's peak (or of 30), between 0
               // and 1.
               spectView.magnitudes[i] /= maxDB;
            }
            // redraw spectrum
            if (spectView != null) {
               SurfaceHolder holder = spectView.getHolder();
               if (holder != null) {
                  // lockCanvas can return null when the surface is not ready. In that case the
                  // frame is simply not drawn.
                  Canvas canvas = holder.lockCanvas();
                  if (canvas != null) {
                     spectView.drawSpectrum(canvas);
                     holder.unlockCanvasAndPost(canvas);
                  }
               }
            }
         }
      }
      // The recorder is released and the fft reference dropped once the loop ends, so this
      // instance cannot record again.
      recorder.stop();
      recorder.release();
      recorder = null;
      fft = null;
      recording = false;
   }

}

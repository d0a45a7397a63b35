/*
 * Shows Wi-Fi scan results as list rows: the SSID, the signal level in dBm and the frequency in
 * MHz. Each SSID is coloured from a sixteen-entry palette that repeats by position. The count and
 * items are read directly from the results list given to the constructor, the same list handed to
 * ArrayAdapter.
 */
package app.base;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.garvilia.app.secretagent.R;
import net.garvilia.app.secretagent.SAActivity;

public class WifiListAdapter extends ArrayAdapter {
   public ArrayList<ScanResult> results;
   public Context context;
   /**
    * Sixteen RGB triples, one byte per channel. Row colours are read three at a time.
    */
   public int colors[] = {
         0x88, 0xB2, 0xE1,
         0xE8, 0xB3, 0x6A,
         0xE2, 0x63, 0x90,
         0x63, 0xE2, 0xB5,
         0x63, 0x71, 0xE2,
         0xB7, 0xE2, 0x09,
         0x1D, 0xE0, 0x7B,
         0xE8, 0xB2, 0xC2,
         0xA3, 0x74, 0x58,
         0x1D, 0xF4, 0x05,
         0x5D, 0x32, 0x0E,
         0x29, 0x7D, 0xC0,
         0x68, 0xBF, 0xFE,
         0x63, 0x53, 0x06,
         0x00, 0x70, 0x5F,
         0xD0, 0xF4, 0xB6
       };
   
   
   public WifiListAdapter(LayoutInflater i, Context c, int textViewResourceId,
            ArrayList<ScanResult> objects) {
      super(c, textViewResourceId, objects);
        
      this.context = c;
      this.results = objects;
   }
   
   @Override
   public ScanResult getItem(int i)
   {
       return results.get(i);
   }

   @Override
   public int getCount() {
      // The count comes from results, not from the ArrayAdapter's own storage.
      return results.size();
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      // A recycled row is reused; every field is overwritten below.
      if (v == null) {
         LayoutInflater vi = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         v = vi.inflate(R.layout.list_row_wifi, null);
      }
     
      // For non-negative positions this equals position mod 16. For example, position 17 gives 1,
      // which selects the triple at indices 3 to 5.
      int posmod16 = position & 0x0F;
      
      // The font is loaded on every row before SAActivity.fontTypeface is read.
      SAActivity.loadFont(context);  
      TextView title = (TextView)v.findViewById(R.id.wifititle);
      title.setTypeface(SAActivity.fontTypeface);
      TextView level = (TextView)v.findViewById(R.id.wifiartist);
      level.setTypeface(SAActivity.fontTypeface);
      TextView frequency = (TextView)v.findViewById(R.id.wifiduration);
      frequency.setTypeface(SAActivity.fontTypeface);
      
       // Setting all values in listview
      frequency.setText(Integer.toString(results.get(position).frequency) + " Mhz");
      level.setText(Integer.toString(results.get(position).level) + " dBm");
      // The colour is built as 0xFF000000 + r·65536 + g·256 + b, an opaque ARGB value. Each
      // channel is under 256, so no channel carries into the next; position 0, for example, gives
      // 0xFF88B2E1.
      title.setText(results.get(position).SSID);
      
      // set text color
      title.setTextColor( colors[posmod16*3]*65536 + 
            0xFF000000 + colors[posmod16*3+1]*256 +
            colors[posmod16*3+2]);
   
      return v;
   }
}

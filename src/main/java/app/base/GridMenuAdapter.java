/*
 * Supplies the cells of a nine-entry grid menu, each an icon with a localized label. A cell is
 * inflated from the sagitem layout, or a recycled view is reused. The position indexes the
 * parallel icons and labels_i arrays, which must stay in the same order and length.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvilia.app.secretagent.R;
import net.garvilia.app.secretagent.SAActivity;

public class GridMenuAdapter extends BaseAdapter
{
   public Context context;
   public Integer[] icons = { R.drawable.phone, R.drawable.location, R.drawable.flash, R.drawable.glasses, R.drawable.globe,
         R.drawable.headphones, R.drawable.equalizer, R.drawable.speaker, R.drawable.note };
   public String[] labels = { "Diagnostics", "Location", "Torch", "Camera", "Compass", "Audio", "Sensors", "Spectrum", "Report" };
   public Integer[] labels_i = {R.string.igrid_diag, R.string.igrid_loc, R.string.igrid_torch, R.string.igrid_camera, R.string.igrid_compass,
         R.string.igrid_audio, R.string.igrid_sensors, R.string.igrid_spectrum, R.string.igrid_report};

   public GridMenuAdapter(Context c)
   {
      context = c;
   }

   @Override
   public int getCount()
   {
      // The count comes from icons alone, so labels_i needs at least as many entries or getView
      // would go out of bounds.
      return icons.length;
   }

   @Override
   public Object getItem(int index)
   {
      // No item object is offered, so the position passed to getView is the only key into the
      // arrays.
      return null;
   }

   @Override
   public long getItemId(int index)
   {
      return 0;
   }

   @Override
   public View getView(int index, View v, ViewGroup parent)
   {
      View sag;
      // A recycled cell is reused as is. Both its text and image are reset below, so no old
      // content survives.
      if (v == null)
      {
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         sag = inflater.inflate(R.layout.sagitem, null);
      }
      else
      {
         sag = v;
      }
      // Called for every cell before SAActivity.fontTypeface is read.
      SAActivity.loadFont(context);
      TextView tv = (TextView) sag.findViewById(R.id.grid_item_text);
      tv.setText(context.getString(labels_i[index]));
      tv.setTypeface(SAActivity.fontTypeface);
      ImageView iv = (ImageView) sag.findViewById(R.id.grid_item_image);
      iv.setImageResource(icons[index]);
      return sag;
   }
}

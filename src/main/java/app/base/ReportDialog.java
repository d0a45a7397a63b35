package app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import net.garvilia.app.secretagent.R;
import net.garvilia.app.secretagent.SAActivity;

// shows the about text: the app's name and version
public class ReportDialog extends Dialog {

   public ReportDialog(Context context) {
      // A dialog theme with a title bar, so the title that SAReport sets is shown.
      super(context, android.R.style.Theme_DeviceDefault_Dialog);
      // If the package is not found, the text shows the app name with no version after it.
      String version = "";
      try {
         version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
      }
      // loadFont must run before fontTypeface is read; it creates the typeface only on the first
      // call.
      SAActivity.loadFont(context);
      TextView text = new TextView(context);
      text.setTypeface(SAActivity.fontTypeface);
      text.setPadding(32, 32, 32, 32);
      text.setText(context.getString(R.string.app_name) + " " + version);
      setContentView(text);
   }
}

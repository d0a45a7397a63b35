/*
 * Shows the manual text resource in the app's shared typeface, as padded text inside a scroll view
 * that fills the activity.
 */
package net.garvilia.app.secretagent;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the manual: a line for each tool.
 */
public class SAManual extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // loadFont runs before the shared typeface field is read just below.
    SAActivity.loadFont(this);
    TextView manualText = new TextView(this);
    manualText.setTypeface(SAActivity.fontTypeface);
    manualText.setPadding(32, 32, 32, 32);
    manualText.setText(R.string.sa_manual);
    ScrollView scroll = new ScrollView(this);
    scroll.addView(manualText);
    setContentView(scroll);
  }
}

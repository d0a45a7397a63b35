/*
 * Shows the intro text, with the app's name filled in and the global privacy URL added when there
 * is one, and a start button that asks the activity to go to the next step.
 */
package net.garvilia.lib.gdprlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.garvilia.lib.gdprlib.R;
import net.garvilia.lib.gdprlib.activity.GDPRMainActivity;

/**
 * The first screen of a first run: who asks, the policy link, and a start button.
 */
public class BeginFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final GDPRMainActivity activity = (GDPRMainActivity) getActivity();
    View view = inflater.inflate(R.layout.gdpr_text, container, false);
    // The app name from the activity fills the placeholder in the intro string.
    String text = getString(R.string.gdpr_intro, activity.getAppName());
    // Without a URL the text stays the bare intro; with one, the URL follows after an empty line,
    // as in "intro\n\nurl".
    if (activity.getGlobalPrivacyUrl() != null) {
      text += "\n\n" + activity.getGlobalPrivacyUrl();
    }
    ((TextView) view.findViewById(R.id.gdpr_text)).setText(text);
    Button start = (Button) view.findViewById(R.id.gdpr_button);
    start.setText(R.string.gdpr_start);
    start.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The activity decides which step comes next.
        activity.goToNextStep();
      }
    });
    return view;
  }
}

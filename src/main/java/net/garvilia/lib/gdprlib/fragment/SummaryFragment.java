/*
 * Shows the answers from a first run as text and wires the confirm button. A click saves every
 * consent answer, then scans the items. The first item still missing a required answer ends the
 * click through finishConsentDenied. Otherwise the activity finishes with RESULT_OK and a
 * "consentGiven" extra set to true.
 */
package net.garvilia.lib.gdprlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.garvilia.lib.gdprlib.R;
import net.garvilia.lib.gdprlib.activity.GDPRMainActivity;
import net.garvilia.lib.gdprlib.consent.GDPRConsentItem;

/**
 * The answers of a first run; confirm saves them and returns whether consent was given.
 */
public class SummaryFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The cast requires a GDPRMainActivity host, as in the review screen.
    final GDPRMainActivity activity = (GDPRMainActivity) getActivity();
    View view = inflater.inflate(R.layout.gdpr_text, container, false);
    ((TextView) view.findViewById(R.id.gdpr_text)).setText(DisplayFragment.answers(activity, false));
    Button confirm = (Button) view.findViewById(R.id.gdpr_button);
    confirm.setText(R.string.gdpr_confirm);
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Saving comes before the check, so answers are stored even when the outcome is a denial.
        activity.saveConsents();
        for (GDPRConsentItem item : activity.getConsentItems()) {
          // The first item that is missing a required answer stops the scan and the click, so no
          // OK result is set on that path.
          if (item.isMissingRequired()) {
            activity.finishConsentDenied();
            return;
          }
        }
        Intent intent = new Intent();
        intent.putExtra("consentGiven", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
      }
    });
    return view;
  }
}

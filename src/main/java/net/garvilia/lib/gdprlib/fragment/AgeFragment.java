/*
 * Shows the age warning text with a confirm button; a tap stores the age confirmation in the
 * activity's consent store and then asks the activity to show the modify screen.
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
 * Shown under the age warning to a returning user; confirming the age goes on to the modify screen.
 */
public class AgeFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The host must be a GDPRMainActivity, or this cast throws; the click handler below uses this
    // captured reference.
    final GDPRMainActivity activity = (GDPRMainActivity) getActivity();
    View view = inflater.inflate(R.layout.gdpr_text, container, false);
    ((TextView) view.findViewById(R.id.gdpr_text)).setText(R.string.gdpr_age_warning_desc);
    Button confirm = (Button) view.findViewById(R.id.gdpr_button);
    confirm.setText(R.string.gdpr_age_confirm);
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The confirmation is stored before the screen changes.
        activity.getConsentStore().confirmAge();
        activity.showModifyFragment();
      }
    });
    return view;
  }
}

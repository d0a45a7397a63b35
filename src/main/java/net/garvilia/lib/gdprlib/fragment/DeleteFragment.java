/*
 * Shows a delete explanation and a button that asks every consent item from the activity to
 * request deletion through the consent store, then shows a confirmation toast.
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
import net.garvilia.lib.gdprlib.consent.GDPRConsentItem;

/**
 * Asks for the data kept under every item to be deleted.
 */
public class DeleteFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The host must be a GDPRMainActivity; the click handler uses this captured reference.
    final GDPRMainActivity activity = (GDPRMainActivity) getActivity();
    View view = inflater.inflate(R.layout.gdpr_text, container, false);
    ((TextView) view.findViewById(R.id.gdpr_text)).setText(R.string.gdpr_delete_desc);
    Button delete = (Button) view.findViewById(R.id.gdpr_button);
    delete.setText(R.string.gdpr_delete);
    delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each item gets the same consent store from the activity.
        for (GDPRConsentItem item : activity.getConsentItems()) {
          item.requestDelete(activity.getConsentStore());
        }
        // The toast comes once, after the loop over all items has run.
        activity.showToast(getString(R.string.gdpr_delete_done));
      }
    });
    return view;
  }
}

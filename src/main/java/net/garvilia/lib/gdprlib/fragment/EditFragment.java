/*
 * Lets a returning user change one stored answer. The activity hands in the item through
 * setConsentItem before the view is made; the view comes from ConsentStepFragment.itemView. A tap
 * on agree or decline sets the answer, saves it to the consent store with the current time, shows
 * a toast and goes back.
 */
package net.garvilia.lib.gdprlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.garvilia.lib.gdprlib.R;
import net.garvilia.lib.gdprlib.activity.GDPRMainActivity;
import net.garvilia.lib.gdprlib.consent.GDPRConsentItem;

/**
 * A new answer for one stored item, saved at once with the current time.
 */
public class EditFragment extends Fragment {

  /**
   * Stays null until setConsentItem is called; onCreateView reads it.
   */
  GDPRConsentItem consentItem = null;

  public void setConsentItem(GDPRConsentItem item) {
    this.consentItem = item;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = ConsentStepFragment.itemView(inflater, container, consentItem);
    View.OnClickListener answer = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The activity is read at click time, not when the view is made.
        GDPRMainActivity activity = (GDPRMainActivity) getActivity();
        if (v.getId() == R.id.gdpr_agree) {
          consentItem.agree();
        } else {
          consentItem.decline();
        }
        // Saving comes after the answer is set, so the new answer is what gets stored.
        consentItem.saveWithCurrentTime(activity.getConsentStore());
        activity.showToast(getString(R.string.gdpr_saved));
        // Goes back as the back key would, leaving this screen.
        activity.onBackPressed();
      }
    };
    view.findViewById(R.id.gdpr_agree).setOnClickListener(answer);
    view.findViewById(R.id.gdpr_decline).setOnClickListener(answer);
    return view;
  }
}

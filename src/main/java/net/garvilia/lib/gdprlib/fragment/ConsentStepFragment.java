/*
 * Renders one consent item during the first run and records the answer. The activity must hand in
 * the item through setConsentItem before the view is made. itemView, shared with EditFragment,
 * joins the item's non-empty texts and shows or hides the link. A single click handler tells agree
 * from decline by the clicked button's id, then asks the activity for the next step. On resume the
 * activity shows the step progress.
 */
package net.garvilia.lib.gdprlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.garvilia.lib.gdprlib.R;
import net.garvilia.lib.gdprlib.activity.GDPRMainActivity;
import net.garvilia.lib.gdprlib.consent.GDPRConsentItem;

/**
 * One step of the first run: the item's texts, its link, and agree or decline, after which the
 * activity moves on.
 */
public class ConsentStepFragment extends Fragment {

  /**
   * Stays null until setConsentItem is called; onCreateView reads it.
   */
  GDPRConsentItem consentItem = null;

  public void setConsentItem(GDPRConsentItem item) {
    this.consentItem = item;
  }

  /**
   * The item layout with the item's texts and, when it has one, its link; shared with EditFragment.
   */
  static View itemView(LayoutInflater inflater, ViewGroup container, GDPRConsentItem item) {
    View view = inflater.inflate(R.layout.gdpr_item, container, false);
    StringBuilder text = new StringBuilder();
    String[] parts = { item.title, item.subtitle, item.detail, item.rationale, item.text, item.notice };
    for (String part : parts) {
      if (part != null && !part.isEmpty()) {
        // Null and empty parts are skipped, and the separator goes only between parts: title "A",
        // subtitle null and detail "B" give "A\n\nB".
        text.append(text.length() > 0 ? "\n\n" : "").append(part);
      }
    }
    ((TextView) view.findViewById(R.id.gdpr_text)).setText(text);
    TextView link = (TextView) view.findViewById(R.id.gdpr_link);
    if (item.hasUrl()) {
      link.setText(item.url);
    } else {
      // GONE also frees the link's space in the layout.
      link.setVisibility(View.GONE);
    }
    return view;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = itemView(inflater, container, consentItem);
    View.OnClickListener answer = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Any id other than the agree button counts as decline; only the two answer buttons use
        // this handler.
        if (v.getId() == R.id.gdpr_agree) {
          consentItem.agree();
        } else {
          consentItem.decline();
        }
        ((GDPRMainActivity) getActivity()).goToNextStep();
      }
    };
    view.findViewById(R.id.gdpr_agree).setOnClickListener(answer);
    view.findViewById(R.id.gdpr_decline).setOnClickListener(answer);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    ((GDPRMainActivity) getActivity()).showStepProgress();
  }
}

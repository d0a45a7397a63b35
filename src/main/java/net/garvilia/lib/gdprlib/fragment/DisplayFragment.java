package net.garvilia.lib.gdprlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import androidx.fragment.app.Fragment;

import net.garvilia.lib.gdprlib.R;
import net.garvilia.lib.gdprlib.activity.GDPRMainActivity;
import net.garvilia.lib.gdprlib.consent.GDPRConsentItem;

/**
 * The stored answers and when each was given.
 */
public class DisplayFragment extends Fragment {

  /**
   * One line per item: its title and answer, with the time of the answer when withTimes is set
   * and the item has one (timestamps are in seconds).
   */
  static String answers(GDPRMainActivity activity, boolean withTimes) {
    StringBuilder sb = new StringBuilder();
    for (GDPRConsentItem item : activity.getConsentItems()) {
      // Three states: agreed, agreed == 0 for declined, anything else unanswered.
      int answer = item.isAgreed() ? R.string.gdpr_agreed
          : (item.agreed == 0 ? R.string.gdpr_declined : R.string.gdpr_unanswered);
      sb.append(item.title).append(": ").append(activity.getString(answer));
      // A negative timestamp means no time is known; 0 is still shown.
      if (withTimes && item.timestamp >= 0) {
        // Seconds times 1000 give the milliseconds Date takes; formatted in the default locale and
        // time zone.
        sb.append(" (").append(DateFormat.getDateTimeInstance().format(new Date(item.timestamp * 1000))).append(')');
      }
      // Every line ends with a newline, the last one too.
      sb.append('\n');
    }
    return sb.toString();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.gdpr_text, container, false);
    ((TextView) view.findViewById(R.id.gdpr_text)).setText(answers((GDPRMainActivity) getActivity(), true));
    view.findViewById(R.id.gdpr_button).setVisibility(View.GONE);
    return view;
  }
}

/*
 * Shows the app's package followed by the stored answers with their times, and a send button that
 * passes the same text to a chooser of apps handling ACTION_SEND with plain text.
 */
package net.garvilia.lib.gdprlib.fragment;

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

/**
 * The stored answers with the app's package, handed to any app that takes text.
 */
public class DownloadFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final GDPRMainActivity activity = (GDPRMainActivity) getActivity();
    View view = inflater.inflate(R.layout.gdpr_text, container, false);
    // The text is built once when the view is made, so the sent text is exactly what is shown,
    // even if answers change later.
    final String text = activity.getAppPackage() + "\n" + DisplayFragment.answers(activity, true);
    ((TextView) view.findViewById(R.id.gdpr_text)).setText(text);
    Button send = (Button) view.findViewById(R.id.gdpr_button);
    send.setText(R.string.gdpr_send);
    send.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The package name serves as the message subject.
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getAppPackage());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the receiving app each time; the null argument gives it
        // no custom title.
        startActivity(Intent.createChooser(intent, null));
      }
    });
    return view;
  }
}

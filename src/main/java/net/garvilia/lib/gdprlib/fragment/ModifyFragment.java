/*
 * Shows the returning user's menu and wires each of its four buttons to one activity method:
 * display, review, delete or download. The fragment holds no state; the activity decides what each
 * choice shows.
 */
package net.garvilia.lib.gdprlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.garvilia.lib.gdprlib.R;
import net.garvilia.lib.gdprlib.activity.GDPRMainActivity;

/**
 * The returning user's choices: show, change, delete or download the stored answers.
 */
public class ModifyFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The host must be a GDPRMainActivity, or this cast throws; all four handlers use this
    // captured reference.
    final GDPRMainActivity activity = (GDPRMainActivity) getActivity();
    View view = inflater.inflate(R.layout.gdpr_modify, container, false);
    view.findViewById(R.id.gdpr_display).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.showDisplayFragment();
      }
    });
    // The review button opens the activity's review screen rather than a screen from this
    // fragment.
    view.findViewById(R.id.gdpr_review).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.showReviewFragment();
      }
    });
    view.findViewById(R.id.gdpr_delete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.showDeleteFragment();
      }
    });
    view.findViewById(R.id.gdpr_download).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.showDownloadFragment();
      }
    });
    return view;
  }
}

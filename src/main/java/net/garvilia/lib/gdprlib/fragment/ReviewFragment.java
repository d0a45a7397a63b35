/*
 * Builds the review screen: it inflates the review layout, shows each consent item's title as one
 * row of a plain one-line list, and on a tap asks the hosting activity to open the edit screen for
 * that item. Titles are read once, when the view is created.
 */
package net.garvilia.lib.gdprlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;

import net.garvilia.lib.gdprlib.R;
import net.garvilia.lib.gdprlib.activity.GDPRMainActivity;
import net.garvilia.lib.gdprlib.consent.GDPRConsentItem;

/**
 * The items by title; a tap opens the item for a new answer.
 */
public class ReviewFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The cast requires a GDPRMainActivity host; under any other activity this line throws
    // ClassCastException.
    final GDPRMainActivity activity = (GDPRMainActivity) getActivity();
    View view = inflater.inflate(R.layout.gdpr_review, container, false);
    // Titles go in the order getConsentItems returns them, so a row's position is also that item's
    // index.
    ArrayList<String> titles = new ArrayList<>();
    for (GDPRConsentItem item : activity.getConsentItems()) {
      titles.add(item.title);
    }
    ListView list = (ListView) view.findViewById(R.id.gdpr_list);
    list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The tapped position is passed on unchanged; tapping the third row, for example, calls
        // showEditFragment(2).
        activity.showEditFragment(position);
      }
    });
    return view;
  }
}

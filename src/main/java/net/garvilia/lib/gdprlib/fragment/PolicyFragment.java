package net.garvilia.lib.gdprlib.fragment;

import androidx.fragment.app.Fragment;

/**
 * The policy screen the activity keeps a field for; nothing shows it yet.
 */
public class PolicyFragment extends Fragment {
}

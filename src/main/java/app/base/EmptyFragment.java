/*
 * A fragment with no layout or behaviour beyond the base Fragment.
 */
package app.base;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment { }

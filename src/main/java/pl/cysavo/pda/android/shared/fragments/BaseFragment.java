/*
 * Abstract, empty base fragment; ProgressFragment extends it to add its progress handling.
 */
package pl.cysavo.pda.android.shared.fragments;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment
	extends Fragment
{
}

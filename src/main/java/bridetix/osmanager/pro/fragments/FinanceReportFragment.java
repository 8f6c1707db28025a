/*
 * Shows the finance report screen by inflating its layout and returning it as the fragment's view.
 */
package bridetix.osmanager.pro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import bridetix.osmanager.R;

public final class FinanceReportFragment extends Fragment {

	private View rootView;

	/**
	 * The public no-argument constructor lets the framework recreate the fragment, for example
	 * after a configuration change.
	 */
	public FinanceReportFragment()
	{
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_report_finance, container, false);

		return rootView;
	}
}

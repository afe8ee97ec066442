/*
 * Shows client record data in a list by giving the bindable base its row layout and a
 * ClientRecordViewHolder for each row.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;

import res.ids.ConstRes;
import app.driving.list.ClientRecordViewHolder;

import pl.garbevio.m.comboclientmobile.model.ClientRecData;

public class ClientRecListFragment extends BindableFragment<ClientRecData>
{
	@Override
	protected int getLayoutRes ()
	{
		return ConstRes.client_rec_item;
	}

	@Override
	protected app.driving.list.UndoableAdapter.UndoableViewHolder<ClientRecData> createBinder (Context context,
																							   androidx.fragment.app.FragmentManager fSupport,
																							   View view,
																							   app.driving.list.UndoableAdapter.ItemClickListener<ClientRecData> listener)
	{
		// Each row holder gets the context, row view and click listener, plus the fixed arguments
		// false and 0L; the fragment manager argument is not passed on.
		return new ClientRecordViewHolder (context, view, false, 0L, listener);
	}
}

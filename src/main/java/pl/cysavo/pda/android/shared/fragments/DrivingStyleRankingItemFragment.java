/*
 * Shows a ranking of aggressive driving results for a date range. onAttach takes the item listener
 * from the hosting Context, and onCreate reads the column count from the arguments. onCreateView
 * finds the progress and list views and picks a linear or grid layout. loadRanking then swaps the
 * list for the spinner and asks ServerTasks for the data. In the callback it sets a new
 * RankingAdapter and shows the list again.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.garbevio.m.comboclientmobile.model.ClientAggressiveDrivingData;
import pl.garbevio.comboclientmobile.engine.IndexedCallback;

import app.analytics.ServerTasks;
import app.driving.list.RankingAdapter;

import client.mobile.pda.android.shared.R;

public class DrivingStyleRankingItemFragment extends Fragment {

    /**
     * Read from the "column-count" argument. A value of 1 or less gives a single-column list; for
     * example, 3 gives a three-column grid.
     */
    private int columnCount = 1;

    private OnListFragmentInteractionListener listener;

    private FrameLayout loadingView = null;
    private RecyclerView recyclerView = null;

    public void loadRanking(org.joda.time.DateTime dateFrom, org.joda.time.DateTime dateTo) {
        // Before onCreateView has run the views have not been found, so a call that early does
        // nothing.
        if (loadingView == null) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        ServerTasks.loadAggressiveDriving(dateFrom, dateTo, new IndexedCallback() {
            @Override
            public void onIndexed(Object data, Integer groupId) {
                // The callback data is cast to a list of aggressive driving rows. The listener
                // passed here is whatever the field holds at that moment, which is null after
                // onDetach.
                recyclerView.setAdapter(new RankingAdapter(getActivity(), (ArrayList<ClientAggressiveDrivingData>) data, listener));

                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails at attach time rather than on the
            // first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driving_style_ranking, container, false);

        loadingView = view.findViewById(R.id.ranking_progress);
        recyclerView = view.findViewById(R.id.ranking_list);

        if (recyclerView != null) {
            Context context = view.getContext();

            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnListFragmentInteractionListener {

        void onRankingItemSelected(ClientAggressiveDrivingData ranking);
    }
}

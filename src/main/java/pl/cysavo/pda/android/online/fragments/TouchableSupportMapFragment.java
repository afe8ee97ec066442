/*
 * A map fragment whose root view is a TouchInterceptLayout wrapping the map view, while getView()
 * keeps returning the inner map view rather than that wrapper.
 */
package pl.cysavo.pda.android.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

import ui.touch.TouchInterceptLayout;

public class TouchableSupportMapFragment extends SupportMapFragment {
    public View contentView;
    private TouchInterceptLayout touchWrapper;

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView must be assigned first, because the wrapper is built from getView(), which
        // returns contentView.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // the map view is wrapped so its touches can be intercepted
        touchWrapper = new TouchInterceptLayout(getActivity(), getView());
        touchWrapper.addView(contentView);
        return touchWrapper;
    }
}

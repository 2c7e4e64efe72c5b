/*
 * Shows the home screen, where each of three buttons passes a navigation item id (tuning, adaptive
 * pitch or perfect pitch) to the hosting activity. The activity becomes the listener in onAttach
 * and is released in onDetach, so clicks reach it only while the fragment is attached.
 */
package com.ixvonix.perfectpitch;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment {
    private OnActivitySelectListener mListener;

    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.fragment_home, container, false);

        view.findViewById(R.id.btn_tuning_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed(R.id.nav_tuning);
            }
        });
        view.findViewById(R.id.btn_adaptive_pitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed(R.id.nav_adaptive_pitch);
            }
        });
        view.findViewById(R.id.btn_perfect_pitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed(R.id.nav_perfect_pitch);
            }
        });

        return view;
    }

    /**
     * Drops the click when no listener is set, for example after onDetach.
     */
    public void onButtonPressed(int id) {
        if (mListener != null) {
            mListener.onActivitySelect(id);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the listener fails right away with a RuntimeException,
        // not later when a button is clicked.
        if (context instanceof OnActivitySelectListener) {
            mListener = (OnActivitySelectListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity so the fragment holds no reference to it after detaching.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnActivitySelectListener {
        /**
         * Receives the navigation item id of the pressed button.
         */
        void onActivitySelect(int id);
    }
}

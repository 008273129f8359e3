/*
 * Shows the frag_hot layout, inflated on the first onCreateView and kept in view so that later
 * calls return the same instance.
 */
package com.bramevo.ubadisfm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briterel.ubadisfm.R;

public class FragmentHot extends Fragment {

    private View view;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.frag_hot, null);
            return view;
        }else{
            return view;
        }

    }

}

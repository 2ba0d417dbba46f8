/*
 * Placeholder fragment whose view is just the inflated frg_empty layout, with no data or listeners
 * of its own.
 */
package cn.nortevex.elive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {
    public EmptyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_empty, container, false);
        return view;
    }
}

/*
 * Shows a static contacts screen: the fragment inflates its layout into the container without
 * attaching it and keeps the hosting activity as its context.
 */
package org.norvitia.buspay.ui.Contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.norvitia.buspay.R;

public class ContactsFragment extends Fragment {
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }
}

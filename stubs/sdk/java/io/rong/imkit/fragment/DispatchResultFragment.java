// Stand-in for RongCloud IMKit 2.x io.rong.imkit.fragment.DispatchResultFragment: the base of the
// kit's fragments. On creation it hands the hosting activity's data URI (the rong:// URI that
// opened it, or null) to initFragment.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class DispatchResultFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        initFragment(intent == null ? null : intent.getData());
    }

    protected abstract void initFragment(Uri uri);

    public abstract boolean handleMessage(android.os.Message msg);
}

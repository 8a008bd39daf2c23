/*
 * Inflates the friend-setting layout without attaching it, ignores the URI given to initFragment,
 * reports every message as unhandled and does nothing on clicks.
 */
package com.cydetia.view.im.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.view.fjd.R;

import io.rong.imkit.fragment.DispatchResultFragment;

public class ConversationSettingFragment extends DispatchResultFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // attachToRoot is false because the fragment system adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.de_ac_friend_setting, container, false);


        return view;
    }

    @Override
    protected void initFragment(Uri uri) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }
}

package com.veldatia.light.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldatia.light.R;

/**
 * Shown in place of a screen's content when loading failed: a message and a retry button. A tap
 * on the button sends MSG_RETRY to the Handler given to newInstance.
 */
public class ErrorFragment extends Fragment {
    public static final String TAG = ErrorFragment.class.getSimpleName();
    public static final int MSG_RETRY = 1;

    private static final String KEY_MESSENGER = "key_messenger";

    /**
     * The handler travels in the arguments as a Messenger, so a re-created fragment still reaches
     * it.
     */
    public static ErrorFragment newInstance(Handler handler) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MESSENGER, new Messenger(handler));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Messenger messenger = getArguments().getParcelable(KEY_MESSENGER);
                try {
                    messenger.send(Message.obtain(null, MSG_RETRY));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}

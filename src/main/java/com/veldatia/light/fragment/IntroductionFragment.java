/*
 * Shows one introduction image and, when asked, a start button. newInstance puts the drawable id
 * and the button flag in the arguments, onAttach reads them, and onCreateView applies them.
 * Pressing the button opens MainActivity if an account is logged in, otherwise
 * LoginAndRegisterActivity, and then finishes the host activity.
 */
package com.veldatia.light.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.veldatia.light.LoginAndRegisterActivity;
import com.veldatia.light.MainActivity;
import com.veldatia.light.R;
import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.ImageLoader;

public class IntroductionFragment extends BaseFragment implements View.OnClickListener {

    private int resourceId;
    private ImageView imageView;
    private Button startButton;
    private boolean showGoButton;


    public static IntroductionFragment newInstance(int introductionResourceId, boolean
            isShowGo) {

        IntroductionFragment fragment = new IntroductionFragment();
        Bundle args = new Bundle();
        args.putInt("key_resource_id", introductionResourceId);
        args.putBoolean("key_is_show_go", isShowGo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // Without arguments both fields keep their defaults: resource 0, which shows no image, and
        // a hidden button.
        if (bundle != null) {
            resourceId = bundle.getInt("key_resource_id");
            showGoButton = bundle.getBoolean("key_is_show_go");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, null);
        imageView = (ImageView) view.findViewById(R.id.iv_main);
        startButton = (Button) view.findViewById(R.id.bt_start);

        startButton.setOnClickListener(this);

        // Zero stands for no image and leaves the view empty; a real id is displayed with
        // android.R.color.transparent as the third argument.
        if (resourceId != 0) {
            ImageLoader.displayResource(imageView, resourceId, android.R.color.transparent);
        }

        startButton.setVisibility(showGoButton ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (AccountUtils.isLoggedIn()) {
            MainActivity.start(getActivity());
        } else {
            LoginAndRegisterActivity.start(getActivity());
        }
        // The host is finished after either start, so going back does not return to the
        // introduction.
        getActivity().finish();
    }
}

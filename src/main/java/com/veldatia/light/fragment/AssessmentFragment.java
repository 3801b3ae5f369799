/*
 * Shows one image from a URL: newInstance stores the URL in the arguments, onCreate reads it back,
 * and onCreateView loads it into the layout's ImageView through ImageLoader.
 */
package com.veldatia.light.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldatia.light.R;
import com.veldatia.light.util.ImageLoader;

public class AssessmentFragment extends BaseFragment {

    private String imageUrl;
    private Context activity;

    static final String TAG = AssessmentFragment.class.getName();

    public static AssessmentFragment newInstance(String imageUrl) {
        AssessmentFragment fragment = new AssessmentFragment();
        Bundle args = new Bundle();
        args.putString("KEY_IMAGE_URL", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Relies on the arguments set by newInstance; the URL is null if none was given.
        imageUrl = bundle.getString("KEY_IMAGE_URL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Inflated with no parent, so the container plays no part in the root's layout parameters.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_assessment, null);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
        // A failure while loading the image is only printed, so the fragment still returns its
        // view.
        try {
            ImageLoader.display(imageView, imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }
}

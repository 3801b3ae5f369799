/*
 * Shows a small dialog with no title that can be cancelled, offering two choices: take a new photo
 * or pick one from the image grid. Each choice starts its screen for a result through the hosting
 * activity, using request code 3 for the camera and 4 for the grid, and then closes the dialog.
 */
package com.veldatia.light.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldatia.light.R;
import com.veldatia.pictures.ImageGridViewActivity;
import com.veldatia.pictures.ImageTakePhotoActivity;

public class SelectPhotoDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        this.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ib_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageTakePhotoActivity.startMeForResult(getActivity(), 3);
                dismiss();
            }
        });
        view.findViewById(R.id.ib_select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageGridViewActivity.startMeForResult(getActivity(), 4);
                dismiss();
            }
        });
    }
}

/*
 * Bottom sheet with two choices, take a photo or pick from the gallery; each choice closes the
 * sheet and then calls the matching listener handed to the constructor.
 */
package gr.brivetia.injectionservice.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.utils.OnChooseFromGalleryClickListener;
import gr.brivetia.injectionservice.utils.OnTakePictureClickListener;

/**
 * Sheet offering camera or gallery. Both listeners come in through the constructor. A sheet that
 * the framework recreates (rotation, process restore) has none, so it closes.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Holds a string resource id, not the tag text itself.
     */
    public static int TAG = R.string.bottom_sheet_tag;
    private View view;
    private OnTakePictureClickListener onTakePictureClickListener;
    private OnChooseFromGalleryClickListener onChooseFromGalleryClickListener;
    private TextView fromCamera, fromGallery;
    public BottomSheetFragment() {
    }

    public BottomSheetFragment(OnTakePictureClickListener onTakePictureClickListener, OnChooseFromGalleryClickListener onChooseFromGalleryClickListener) {
        this.onTakePictureClickListener = onTakePictureClickListener;
        this.onChooseFromGalleryClickListener = onChooseFromGalleryClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the camera listener is checked here; the gallery listener is used as given.
        if (onTakePictureClickListener == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        // Both views are only looked up here; their listeners are wired in onViewCreated, which
        // the framework calls after this method returns.
        fromCamera = view.findViewById(R.id.takePhotoBtn);
        fromGallery = view.findViewById(R.id.chooseFromGalleryBtn);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpListeners();
    }

    /**
     * Each click handler dismisses first and then forwards to its listener, reading nothing else
     * from the sheet.
     */
    private void setUpListeners() {
        fromCamera.setOnClickListener(v -> {
            // The sheet is dismissed before the callback runs, so the callback runs with the sheet
            // already closing.
            this.dismiss();
            onTakePictureClickListener.onTakePictureClick();
        });

        fromGallery.setOnClickListener(v -> {
            this.dismiss();
            onChooseFromGalleryClickListener.onChooseFromGalleryClick();
        });
    }
}

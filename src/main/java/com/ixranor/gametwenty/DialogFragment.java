/*
 * Shows a confirmation dialog with a description and Cancel and OK buttons. The caller passes the
 * text and a listener through the two-argument constructor. onCreate then applies the theme, and
 * onCreateView binds the text and wires both buttons. OK runs the listener and then dismisses the
 * dialog, while Cancel only dismisses it.
 */
package com.ixranor.gametwenty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DialogFragment extends androidx.fragment.app.DialogFragment {
    private TextView mTvTitle;
    private TextView mTvDescription;
    private TextView mBtnCancel;
    private TextView mBtnOk;
    private DialogListener mListener;
    private String mDescription;

    // The system re-creates a shown dialog through this one after a rotation or a restart; its
    // listener belongs to the old activity and is gone, so onCreate closes it.
    public DialogFragment() {
    }

    /**
     * Both values are only stored here; onCreateView shows the description and the OK button calls
     * the listener.
     */
    public DialogFragment(String description, DialogListener listener) {
        mListener = listener;
        mDescription = description;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog window is built, so it has to be called in
        // onCreate rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.dialog_layout, container, false);

        mTvTitle = view.findViewById(R.id.tv_title);
        mTvDescription = view.findViewById(R.id.tv_description);
        mBtnCancel = view.findViewById(R.id.tv_cancel);
        mBtnOk = view.findViewById(R.id.tv_ok);

        mTvDescription.setText(mDescription);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs first and the dialog closes after it; Cancel never reaches the
                // callback.
                mListener.onItemClick();
                dismiss();
            }
        });
        return view;
    }

    public interface DialogListener {
        void onItemClick();
    }
}

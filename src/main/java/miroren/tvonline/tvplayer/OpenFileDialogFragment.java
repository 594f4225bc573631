/*
 * Shows a dialog that asks for a playlist address and reports OK or Cancel to the host activity.
 * The host must implement OpenFileDialogListener, which is checked when the fragment attaches. OK
 * saves the typed text through the application's setPlaylistUrl before it notifies the host.
 * Cancel closes the dialog and notifies the host. After the dialog shows, the buttons are
 * restyled, and tapping the help text fills in an example address and clicks OK in code, which
 * runs the same save-and-notify path.
 */
package miroren.tvonline.tvplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class OpenFileDialogFragment extends DialogFragment {
    /**
     * Kept so the show listener can reach the buttons, which AlertDialog creates only once it is
     * shown.
     */
    private AlertDialog openFileDialog;

    public interface OpenFileDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);

        public void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Set in onAttach and used by both button handlers to call back into the host.
     */
    OpenFileDialogListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OpenFileDialogListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's description so the failure names the host that lacks
            // the interface.
            throw new ClassCastException(activity.toString()
                    + " must implement OpenFileDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // The inflated layout must contain the url_file EditText and the open_file_text_help
        // TextView that the handlers look up.
        builder.setView(inflater.inflate(R.layout.dialog_open_file, null))
                .setMessage(R.string.open_file)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Dialog d = OpenFileDialogFragment.this.getDialog();
                        EditText et = d.findViewById(R.id.url_file);
                        // Saved before the host is notified, and setPlaylistUrl commits
                        // synchronously, so the host can read getPlaylistUrl in its callback and
                        // see the new value.
                        TvOnlineApplication.getInstance().setPlaylistUrl(et.getText().toString());

                        // Send the positive button event back to the host activity
                        mListener.onDialogPositiveClick(OpenFileDialogFragment.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        OpenFileDialogFragment.this.getDialog().cancel();
                        // Send the negative button event back to the host activity
                        mListener.onDialogNegativeClick(OpenFileDialogFragment.this);

                    }
                });

        openFileDialog = builder.create();

        // The buttons exist only once the dialog is shown, so restyling and the help-text hookup
        // wait for onShow.
        openFileDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = openFileDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button c = openFileDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                c.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                b.setTextColor(getResources().getColor(android.R.color.black));
                c.setTextColor(getResources().getColor(android.R.color.black));

                TextView helpExample = openFileDialog.findViewById(R.id.open_file_text_help);

                helpExample.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog d = OpenFileDialogFragment.this.getDialog();
                        EditText et = d.findViewById(R.id.url_file);
                        et.setText(getString(R.string.example_m3u_file));

                        // performClick runs the positive listener above, which saves the example
                        // address and calls onDialogPositiveClick exactly as a user tap would.
                        openFileDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    }
                });
            }
        });

        return openFileDialog;
    }
}

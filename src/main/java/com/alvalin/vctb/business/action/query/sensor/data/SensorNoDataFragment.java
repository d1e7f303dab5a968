/*
 * Shows one status line for a sensor that has no data to show, picked from three flags.
 * newInstance puts the flags into the fragment's argument bundle. onCreateView inflates the
 * layout, reads the flags back, binds the text view and sets the status text. onDestroyView
 * releases the binding, so the text is set again each time the view is recreated.
 */
package com.alvalin.vctb.business.action.query.sensor.data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvalin.vctb.R;

public class SensorNoDataFragment extends Fragment {

    /**
     * Copied from the arguments in onCreateView; all three stay false when no arguments were set,
     * which makes the status read as unsupported.
     */
    private boolean supported;
    private boolean configured;
    private boolean stopped;
    /**
     * Binding made in onCreateView and cleared in onDestroyView; it is null until the first view
     * is created.
     */
    Unbinder unbinder;

    /**
     * Stores the flags under the keys "support", "config" and "stopped", which onCreateView reads
     * back; arguments are kept when the system recreates the fragment, unlike plain fields.
     */
    public static SensorNoDataFragment newInstance(boolean support, boolean config, boolean stopped) {
        SensorNoDataFragment f = new SensorNoDataFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("support", support);
        bundle.putBoolean("config", config);
        bundle.putBoolean("stopped", stopped);
        f.setArguments(bundle);
        return f;
    }

    @BindView(R.id.chip_status_text_view)
    TextView chipStatusTextView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor_no_data, container, false);

        Bundle arguments = getArguments();
        // Without arguments the flags keep their current values, which are false on a fresh
        // instance.
        if (arguments != null) {
            supported = arguments.getBoolean("support");
            configured = arguments.getBoolean("config");
            stopped = arguments.getBoolean("stopped");
        }

        // Must run before updateChipStatus, which writes to chipStatusTextView.
        unbinder = ButterKnife.bind(this, view);
        updateChipStatus();

        return view;
    }

    /**
     * Checks run in priority order: unsupported beats unconfigured, which beats the working state;
     * for example support true, config false and stopped true shows the unconfigured text, since
     * stopped is read only when both earlier flags are true.
     */
    private void updateChipStatus() {
        if (!supported) {
            chipStatusTextView.setText(R.string.sensor_chip_un_support);
            return;
        } else if (!configured) {
            chipStatusTextView.setText(R.string.sensor_chip_un_config);
            return;
        } else {
            if (stopped) {
                chipStatusTextView.setText(R.string.sensor_chip_stop_working);
            } else {
                chipStatusTextView.setText(R.string.sensor_chip_working);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view reference once the view is torn down; a second unbind on the same
        // binding throws.
        unbinder.unbind();
    }
}

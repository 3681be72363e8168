/*
 * Builds a dialog saying the device limit was reached, and lists the user's devices so one can be
 * removed through the API, or offers a purchase instead. Each successful removal drops the device
 * from a local copy of the list. The dialog closes once the remaining count is at or below the
 * limit; otherwise the list is redrawn. Failed or unsuccessful responses show a general error
 * snackbar and leave the list unchanged.
 */
package app.backup;

import kotlin.Unit;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiCallback;
import app.api.ApiError;
import app.api.ApiServiceFactory;
import app.api.Device;
import app.api.DeviceLimit;
import app.navigation.CanCloseCallback;
import app.core.AppPrefs;
import app.core.ViewHelper;
import app.api.requests.RemoveDeviceRequest;
import app.api.responses.ApiResponse;

import com.evtazo.tasks.R;
import com.evtazo.tasks.ui.activities.MainActivity;

import sync.SyncService;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LimitDevicesDialog {
    private final List<Device> devices;
    private final DeviceLimit limitDevices;

    public LimitDevicesDialog(DeviceLimit limitDevices) {
        this.limitDevices = limitDevices;
        // This is a separate mutable copy, so removals shrink it without touching the
        // DeviceLimit's list. The adapter is given this copy, which is why notifyDataSetChanged
        // shows the removals.
        this.devices = CollectionsKt.toMutableList(limitDevices.getDevices());
    }

    private static final void onPremiumClicked(
            final AlertDialog dialog,
            MainActivity activity,
            View view
    ) {
        // This path leaves the device list untouched: the dialog closes and syncing stops before
        // the purchase screen is shown.
        dialog.dismiss();
        SyncService.INSTANCE.stop(false);
        activity.showPurchase("from_limit_devices", false, false);
    }

    public final Dialog createDialog(final MainActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_limit_devices, null, false);
        ViewHelper.instance.applyBackground(view, null);
        ViewHelper.instance.applyTextColor((TextView) view.findViewById(R.id.dialog_limit_devices_title), false);
        ((TextView) view.findViewById(R.id.dialog_limit_devices_title)).setText(
                activity.getString(R.string.auth_limit_devices, String.valueOf(limitDevices.getLimit()))
        );
        // The accent color, resolved for the current theme, tints the premium button both through
        // its tint list and through ViewHelper.
        int primaryColor = ViewHelper.instance.themedColor(activity, AppPrefs.getAccentColor(activity));
        ((Button) view.findViewById(R.id.dialog_limit_devices_premium)).setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        ViewHelper.instance.applyBackgroundTint(((Button) view.findViewById(R.id.dialog_limit_devices_premium)), primaryColor);
        final AlertDialog dialog = DialogBuilder.instance.createDialog(activity, view, false);
        dialog.show();
        ((RecyclerView) view.findViewById(R.id.dialog_limit_devices_list)).setAdapter(new DeviceAdapter(devices, device -> {
            // Tapping a device sends one removal request for its id. The lambda returns Unit
            // because the adapter's callback is a Kotlin function type.
            retrofit2.Call<ApiResponse> connectivityCall = new ApiServiceFactory().create(activity).removeDevice(
                    new RemoveDeviceRequest(device.getId()));
            connectivityCall.enqueue(new ApiCallback<ApiResponse>(new CanCloseCallback() {
                @Override
                public boolean isReady() {
                    // This readiness condition is handed to ApiCallback: it holds only while the
                    // dialog is still showing and the activity is not finishing.
                    return dialog.isShowing() && !activity.isFinishing();
                }
            }) {
                @Override
                public void onError(ApiError error) {
                    ViewHelper.instance.showSnackbarRes(view, R.string.error_general, null, null);
                }

                @Override
                public void onSuccess(ApiResponse returnValue) {
                    boolean success = returnValue != null && returnValue.getSuccess();
                    if (success) {
                        // remove returns false if the device is already gone from the list, for
                        // example after a second response for the same device, and then nothing
                        // changes. Example: limit 2 with 4 devices; the first removal leaves 3, so
                        // the list is redrawn; the second leaves 2, and 2 <= 2 closes the dialog.
                        if (devices.remove(device)) {
                            // close once the device count is within the limit
                            if (devices.size() <= limitDevices.getLimit()) {
                                dialog.dismiss();
                            } else {
                                RecyclerView.Adapter adapter = ((RecyclerView) view.findViewById(R.id.dialog_limit_devices_list)).getAdapter();
                                // The adapter was set while the dialog was built, so it should be
                                // present here; checkNotNull fails with an exception if it isn't.
                                Intrinsics.checkNotNull(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A null body or a false success flag goes through the same snackbar path
                        // as a transport error.
                        onError(new ApiError(-1, "Unsuccessful"));
                    }
                }
            });
            return Unit.INSTANCE;
        }));
        ((Button) view.findViewById(R.id.dialog_limit_devices_premium)).setOnClickListener(view2 -> onPremiumClicked(dialog, activity, view2));
        return dialog;
    }
}

/*
 * Shows a list of Device objects in a RecyclerView, one item_device row per device, and reports
 * which device the user wants unlinked. onCreateViewHolder inflates a row, onBindViewHolder fills
 * it through the holder and wires its unlink button to the callback given to the constructor, and
 * getItemCount sizes the list from the same device list.
 */
package app.backup;

import kotlin.Unit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.api.Device;

import com.evtazo.tasks.R;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
    /**
     * Held by reference as passed in, so the rows reflect whatever this list holds when they are
     * bound.
     */
    private final List<Device> devices;
    private final Function1<Device, Unit> unlinkCallback;

    @SuppressWarnings("unchecked")
    public DeviceAdapter(List<Device> list, Function1<? super Device, Unit> unlinkDevice) {
        Intrinsics.checkNotNullParameter(list, "devices");
        Intrinsics.checkNotNullParameter(unlinkDevice, "unlinkDevice");
        this.devices = list;
        // The unchecked cast only narrows the wildcard so invoke can take a Device; any function
        // accepting a supertype of Device accepts a Device.
        this.unlinkCallback = (Function1<Device, Unit>) unlinkDevice;
    }

    private static final void onUnlinkClicked(DeviceAdapter deviceAdapter, Device device, View view) {
        Intrinsics.checkNotNullParameter(deviceAdapter, "this$0");
        Intrinsics.checkNotNullParameter(device, "$device");
        deviceAdapter.unlinkCallback.invoke(device);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A new listener is set on every bind, so a recycled holder's button reports the device
        // now at position i, not the one it showed before.
        final Device device = this.devices.get(i);
        holder.bind(device);
        holder.getUnlinkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onUnlinkClicked(DeviceAdapter.this, device, view);
            }
        });
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf…em_device, parent, false)");
        return new DeviceViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }
}

package app.backup;

import aa.w_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.devices.Device;

import com.evtazo.tasks.R;

import java.util.List;

import ka.l_2;

import la.k_2;

/**
 * Shows one row per device. The list is kept by reference, so getItemCount follows any later
 * changes to it.
 */
public final class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
    private final List<Device> devices;
    private final l_2<Device, w_2> unlinkCallback;

    @SuppressWarnings("unchecked")
    public DeviceAdapter(List<Device> list, l_2<? super Device, w_2> unlinkDevice) {
        k_2.f(list, "devices");
        k_2.f(unlinkDevice, "unlinkDevice");
        this.devices = list;
        // Generics are erased, so this unchecked cast adds no runtime check.
        this.unlinkCallback = (l_2<Device, w_2>) unlinkDevice;
    }

    private static final void onUnlinkClicked(DeviceAdapter deviceAdapter, Device device, View view) {
        k_2.f(deviceAdapter, "this$0");
        k_2.f(device, "$device");
        deviceAdapter.unlinkCallback.invoke(device);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int i) {
        k_2.f(holder, "holder");
        final Device device = this.devices.get(i);
        holder.bind(device);
        // The listener is set again on every bind, so a recycled holder always unlinks the device
        // now bound to it.
        holder.getUnlinkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onUnlinkClicked(DeviceAdapter.this, device, view);
            }
        });
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        k_2.f(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches item views itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device, viewGroup, false);
        k_2.e(inflate, "from(parent.context).inf…em_device, parent, false)");
        return new DeviceViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }
}

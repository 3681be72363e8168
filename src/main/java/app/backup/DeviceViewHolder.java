/*
 * Shows one device row: bind writes a Device's name and last-seen text, and getUnlinkButton
 * exposes the row's unlink button for the owner to handle.
 */
package app.backup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.Device;

import com.evtazo.tasks.R;

/** One row of the device list: name, last seen, unlink button. */
public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public DeviceViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Views are looked up on each bind rather than cached in the holder.
     */
    public void bind(Device device) {
        ((TextView) itemView.findViewById(R.id.device_name)).setText(device.getName());
        ((TextView) itemView.findViewById(R.id.device_info)).setText(device.getLastSeen());
    }

    public Button getUnlinkButton() {
        return itemView.findViewById(R.id.device_unlink);
    }
}

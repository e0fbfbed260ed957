// Stand-in for strongSwan's Android client: the service that keeps the VPN's state. The tunnel
// itself, a device and a server, is not built; connecting only checks that the profile is stored.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import java.util.ArrayList;
import java.util.List;

public class VpnStateService extends Service {
    private final IBinder binder = new LocalBinder();
    private final List<VpnStateListener> listeners = new ArrayList<>();
    private State state = State.DISABLED;

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public State getState() {
        return state;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void connect(Bundle profileInfo, boolean fromScratch) {
        setState(State.CONNECTING);
        long id = profileInfo.getLong("_id");
        VpnProfileDataSource dataSource = new VpnProfileDataSource(this).open();
        boolean stored = false;
        for (VpnProfile profile : dataSource.getAllVpnProfiles()) {
            stored |= profile.getId() == id;
        }
        dataSource.close();
        setState(stored ? State.CONNECTED : State.DISABLED);
    }

    /**
     * Reaches DISABLED at once, telling listeners of each step. strongSwan's service reaches
     * DISABLED only later, once the tunnel has been torn down.
     */
    public void disconnect() {
        setState(State.DISCONNECTING);
        setState(State.DISABLED);
    }

    private void setState(State state) {
        this.state = state;
        for (VpnStateListener listener : listeners) {
            listener.stateChanged();
        }
    }
}

// Stand-in for strongSwan's Android client: a stored VPN profile.
package org.strongswan.android.data;

import java.util.UUID;

/**
 * Holds only these seven fields; strongSwan's profile also carries certificates, port, MTU and
 * other settings.
 */
public class VpnProfile {
    private long id = -1;
    private UUID uuid;
    private String name;
    private String gateway;
    private VpnType vpnType;
    private String username;
    private String password;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public VpnType getVpnType() {
        return vpnType;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

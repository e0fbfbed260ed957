// Stand-in for strongSwan's Android client: the VPN types that IKEv2Api uses.
package org.strongswan.android.data;

public enum VpnType {
    IKEV2_EAP
}

/*
 * Holds activity request codes, and the private constructor prevents instances.
 */
package com.welvovio.uvpn.constants

abstract class PermissionCode private constructor() {
    companion object {
        const val VPN = 0
    }
}

/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves: hears whether
 * the device supports the ids, and the ids.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier idSupplier);
}

/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves: the ids that
 * the device hands over.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}

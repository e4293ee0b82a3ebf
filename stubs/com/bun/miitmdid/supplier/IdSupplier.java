// Stand-in for the MSA OAID SDK's IdSupplier: the device ids handed to IIdentifierListener.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}

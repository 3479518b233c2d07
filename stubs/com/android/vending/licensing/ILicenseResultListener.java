/*
 * Stand-in for the listener that the store app's licensing service answers.
 */
package com.android.vending.licensing;

import android.os.RemoteException;

/**
 * Listener interface that extends no IInterface and has no nested Stub class, unlike an
 * AIDL-generated interface.
 */
public interface ILicenseResultListener {
	void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;
}

/*
 * Stand-in for the store app's licensing service interface, which can't be had here.
 */
package com.android.vending.licensing;

import android.os.RemoteException;

/**
 * Service interface that extends no IInterface and has no nested Stub class, unlike an
 * AIDL-generated interface.
 */
public interface ILicensingService {
	void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;
}

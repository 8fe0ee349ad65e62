package com.pmqsoftware.remoteapi;

/**
 * Stand-in: told when the licence server accepts the licence, which the stand-in never does.
 */
public interface PmqRemoteApiListener {
	void onLicenseValidationSuccess();
}

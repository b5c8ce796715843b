package com.belvilor.android.framework;

import com.belvilor.android.framework.net.NetworkService;

/**
 * Entry point to the framework's shared services.
 */
public class ServiceManager {

	public static NetworkService getNetworkService() {
		return NetworkService.getInstance();
	}
}

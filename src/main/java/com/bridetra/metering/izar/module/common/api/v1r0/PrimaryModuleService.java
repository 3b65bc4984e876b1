package com.bridetra.metering.izar.module.common.api.v1r0;

import com.bridetra.metering.izar.module.common.api.v1r0.hw.IPrimaryModuleMngService;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.IPrimaryModuleSearchService;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Facade to access primary module services.
 * <p>
 * It fetches default implementation with Java SPI and caches it when requested first time.
 * Default implementation can be overridden for tests.
 */
public final class PrimaryModuleService {

	/** Singleton instance */
	public static final PrimaryModuleService INSTANCE = new PrimaryModuleService();

	/**
	 * Both fields are read and written only inside synchronized(this), so an override and a lazy
	 * load cannot interleave.
	 */
	private IPrimaryModuleSearchService primaryModuleSearchService;
	private IPrimaryModuleMngService primaryModuleMngService;

	/** 
	 * Private constructor
	 */
	private PrimaryModuleService() {
		//
	}

	/**
	 * Returns an instance of the primary module search service.
	 * (either the overridden implementation or the first found using Java SPI)
	 *
	 * @return the instance of the primary module search service
	 */
	public IPrimaryModuleSearchService getDefaultPrimaryModuleSearchService() {
		synchronized (this) {
			// If no provider is found, the field stays null. The loader then runs again on every
			// later call, and each call returns null.
			if (primaryModuleSearchService == null) {
				ServiceLoader<IPrimaryModuleSearchService> loader = ServiceLoader.load(IPrimaryModuleSearchService.class);
				Iterator<IPrimaryModuleSearchService> iterator = loader.iterator();
				if (iterator.hasNext()) {
					// Only the first provider the ServiceLoader yields is kept. With several on
					// the class path, the choice follows the loader's iteration order.
					primaryModuleSearchService = iterator.next();
				}										
			}
			
			return primaryModuleSearchService;
		}
	}
	
	/**
	 * Returns an instance of the primary module service.
	 * (either the overridden implementation or the first found using Java SPI)
	 *
	 * @return the instance of the primary module service
	 */
	public IPrimaryModuleMngService getDefaultPrimaryModuleMngService() {
		synchronized (this) {
			if (primaryModuleMngService == null) {
				ServiceLoader<IPrimaryModuleMngService> loader = ServiceLoader.load(IPrimaryModuleMngService.class);
				Iterator<IPrimaryModuleMngService> iterator = loader.iterator();
				if (iterator.hasNext()) {
					primaryModuleMngService = iterator.next();
				}										
			}
			
			return primaryModuleMngService;
		}
	}
	
	/**
	 * Override the default implementation of primary module search service.
	 */
	public void overridePrimaryModuleSearchServiceImpl(IPrimaryModuleSearchService impl) {
		synchronized (this) {
			// Passing null drops the override, so the next getter call loads through ServiceLoader
			// again.
			primaryModuleSearchService = impl;
		}
	}
	
	/**
	 * Override the default implementation of primary module service.
	 */
	public void overridePrimaryModuleMngServiceImpl(IPrimaryModuleMngService impl) {
		synchronized (this) {
			primaryModuleMngService = impl;
		}
	}
}

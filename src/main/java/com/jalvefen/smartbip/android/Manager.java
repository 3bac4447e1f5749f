/*
 * Holds app-wide activity and service factories in static fields. Setters lock on the class, while
 * getters read without locking and return null until a factory is set.
 */
package com.jalvefen.smartbip.android;

import com.jalvefen.smartbip.android.services.ServiceFactory;
import com.jalvefen.smartbip.android.ui.ActivityFactory;

public class Manager {
	
	private static ActivityFactory activityFactoryInstance;
	
	private static ServiceFactory serviceFactoryInstance;
	
	public static void setActivityFactory(ActivityFactory activityFactory) {
		synchronized(Manager.class)
		{
			activityFactoryInstance = activityFactory;
		}
	}
	
	/**
	 * Nothing is created here, so a factory must be set before any caller needs it.
	 */
	public static ActivityFactory getActivityFactory() {
		return activityFactoryInstance;
	}
	
	public static void setServiceFactory(ServiceFactory serviceFactory) {
		synchronized(Manager.class)
		{
			serviceFactoryInstance = serviceFactory;
		}
	}
	
	public static ServiceFactory getServiceFactory() {
		return serviceFactoryInstance;
	}

}

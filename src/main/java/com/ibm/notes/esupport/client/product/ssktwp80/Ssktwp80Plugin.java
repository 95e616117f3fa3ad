/*
 * Plugin activator that keeps the bundle context from start. getResourceString then looks up
 * localized strings in that bundle's resource bundle, which is loaded on first use and cached.
 */
package com.ibm.notes.esupport.client.product.ssktwp80;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class Ssktwp80Plugin extends Plugin {

	private static ResourceBundle _resourceBundle = null;
	private static BundleContext _context = null;
	
	/**
	 * Used to retrieve localized Strings
	 * @param key
	 */
	public static String getResourceString(String key) {
		// The key itself is the fallback when no bundle is loaded yet or the key is missing. For
		// example, a lookup of "abc" before start returns "abc".
		String result = null;
		ResourceBundle rb = getResourceBundle();
		try {
			result = (rb != null) ? rb.getString(key) : key;			
		} catch (MissingResourceException e) {
			result = key;
		}
		return result;
	}
	
	public Ssktwp80Plugin() {
		super();
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		_context = context;
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	
	/**
	 * A null result is not cached, so the load is retried on the next call once start has set
	 * _context. The method is synchronized so that concurrent first calls load the bundle only
	 * once.
	 */
	public synchronized static ResourceBundle getResourceBundle() {
		if (_resourceBundle == null && _context != null) {				
			Bundle bundle = _context.getBundle();							
			if (bundle != null){
				_resourceBundle = Platform.getResourceBundle(bundle);
			}
		}
	
		return _resourceBundle;
	}

	
}

/*
 * Registers the AR instruction handler with the UI layer's URI handler, guarded by a static
 * singleton.
 */
package org.tordevel.iqkit.ar;

import android.content.Context;

import org.tordevel.iqkit.ui.uri.UriHandler;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;

public class IQKitAR {
	
	private static IQKitAR sIQKitAR;
	
	public static void initialize(Context context) {
		// Later calls are ignored; the application context is used so that no activity is held.
		if ( sIQKitAR == null ) {
			sIQKitAR = new IQKitAR(context.getApplicationContext());
		}
	}
	
	public IQKitAR(Context context) {
		
		UriHandler uriHandler = UIComponentFactory.getInstance(context).getUriHandler();
		
		uriHandler.registerInstructionHandler(new ArInstructionHandler());
		
	}

}

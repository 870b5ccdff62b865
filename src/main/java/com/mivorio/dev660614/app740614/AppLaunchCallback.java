/*
 * Implements the one-method interface b by passing the package name to a.a twice: once as a key
 * and value, and once in a map under app_launch.
 */
package com.mivorio.dev660614.app740614;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchCallback implements com.flurry.android.b
{
	@Override
	public final void a()
	{
		com.flurry.android.a.a("package_name", "com.mivorio.dev660614.app740614");

		Map<String, String> params = new HashMap<String, String>();
		params.put("package_name", "com.mivorio.dev660614.app740614");
		com.flurry.android.a.a("app_launch", params);
	}
}

/*
 * Builds, without sending, a DELETE request to the base URL plus "cart", with the stored user's
 * token as its Authorization header.
 */
package com.alrovik.network;

import com.androidnetworking.common.ANRequest;
import com.alrovik.MyApp;
import com.alrovik.R;

public class ApiUtils {
    public static ANRequest deleteCartOnline() {
        MyApp myApp = MyApp.getInstance();
        return new ANRequest("DELETE", myApp.getString(R.string.base_url) + "cart")
                .addHeaders("Authorization", myApp.getMyPreferences().getLoggedInUserDetails().token);
    }
}

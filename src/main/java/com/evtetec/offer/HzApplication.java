/*
 * Calls a_2.a with this application right after the platform's own application setup.
 */
package com.evtetec.offer;

import android.app.Application;

import com.a.b.a_2;

public final class HzApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		a_2.a(this);
	}
}

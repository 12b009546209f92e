package com.pelverio.pipcameraeffects;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

package com.briterel.ubadisfm;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

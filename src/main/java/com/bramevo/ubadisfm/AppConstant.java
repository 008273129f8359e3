/*
 * Groups two distinct int constants, 1 and 2, in a nested class.
 */
package com.bramevo.ubadisfm;

public interface AppConstant {

  class PlayerMag {

    public static final int PLAY_MAG = 1;
    public static final int PAUSE = 2;


  }

}

/*
 * Concrete TabIndicator adding nothing to the inherited gradient drawable and fields.
 */
package com.bramevo.ubadisfm.MGLLayout;

public class MGLTabIndicator extends TabIndicator {

}

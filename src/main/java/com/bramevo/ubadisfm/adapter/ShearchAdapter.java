package com.bramevo.ubadisfm.adapter;

/**
 * Search adapter: only the type of unused fields in the list activities.
 */
public class ShearchAdapter {
}

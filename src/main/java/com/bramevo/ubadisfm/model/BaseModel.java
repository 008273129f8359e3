/*
 * Empty superclass with no members; HomeItem extends it.
 */
package com.bramevo.ubadisfm.model;

public class BaseModel {
}

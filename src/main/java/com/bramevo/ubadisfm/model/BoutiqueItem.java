package com.bramevo.ubadisfm.model;

/**
 * 精品条目 (only the type of unused lists)
 */
public class BoutiqueItem {
}

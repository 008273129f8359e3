package com.seldelin.ime;

/**
 * Made before CharTables builds its map. Nothing needs loading first here: CharConversionMap reads
 * its own table.
 */
final class DictionaryLoader {
}

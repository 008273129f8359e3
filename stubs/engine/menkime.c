/* Stand-in for the native engine libMenkImeShare (see README). */

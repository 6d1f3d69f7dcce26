/* Stand-in for the native library libEncryptUtil that GameLib loads in its static block.
 * No Java code declares a native method of it, so it holds nothing. */

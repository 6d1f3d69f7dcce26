/* Stand-in for the native library libPatchUtil that UpdateCenterV2 loads in its static block.
 * No Java code declares a native method of it (PatchUtil patches through jbsdiff), so it holds nothing. */

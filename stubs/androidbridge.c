/* Stand-in for the native library androidbridge that Application loads; the project does not
 * hold it, and nothing in the app calls into it. Empty on purpose. */

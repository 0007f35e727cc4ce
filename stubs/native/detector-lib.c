/* Stand-in for JNIManage's native hand detector (libdetector-lib); filled in by the stubs work. */

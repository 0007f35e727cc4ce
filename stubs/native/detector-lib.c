/*
 * Stand-in for JNIManage's native hand detector (libdetector-lib, not had): the four natives that
 * DetectorHandThread calls. Init succeeds without loading a model, detection always reports
 * that no hand was found (-1), and release has nothing to free.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_valdelix_macrochip_sdk_JNIManage_NCHandInit(JNIEnv *env, jclass clazz, jobject mgr)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL
Java_com_valdelix_macrochip_sdk_JNIManage_NCHandDetector(JNIEnv *env, jclass clazz,
                                                         jint imgWidth, jint imgHeight, jbyteArray image)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_valdelix_macrochip_sdk_JNIManage_NCHandDetectorByJpeg(JNIEnv *env, jclass clazz, jbyteArray image)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_valdelix_macrochip_sdk_JNIManage_NCHandRelease(JNIEnv *env, jclass clazz)
{
}

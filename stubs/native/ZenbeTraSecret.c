/*
 * Stand-in for libZenbeTraSecret.so, the native key library that is not part of this project.
 * It holds no key: getSecretKey returns the environment variable ZENBETRA_SECRET_KEY, or ""
 * when that is unset.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_zenbetra_secret_ZenbeTraSecret_getSecretKey(JNIEnv *env, jclass cls) {
    const char *key = getenv("ZENBETRA_SECRET_KEY");
    return (*env)->NewStringUTF(env, key != NULL ? key : "");
}

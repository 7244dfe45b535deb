/*
 * libHuiLinCore: the native half of com.jalnebex.huilinwj.HuiLinCore.
 * encodePassword gives the password's one-way encoding that the shop server checks:
 * the lower-case hex MD5 digest of its UTF-8 bytes.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_com_jalnebex_huilinwj_HuiLinCore_encodePassword(JNIEnv *env, jclass cls, jstring password)
{
    jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject md5 = (*env)->CallStaticObjectMethod(env, digestClass, getInstance,
            (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env))
        return NULL;

    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, password, getBytes,
            (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env))
        return NULL;

    jmethodID digest = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
    jbyteArray hash = (jbyteArray) (*env)->CallObjectMethod(env, md5, digest, bytes);
    if ((*env)->ExceptionCheck(env))
        return NULL;

    jbyte raw[16];
    (*env)->GetByteArrayRegion(env, hash, 0, 16, raw);
    char hex[33];
    for (int i = 0; i < 16; i++)
        sprintf(hex + i * 2, "%02x", (unsigned char) raw[i]);
    return (*env)->NewStringUTF(env, hex);
}

/*
 * native-lib: hands MyApplication the base URL of the ad/promo config server. The URL is a
 * setting, the system property "config.server.url", so that it points at this machine.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_telvalin_camerapose_btoka_MyApplication_stringFromJNILinkPath(JNIEnv *env, jobject thiz) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "config.server.url");
    jstring fallback = (*env)->NewStringUTF(env, "http://localhost:8089/");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key, fallback);
}

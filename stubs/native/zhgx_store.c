/*
 * Stand-in for the native key store libzhgx-store (com.ixravan.jnilib.ZhgxKeyStore), whose values
 * are hidden from a reader. Each method returns what the environment gives it, or "" when the
 * variable is unset: ZHGX_MQTT_PWD, ZHGX_MQTT_NAME, ZHGX_MQTT_AES_KEY, ZHGX_MQTT_AES_IV.
 */
#include <jni.h>
#include <stdlib.h>

static jstring env_string(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL ? value : "");
}

JNIEXPORT jstring JNICALL Java_com_ixravan_jnilib_ZhgxKeyStore_mqttPwd(JNIEnv *env, jobject thiz) {
    return env_string(env, "ZHGX_MQTT_PWD");
}

JNIEXPORT jstring JNICALL Java_com_ixravan_jnilib_ZhgxKeyStore_mqttName(JNIEnv *env, jobject thiz) {
    return env_string(env, "ZHGX_MQTT_NAME");
}

JNIEXPORT jstring JNICALL Java_com_ixravan_jnilib_ZhgxKeyStore_mqttAesKey(JNIEnv *env, jobject thiz) {
    return env_string(env, "ZHGX_MQTT_AES_KEY");
}

JNIEXPORT jstring JNICALL Java_com_ixravan_jnilib_ZhgxKeyStore_mqttAesIV(JNIEnv *env, jobject thiz) {
    return env_string(env, "ZHGX_MQTT_AES_IV");
}

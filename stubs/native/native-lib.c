/*
 * Stand-in for the app's native library "native-lib": FireBaseInitializeApp.StringAdmobCode()
 * returns eight "::"-separated fields (publisher id, app id, banner, interstitial, native and
 * rectangle banner unit ids, in-app public key, firebase key). The app's own values are not in
 * this repository, so these are placeholders.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_valnetor_contactbackup_contactrestore_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env,
            "pub-0000000000000000"
            "::ca-app-pub-0000000000000000~0000000000"
            "::ca-app-pub-0000000000000000/0000000001"
            "::ca-app-pub-0000000000000000/0000000002"
            "::ca-app-pub-0000000000000000/0000000003"
            "::ca-app-pub-0000000000000000/0000000004"
            "::placeholder-public-key"
            "::placeholder-firebase-key");
}

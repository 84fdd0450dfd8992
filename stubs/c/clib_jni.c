/* Stand-in for the vendor's native library libclib_jni: each CLib native the SDK calls is forwarded
   to the static method of the same name in standin.ClibStandIn (stubs/java/standin), which does the work. */
#include <jni.h>
#include "com_ixnezo_clib_CLib.h" /* written by javac -h; keeps the signatures honest */

/* FindClass resolves through the class loader of CLib (Robolectric's sandbox loader under tests). */
static jmethodID target(JNIEnv *env, jclass *k, const char *name, const char *sig)
{
	*k = (*env)->FindClass(env, "standin/ClibStandIn");
	return *k ? (*env)->GetStaticMethodID(env, *k, name, sig) : NULL;
}

/* On a lookup failure the Java exception stays pending and the caller sees it. */
#define FORWARD(Call, fail, name, sig, ...) { \
	jclass k; \
	jmethodID m = target(env, &k, #name, sig); \
	return m ? (*env)->Call(env, k, m, ##__VA_ARGS__) : fail; }

#define CLIB(type, name) JNIEXPORT type JNICALL Java_com_ixnezo_clib_CLib_##name

CLIB(jint, ClInit)(JNIEnv *env, jclass c, jint type, jint port, jbyteArray mac, jstring host, jstring glfiHost, jint glfiPort)
FORWARD(CallStaticIntMethod, -1, ClInit, "(II[BLjava/lang/String;Ljava/lang/String;I)I", type, port, mac, host, glfiHost, glfiPort)

CLIB(jobject, ClGetClibLimit)(JNIEnv *env, jclass c)
FORWARD(CallStaticObjectMethod, NULL, ClGetClibLimit, "()Lcom/ixnezo/wukit/clibinterface/ClibLimit;")

CLIB(jint, ClStartProbeDevices)(JNIEnv *env, jclass c)
FORWARD(CallStaticIntMethod, -1, ClStartProbeDevices, "()I")

CLIB(jint, ClStopProbeDevices)(JNIEnv *env, jclass c)
FORWARD(CallStaticIntMethod, -1, ClStopProbeDevices, "()I")

CLIB(jobjectArray, ClGetProbeListV2)(JNIEnv *env, jclass c)
FORWARD(CallStaticObjectMethod, NULL, ClGetProbeListV2, "()[Lcom/ixnezo/wukit/clibinterface/ClibLanDevInfo;")

CLIB(jint, ClUserLoginV2)(JNIEnv *env, jclass c, jobject user)
FORWARD(CallStaticIntMethod, -1, ClUserLoginV2, "(Lcom/ixnezo/wukit/clibinterface/ClibUser;)I", user)

CLIB(jint, ClUserLogout)(JNIEnv *env, jclass c, jint handle)
FORWARD(CallStaticIntMethod, -1, ClUserLogout, "(I)I", handle)

CLIB(jobject, ClSdkGetUserInfo)(JNIEnv *env, jclass c, jint handle)
FORWARD(CallStaticObjectMethod, NULL, ClSdkGetUserInfo, "(I)Lcom/ixnezo/wukit/clibinterface/ClibUser;", handle)

CLIB(jint, ClStartSmartConfigByAirKiss)(JNIEnv *env, jclass c, jstring ssid, jstring key, jbyte lowCloud, jbyte hidden, jbyte channel, jbyte protocol)
FORWARD(CallStaticIntMethod, -1, ClStartSmartConfigByAirKiss, "(Ljava/lang/String;Ljava/lang/String;BBBB)I", ssid, key, lowCloud, hidden, channel, protocol)

CLIB(jint, ClStartSmartPhoneWlanConfig)(JNIEnv *env, jclass c, jstring ssid, jstring password, jint weight)
FORWARD(CallStaticIntMethod, -1, ClStartSmartPhoneWlanConfig, "(Ljava/lang/String;Ljava/lang/String;I)I", ssid, password, weight)

CLIB(jint, ClStopSmartConfig)(JNIEnv *env, jclass c)
FORWARD(CallStaticIntMethod, -1, ClStopSmartConfig, "()I")

CLIB(jlong, ClGetApSmartConfigDestSn)(JNIEnv *env, jclass c)
FORWARD(CallStaticLongMethod, 0, ClGetApSmartConfigDestSn, "()J")

CLIB(jint, ClInitDevelopCallback)(JNIEnv *env, jclass c)
FORWARD(CallStaticIntMethod, -1, ClInitDevelopCallback, "()I")

CLIB(jint, ClSendDevelopPkt)(JNIEnv *env, jclass c, jint cmd, jlong sn, jbyteArray data)
FORWARD(CallStaticIntMethod, -1, ClSendDevelopPkt, "(IJ[B)I", cmd, sn, data)

CLIB(jint, ClSetDeveloperId)(JNIEnv *env, jclass c, jstring id)
FORWARD(CallStaticIntMethod, -1, ClSetDeveloperId, "(Ljava/lang/String;)I", id)

CLIB(jint, ClUserModifyPassword)(JNIEnv *env, jclass c, jint handle, jstring password)
FORWARD(CallStaticIntMethod, -1, ClUserModifyPassword, "(ILjava/lang/String;)I", handle, password)

CLIB(jint, ClUserModifyNickname)(JNIEnv *env, jclass c, jint handle, jstring nickname)
FORWARD(CallStaticIntMethod, -1, ClUserModifyNickname, "(ILjava/lang/String;)I", handle, nickname)

CLIB(jboolean, ClUserSamePassword)(JNIEnv *env, jclass c, jint handle, jstring password)
FORWARD(CallStaticBooleanMethod, JNI_FALSE, ClUserSamePassword, "(ILjava/lang/String;)Z", handle, password)

CLIB(jobject, ClGetDevStateInfoV2)(JNIEnv *env, jclass c, jint handle)
FORWARD(CallStaticObjectMethod, NULL, ClGetDevStateInfoV2, "(I)Lcom/ixnezo/wukit/clibinterface/ClibModuleVersion;", handle)

CLIB(jint, ClCheckUpgradeVersion)(JNIEnv *env, jclass c, jint handle, jint version)
FORWARD(CallStaticIntMethod, -1, ClCheckUpgradeVersion, "(II)I", handle, version)

CLIB(jint, ClDevUpdateCli)(JNIEnv *env, jclass c, jint handle, jstring path)
FORWARD(CallStaticIntMethod, -1, ClDevUpdateCli, "(ILjava/lang/String;)I", handle, path)

CLIB(jint, ClSlaveReboot)(JNIEnv *env, jclass c, jint handle)
FORWARD(CallStaticIntMethod, -1, ClSlaveReboot, "(I)I", handle)

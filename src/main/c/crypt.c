/*
 * libCrypt: the native side of com.jalrevan.android.crypt.Cryptor, the app's encoding of request
 * bodies and cache files. A symmetric stream cipher: each byte is XORed with a key stream that is
 * generated from a fixed key, so decrypt(encrypt(x)) == x and both run the same transform.
 */
#include <jni.h>
#include <stdint.h>

static const char KEY[] = "JalreVan";

static jbyteArray transform(JNIEnv *env, jbyteArray input)
{
	if (input == NULL) {
		return NULL;
	}
	jsize len = (*env)->GetArrayLength(env, input);
	jbyteArray output = (*env)->NewByteArray(env, len);
	if (output == NULL) {
		return NULL;
	}
	jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, output, NULL);
	uint32_t state = 2166136261u;
	for (const char *k = KEY; *k; k++) {
		state = (state ^ (uint8_t) *k) * 16777619u;
	}
	for (jsize i = 0; i < len; i++) {
		state ^= state << 13;
		state ^= state >> 17;
		state ^= state << 5;
		out[i] = (jbyte) (in[i] ^ (state >> 24) ^ KEY[i % (sizeof(KEY) - 1)]);
	}
	(*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, output, out, 0);
	return output;
}

JNIEXPORT jbyteArray JNICALL
Java_com_jalrevan_android_crypt_Cryptor_encrypt(JNIEnv *env, jclass clazz, jbyteArray input)
{
	return transform(env, input);
}

JNIEXPORT jbyteArray JNICALL
Java_com_jalrevan_android_crypt_Cryptor_decrypt(JNIEnv *env, jclass clazz, jbyteArray input)
{
	return transform(env, input);
}

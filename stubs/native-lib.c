/*
 * Stand-in for the app's native library "native-lib" (its original is not in the repository).
 * The String methods hid the original ad unit ids: they return an empty string here.
 * MainActivity.e, g and i are checks of unknown purpose: they return their argument.
 * MainActivity.setSegmentationResult is the app's own logic: it turns the segmentation mask
 * (one float confidence of the person per pixel) into the background mask that ResultView and
 * ImageUtils.fillBackgroundColor use, opaque where the background is.
 */
#include <jni.h>
#include <stdlib.h>

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL Java_jp_gr_java_1conf_siranet_idphoto_MyApplication_m(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jstring JNICALL Java_jp_gr_java_1conf_siranet_idphoto_CustomActivity_b(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jstring JNICALL Java_jp_gr_java_1conf_siranet_idphoto_CustomActivity_c(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jstring JNICALL Java_jp_gr_java_1conf_siranet_idphoto_CustomActivity_j(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jstring JNICALL Java_jp_gr_java_1conf_siranet_idphoto_CustomActivity_k(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jstring JNICALL Java_jp_gr_java_1conf_siranet_idphoto_CustomActivity_l(JNIEnv *env, jobject self) { return empty(env); }
JNIEXPORT jstring JNICALL Java_jp_gr_java_1conf_siranet_idphoto_CustomActivity_n(JNIEnv *env, jobject self) { return empty(env); }

JNIEXPORT jint JNICALL Java_jp_gr_java_1conf_siranet_idphoto_MainActivity_e(JNIEnv *env, jobject self, jint v) { return v; }
JNIEXPORT jint JNICALL Java_jp_gr_java_1conf_siranet_idphoto_MainActivity_g(JNIEnv *env, jobject self, jint v) { return v; }
JNIEXPORT jint JNICALL Java_jp_gr_java_1conf_siranet_idphoto_MainActivity_i(JNIEnv *env, jobject self, jint v) { return v; }

JNIEXPORT void JNICALL Java_jp_gr_java_1conf_siranet_idphoto_MainActivity_setSegmentationResult(
        JNIEnv *env, jobject self, jobject buffer, jobject bitmap) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    const float *conf = (const float *) (*env)->GetDirectBufferAddress(env, buffer);
    if (conf == NULL || w <= 0 || h <= 0) return;
    jint n = w * h;
    jint *pixels = malloc(sizeof(jint) * n);
    for (jint p = 0; p < n; p++) {
        float c = conf[p];
        if (c < 0) c = 0;
        if (c > 1) c = 1;
        pixels[p] = (jint) ((unsigned int) ((1.0f - c) * 255.0f + 0.5f) << 24);
    }
    jintArray arr = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, arr, 0, n, pixels);
    free(pixels);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
                           arr, 0, w, 0, 0, w, h);
}

/*
 * Stand-in for libTordarelSiteParser, the native video-site parser behind
 * cn.tordarel.siteparser.TordarelSiteParser, which can't be had. No site is parsed here:
 *
 * - DLVideoParse(url, uid, result): for a link to a media file (an http(s) link whose path ends
 *   in a media extension such as .mp4 or .flv) it fills result with that one link as the only
 *   segment of its only stream (vName: the file's name, streams[0].strType: the extension in
 *   capitals, segs[0].url: the link, segs[0].fileSize: 0, unknown) and returns the number of
 *   streams, 1. For any other page it returns PARSE_UNSUPPORTED (0, VideoSiteID.VSite_UnSupported)
 *   and leaves result as it was; PARSE_BAD_ARGUMENT (-1) for a missing link or result.
 *
 * The fields are those the callers read: VideoResult.vName/streams, VideoInType.strType/segs,
 * VideoSeg.url/fileSize.
 */
#include <jni.h>
#include <ctype.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define PARSE_UNSUPPORTED 0
#define PARSE_BAD_ARGUMENT (-1)
#define PARSE_FAILED (-2)

static const char *const MEDIA_EXTENSIONS[] = {
    "mp4", "m4v", "flv", "f4v", "3gp", "webm", "mkv", "mov", "avi", "wmv", "ts", "m3u8",
    "mp3", "m4a", "aac", "wav", "ogg", NULL
};

/* The start and length of the last path segment of url, without query or fragment; 0 if none. */
static size_t last_segment(const char *url, const char **start) {
    const char *scheme = strstr(url, "://");
    const char *path, *end, *p;
    if (scheme == NULL) return 0;
    if (!((scheme - url == 4 && strncasecmp(url, "http", 4) == 0)
          || (scheme - url == 5 && strncasecmp(url, "https", 5) == 0))) return 0;
    path = strchr(scheme + 3, '/');
    if (path == NULL) return 0;
    end = path + strcspn(path, "?#");
    for (p = end; p > path && p[-1] != '/'; p--) {}
    *start = p;
    return (size_t) (end - p);
}

/* The media extension that ends the segment (its length in *ext_len), NULL if it names no media file. */
static const char *media_extension(const char *segment, size_t len, size_t *ext_len) {
    const char *dot = NULL;
    size_t i;
    for (i = 0; i < len; i++) if (segment[i] == '.') dot = segment + i;
    if (dot == NULL || dot == segment) return NULL;
    *ext_len = len - (size_t) (dot + 1 - segment);
    for (i = 0; MEDIA_EXTENSIONS[i] != NULL; i++) {
        if (strlen(MEDIA_EXTENSIONS[i]) == *ext_len && strncasecmp(dot + 1, MEDIA_EXTENSIONS[i], *ext_len) == 0)
            return dot + 1;
    }
    return NULL;
}

static jstring new_string(JNIEnv *env, const char *chars, size_t len, int upper) {
    char *copy = malloc(len + 1);
    jstring s;
    size_t i;
    if (copy == NULL) return NULL;
    for (i = 0; i < len; i++) copy[i] = upper ? (char) toupper((unsigned char) chars[i]) : chars[i];
    copy[len] = '\0';
    s = (*env)->NewStringUTF(env, copy);
    free(copy);
    return s;
}

/* The List in the named field of obj. */
static jobject list_field(JNIEnv *env, jobject obj, const char *name) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/util/List;");
    return id == NULL ? NULL : (*env)->GetObjectField(env, obj, id);
}

static int set_string(JNIEnv *env, jobject obj, const char *name, jstring value) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
    if (id == NULL) return 0;
    (*env)->SetObjectField(env, obj, id, value);
    return 1;
}

static jobject new_object(JNIEnv *env, const char *class_name) {
    jclass cls = (*env)->FindClass(env, class_name);
    jmethodID init;
    if (cls == NULL) return NULL;
    init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return init == NULL ? NULL : (*env)->NewObject(env, cls, init);
}

static int add(JNIEnv *env, jobject list, jobject item) {
    jclass listClass = (*env)->FindClass(env, "java/util/List");
    jmethodID addId = listClass == NULL ? NULL : (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    if (addId == NULL) return 0;
    (*env)->CallBooleanMethod(env, list, addId, item);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT jint JNICALL Java_cn_tordarel_siteparser_TordarelSiteParser_DLVideoParse(
        JNIEnv *env, jobject self, jstring jurl, jstring juid, jobject result) {
    const char *url, *segment = NULL, *ext;
    size_t len, ext_len = 0;
    jint code = PARSE_FAILED;
    jobject stream, seg, streams, segs;
    jfieldID sizeId;
    (void) self;
    (void) juid;
    if (jurl == NULL || result == NULL) return PARSE_BAD_ARGUMENT;
    url = (*env)->GetStringUTFChars(env, jurl, NULL);
    if (url == NULL) return PARSE_FAILED;
    len = last_segment(url, &segment);
    ext = len == 0 ? NULL : media_extension(segment, len, &ext_len);
    if (ext == NULL) {
        (*env)->ReleaseStringUTFChars(env, jurl, url);
        return PARSE_UNSUPPORTED;
    }
    stream = new_object(env, "cn/tordarel/siteparser/VideoInType");
    seg = new_object(env, "cn/tordarel/siteparser/VideoSeg");
    if (stream != NULL && seg != NULL
            && set_string(env, seg, "url", jurl)
            && (sizeId = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, seg), "fileSize", "I")) != NULL
            && set_string(env, stream, "strType", new_string(env, ext, ext_len, 1))
            && (segs = list_field(env, stream, "segs")) != NULL && add(env, segs, seg)
            && set_string(env, result, "vName", new_string(env, segment, (size_t) (ext - 1 - segment), 0))
            && (streams = list_field(env, result, "streams")) != NULL && add(env, streams, stream)) {
        (*env)->SetIntField(env, seg, sizeId, 0);
        code = 1;
    }
    (*env)->ReleaseStringUTFChars(env, jurl, url);
    if ((*env)->ExceptionCheck(env)) {
        /* a field missing on the result classes: report a failure, not an exception */
        (*env)->ExceptionClear(env);
        code = PARSE_FAILED;
    }
    return code;
}

